/*
 * Shows the settings screen and routes taps on its four rows through onClick. Feedback opens
 * FeedbackFragment for a result. About and the legal row open fixed pages in the in-app browser.
 * Logout clears the app cache, broadcasts a LogoutSuccEvent on the default EventBus so subscribers
 * can react, and closes this screen.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;

import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.ui.activity.basic.BrowserActivity;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWApplication;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.LogoutSuccEvent;

public class SettingsFragment extends ABaseFragment implements View.OnClickListener {

    @ViewInject(click = "onClick", id = R.id.layFeedback)
    RelativeLayout layFeedback;
    @ViewInject(click = "onClick", id = R.id.layAbout)
    RelativeLayout layAbout;
    @ViewInject(click = "onClick", id = R.id.layLogout)
    RelativeLayout layLogout;
    @ViewInject(click = "onClick", id = R.id.layLaw)
    RelativeLayout layLaw;

    public static void launch(Activity from) {
        FragmentContainerActivity.launch(from, SettingsFragment.class, null);
    }

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        // Unlike the feedback screen, this one keeps the standard up arrow.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("设置");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layFeedback:
                // Request code 0 is passed, but this fragment does not read any result.
                FeedbackFragment.launch(this, 0);
                break;
            case R.id.layAbout:
                BrowserActivity.launch(getActivity(), "http://www.company.example/");
                break;
            case R.id.layLogout:
                // The cache is cleared before the event is posted, so subscribers handling the
                // logout run after the cleared state is in place.
                ZFWApplication.getInstance().clearAppCache();
                EventBus.getDefault().post(new LogoutSuccEvent());
                getActivity().finish();
                break;
            case R.id.layLaw:
                BrowserActivity.launch(getActivity(), "http://t.cn/RyHrkjW");
                break;
        }
    }
}
