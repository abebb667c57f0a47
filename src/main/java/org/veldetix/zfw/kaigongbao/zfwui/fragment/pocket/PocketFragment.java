/*
 * Shows the wallet menu, with two rows that open the credits screen and the coupon screen. launch
 * opens it in a container activity with no arguments, layoutInit sets up the toolbar, and onClick
 * routes each row's tap by view id.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.pocket;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;

public class PocketFragment extends ABaseFragment implements View.OnClickListener{

    public static void launch(Activity from){
        FragmentContainerActivity.launch(from, PocketFragment.class, null);
    }

    @ViewInject(id = R.id.layCredit,click = "onClick")
    RelativeLayout layCredit;
    @ViewInject(id = R.id.layQupon,click = "onClick")
    RelativeLayout layQupon;

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_pocket;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("我的钱包");

    }

    @Override
    public void onClick(View v) {
        // Both screens are opened for a result with request code 0; this class does not override a
        // result handler.
        switch (v.getId()){
            case R.id.layCredit:
                CreditsFragment.launch(PocketFragment.this,0);
                break;
            case R.id.layQupon:
                QuponFragment.launch(PocketFragment.this,0);
                break;
        }
    }
}
