/*
 * Verification info screen whose type argument decides whether a no-remind checkbox is shown. The
 * checkbox starts from the stored VertifyNoRemind flag, and each change writes the new value to
 * the default shared preferences. The two launch overloads build the same arguments: one starts
 * from an activity, the other from a fragment, for a result with request code 0.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.profile;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import org.veldetix.android.common.utils.ActivityHelper;
import org.veldetix.android.component.container.FragmentArgs;
import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;

/**
 * 认证地址及认证步骤
 * type：0-未认证时的提示进入，可选择不再提醒；1-从个人中心进入
 */
public class CompanyAddressFragment extends ABaseFragment implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(id = R.id.cbNoRemind)
    CheckBox cbNoRemind;

    /**
     * Any value other than 0 hides the checkbox.
     */
    int type;

    public static void launch(Activity from, int type) {
        FragmentContainerActivity.launch(from, CompanyAddressFragment.class, args(type));
    }

    public static void launch(ABaseFragment from, int type) {
        FragmentContainerActivity.launchForResult(from, CompanyAddressFragment.class, args(type), 0);
    }

    private static FragmentArgs args(int type) {
        FragmentArgs args = new FragmentArgs();
        args.add("type", type);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0, so a launch without a type shows the checkbox.
        type = getArguments().getInt("type", 0);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_company_address;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        // The action bar's up arrow is turned off and the activity's own back layout is shown
        // instead.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.showLayoutBack(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("认证信息");
        cbNoRemind.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        // The stored state is applied before the listener is attached, so restoring it does not
        // trigger a write.
        cbNoRemind.setChecked(ActivityHelper.getBooleanShareData("VertifyNoRemind", false));
        cbNoRemind.setOnCheckedChangeListener(this);
    }

    /**
     * Writes the flag on every toggle using apply, which saves in the background without blocking
     * the UI thread.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // 主界面据此决定是否再弹出认证提示
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("VertifyNoRemind", isChecked).apply();
    }
}
