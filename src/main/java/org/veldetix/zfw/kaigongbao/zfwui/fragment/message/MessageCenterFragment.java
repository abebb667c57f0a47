/*
 * Hosts a two-tab message center: a ViewPager whose adapter gives the message list on page 0 and
 * the notification list on page 1, with two tab buttons above it. Tab selection and the pager stay
 * in step both ways. A tab click moves the pager to its page. A swipe fires onPageSelected, which
 * selects the matching tab button. layoutInit sets up the toolbar, then builds the pager and its
 * listener, then sizes the tab bar.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.message;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.veldetix.android.component.container.FragmentContainerActivity;
import org.veldetix.android.support.adapter.FragmentPagerAdapter;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.android.ui.fragment.ABaseFragment;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;

public class MessageCenterFragment extends ABaseFragment implements View.OnClickListener {


    /**
     * Opens this fragment in the container activity for a result with no arguments, so there is
     * nothing to read back when it starts.
     */
    public static void launch(ABaseFragment from, int requestCode) {
        FragmentContainerActivity.launchForResult(from, MessageCenterFragment.class, null, requestCode);
    }

    @ViewInject(id = R.id.layNavbar)
    LinearLayout layNavbar;

    @ViewInject(id = R.id.vpMessage)
    ViewPager vpMessage;

    @ViewInject(click = "onClick", id = R.id.layMessage)
    RelativeLayout btn1;

    @ViewInject(click = "onClick", id = R.id.layNotification)
    RelativeLayout btn2;

    private Fragment[] fragments;
    /**
     * Page chosen by the latest tab click. A click on any other view leaves it unchanged, so
     * onClick then just reapplies the previous page.
     */
    private int index;
    // 当前fragment的index
    private int currentTabIndex;
    BaseActivity activity;

    MessageFragment messageFragment;
    NotificationFragment notificationFragment;

    @Override
    protected int inflateContentView() {
        return R.layout.fragment_message_center;
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceSate) {
        super.layoutInit(inflater, savedInstanceSate);
        BaseActivity activity = (BaseActivity) getActivity();
        // Hides the action bar's own up arrow and title and shows the activity's back button and
        // toolbar title instead, so the header text comes only from setToolbarTitle.
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        activity.showLayoutBack(true);
        activity.getSupportActionBar().setTitle("");
        activity.setToolbarTitle("我的消息");
        initFragment();
        setUI();
    }


    private void setUI() {
        LinearLayout.LayoutParams navbarl = (LinearLayout.LayoutParams) layNavbar.getLayoutParams();
        // Scales the base button height by RATE and truncates to int; e.g. a height of 45 at RATE
        // 1.5 gives 67.5, stored as 67. Only the height of the existing params object is changed.
        navbarl.height = (int) (Constans.BUTTON_HEIGHT * RATE);

    }


    private void initFragment() {
        // Marks the first tab selected up front because the pager opens on page 0, and the
        // listener below only reacts to later page changes.
        btn1.setSelected(true);
        MessageVPFragmentAdapter messageVPFragmentAdapter = new MessageVPFragmentAdapter(getFragmentManager());
        vpMessage.setAdapter(messageVPFragmentAdapter);
        vpMessage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab buttons in step with swipes; exactly one is selected for page 0 or
                // 1, the only pages the adapter offers.
                btn1.setSelected(position == 0);
                btn2.setSelected(position == 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked tab to a page: layMessage to 0, layNotification to 1.
        switch (v.getId()) {
            case R.id.layMessage:
                index = 0;
                break;
            case R.id.layNotification:
                index = 1;
                break;
        }
        // Sets the buttons here as well as moving the pager, so they are right even when the
        // chosen page is already showing.
        btn1.setSelected(index == 0);
        btn2.setSelected(index == 1);
        vpMessage.setCurrentItem(index);
    }

    /**
     * Creates a new fragment for a page when the pager asks for one; getCount fixes the pager at
     * two pages.
     */
    class MessageVPFragmentAdapter extends FragmentPagerAdapter {

        public MessageVPFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the message list and any other position gives the notification
            // list; with getCount at 2, that other position can only be 1.
            return position == 0 ? MessageFragment.newInstance() : NotificationFragment.newInstance();
        }

        @Override
        protected String makeFragmentName(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }
}
