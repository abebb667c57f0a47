/*
 * Generic host that shows a fragment named in its launch Intent. Every launch method builds the
 * same Intent through intent(), storing the fragment class name and a FragmentArgs object.
 * onCreate reads both back, instantiates the fragment with the arguments as a Bundle and adds it
 * into fragmentContainer.
 */
package org.veldetix.android.component.container;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.zfw.kaigongbao.R;

/**
 * 用一个带Toolbar的Activity显示任意Fragment
 */
public class FragmentContainerActivity extends BaseActivity {

    /**
     * Extra keys shared by intent() and onCreate; changing one side without the other breaks the
     * lookup.
     */
    private static final String EXTRA_CLASS = "fragment_class";
    private static final String EXTRA_ARGS = "fragment_args";

    public static void launch(Activity from, Class<? extends Fragment> clazz, FragmentArgs args) {
        from.startActivity(intent(from, clazz, args));
    }

    public static void launchForResult(Fragment from, Class<? extends Fragment> clazz, FragmentArgs args, int requestCode) {
        from.startActivityForResult(intent(from.getActivity(), clazz, args), requestCode);
    }

    public static void launchForResult(BaseActivity from, Class<? extends Fragment> clazz, FragmentArgs args, int requestCode) {
        from.startActivityForResult(intent(from, clazz, args), requestCode);
    }

    private static Intent intent(Context from, Class<? extends Fragment> clazz, FragmentArgs args) {
        Intent intent = new Intent(from, FragmentContainerActivity.class);
        intent.putExtra(EXTRA_CLASS, clazz.getName());
        // Null arguments are replaced with an empty FragmentArgs, so this extra is always present.
        intent.putExtra(EXTRA_ARGS, args != null ? args : new FragmentArgs());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_fragment_container);
        // On recreation the fragment manager restores the earlier fragment itself, so adding one
        // only on a fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            FragmentArgs args = (FragmentArgs) getIntent().getSerializableExtra(EXTRA_ARGS);
            // The class name must name a Fragment subclass with a public no-argument constructor,
            // or instantiate fails.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(EXTRA_CLASS),
                    args != null ? args.toBundle() : new Bundle());
            getFragmentManager().beginTransaction().add(R.id.fragmentContainer, fragment, "FragmentContainer").commit();
        }
    }
}
