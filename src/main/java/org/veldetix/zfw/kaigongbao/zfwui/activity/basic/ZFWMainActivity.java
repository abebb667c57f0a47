/*
 * Hosts the home screen: it sets up the toolbar header, shows the main fragment, starts push
 * registration and the update check, then decides whether to send the user to finish their profile
 * or to verification. It registers with EventBus in onCreate and unregisters in onDestroy, and the
 * onEvent handlers between those calls react to login, profile edits, logout, toolbar and header
 * visibility, and notifications posted elsewhere. A login event that is posted before this
 * activity registers is kept as a sticky event and handled once during onCreate. Menu and avatar
 * clicks open other screens through their static launch helpers.
 */
package org.veldetix.zfw.kaigongbao.zfwui.activity.basic;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.baidu.android.pushservice.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import org.veldetix.android.common.context.GlobalContext;
import org.veldetix.android.common.utils.ActivityHelper;
import org.veldetix.android.common.utils.Logger;
import org.veldetix.android.support.inject.InjectUtility;
import org.veldetix.android.support.inject.ViewInject;
import org.veldetix.android.ui.activity.basic.BaseActivity;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.base.AppSettings;
import org.veldetix.zfw.kaigongbao.support.utils.ThemeUtils;
import org.veldetix.zfw.kaigongbao.ui.activity.basic.AisenActivityHelper;
import org.veldetix.zfw.kaigongbao.ui.activity.basic.BrowserActivity;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.AvatarPresentEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.EditProfileSuccEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.LoginSuccEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.LogoutSuccEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.NotificationEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.event.ToolbarPresentEvent;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.DateUtil;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.StringUtils;
import org.veldetix.zfw.kaigongbao.zfwsupport.utils.UpdateManager;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.account.MoreInfoStep1Fragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.account.MoreInfoStep2Fragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.base.MainFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.base.ZFWMenuFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.message.MessageFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.order.OrdersFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.profile.CompanyAddressFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.profile.ProfileFragment;
import org.veldetix.zfw.kaigongbao.zfwui.fragment.settings.SettingsFragment;

/**
 * 主Activity
 */
public class ZFWMainActivity extends BaseActivity implements AisenActivityHelper.EnableSwipeback, View.OnClickListener {

    @ViewInject(id = R.id.imgAvatar)
    ImageView imgAvatar;
    @ViewInject(id = R.id.tvName)
    TextView  tvName;
    @ViewInject(id = R.id.tvTime)
    TextView  tvTime;

    @ViewInject(id = R.id.vBadge)
    TextView vBadge;

    private ActionBarDrawerToggle mDrawerToggle;
    private ZFWMenuFragment       menuFragment;

    /**
     * Starts the activity from the application context, which needs FLAG_ACTIVITY_NEW_TASK;
     * CLEAR_TOP reuses an existing instance and removes any activities stacked above it.
     */
    public static void login() {
        Intent intent = new Intent(GlobalContext.getInstance(), ZFWMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        GlobalContext.getInstance().startActivity(intent);
    }

    @Override
    protected int configTheme() {
        // Picks the theme by the saved theme colour index, taking the second column of that row.
        return ThemeUtils.themeArr[AppSettings.getThemeColor()][1];
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate so the bus drops its reference and stops
        // delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zfwmain);
        // Registering before the sticky event is removed below means a login event posted after
        // this point still reaches onEvent directly.
        EventBus.getDefault().register(this);
        showLayoutBack(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // Fills the @ViewInject fields from the toolbar, so every use of imgAvatar, tvName and
        // tvTime must come after this call.
        InjectUtility.initInjectedView(this, getToolbar());
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        setToolbarTitle("开工宝");
        imgAvatar.setOnClickListener(this);
        // The header stays hidden until a LoginSuccEvent makes the avatar visible.
        imgAvatar.setVisibility(View.GONE);
        tvName.setVisibility(View.GONE);
        tvTime.setVisibility(View.GONE);
        // 登录页在本界面注册前发出的登录成功事件
        LoginSuccEvent loginSucc = EventBus.getDefault().removeStickyEvent(LoginSuccEvent.class);
        // removeStickyEvent both returns and clears the event, so this login is handled once and
        // is not replayed to later subscribers.
        if (loginSucc != null)
            onEvent(loginSucc);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, MainFragment.newInstance(), "MainFragment").commit();

        // Registers for push with the api_key read from the manifest meta-data.
        PushManager.startWork(getApplicationContext(), 0,
                StringUtils.getMetaValue(this, "api_key"));

        // 检查更新数据
        UpdateManager.getUpdateManager(this, false).checkAppUpdate(this);
        // 用户资料不完整时进入完善资料页面；否则在用户未通过认证且未选择不再提醒时，
        // 按用户状态和身份证照片决定弹出哪个提示
        if (StringUtils.empty(ZFWAppContext.getUser().getProfession())
                || StringUtils.empty(ZFWAppContext.getUser().getCity_code())) {
            // 如果没有完善信息，先进入完善资料页面
            MoreInfoStep1Fragment.launch(this, ZFWAppContext.getAccount().getUser().getPhone(), 0);
        } else {
            // A user who has passed verification, or who chose not to be reminded, gets no prompt.
            // Otherwise a user under review or with an ID front photo gets the verification
            // dialog, and anyone else is sent to step 2 of the profile.
            if (ZFWAppContext.getUser().getUser_state().equals(Constans.USER_STATE_PASS)
                    || ActivityHelper.getBooleanShareData("VertifyNoRemind", false)) {
            } else {
                if (ZFWAppContext.getUser().getUser_state().equals(Constans.USER_STATE_REVIEW)
                        || StringUtils.notEmpty(ZFWAppContext.getIdFrontPhoto())) {
                    showDialog();
                } else {
                    new AlertDialogWrapper.Builder(this).setTitle("注意").setMessage("请先完善个人资料")
                            .setPositiveButton("立即认证", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    MoreInfoStep2Fragment.launch(ZFWMainActivity.this,
                                            ZFWAppContext.getAccount().getUser().getPhone(), true, 0);
                                }
                            }).show();
                }
            }
        }

    }

    /**
     * 提示账号尚未认证，并跳转到认证页面
     */
    private void showDialog() {
        // The dialog has a single button, and it opens the company address screen with request
        // code 0.
        new AlertDialogWrapper.Builder(this).setTitle("开工宝").setMessage("你的账号尚未认证，请前往认证").setNegativeButton("好的",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CompanyAddressFragment.launch(ZFWMainActivity.this, 0);
                    }
                }).show();
    }

    /**
     * Maps a menu index to a screen: 0 profile, 1 orders, 3 messages, 4 a web page, 6 settings.
     * Indexes 2 and 5 only show a not-yet-open message, and other values do nothing.
     */
    public void onMenuClicked(final int menu) {
        switch (menu) {
            case 0:
                ProfileFragment.launch(this);
                break;
            case 1:
                OrdersFragment.launch(this);
                break;
            case 2:
                showMessage("该功能暂时没有开放");
                break;
            case 3:
                // 消息
                MessageFragment.launch(this);
                break;
            case 4:
                BrowserActivity.launch(this, "http://www.company.example/");
                break;
            case 5:
                showMessage("该功能暂时没有开放");
                break;
            case 6:
                SettingsFragment.launch(this);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action; all other items go to the base class.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean canSwipe() {
        // Returning false turns off swipe-back for the main screen.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAvatar:
                ProfileFragment.launch(this);
                break;
            default:
                break;
        }
    }

    /**
     * In EventBus 2.x, handlers named onEvent run on the posting thread, so these view updates
     * rely on the events being posted from the main thread.
     */
    public void onEvent(LoginSuccEvent event) {
        imgAvatar.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(ZFWAppContext.getUser().getHead_pic_url(), imgAvatar,
                Constans.avatar_options);
    }

    public void onEvent(EditProfileSuccEvent event) {
        ImageLoader.getInstance().displayImage(ZFWAppContext.getUser().getHead_pic_url(), imgAvatar,
                Constans.avatar_options);
        // With no user name, it shows the phone number from index 7 on, so an 11-digit phone shows
        // its last four digits. tvTime gets the text from DateUtil.getDateSx.
        tvName.setText(StringUtils.empty(ZFWAppContext.getUser().getUser_name()) ? "工号" +
                ZFWAppContext.getUser().getPhone().substring(7) : ZFWAppContext.getUser().getUser_name());
        tvTime.setText(DateUtil.getDateSx());
    }

    public void onEvent(LogoutSuccEvent event) {
        // Clears the stored session before opening login, and finish drops the home screen so Back
        // cannot return to it.
        ZFWAppContext.logout();
        ZFWLoginActivity.launch();
        finish();
    }

    public void onEvent(AvatarPresentEvent event) {
        // INVISIBLE hides the header views but keeps the space they take up.
        imgAvatar.setVisibility(View.INVISIBLE);
        tvName.setVisibility(View.INVISIBLE);
        tvTime.setVisibility(View.INVISIBLE);
    }

    public void onEvent(ToolbarPresentEvent event) {
        // isDoPresent true hides the toolbar, and false shows it again.
        if (event.isDoPresent()) {
            getToolbar().setVisibility(View.GONE);
        } else {
            getToolbar().setVisibility(View.VISIBLE);
        }
    }

    public void onEvent(NotificationEvent event) {
        // The message is logged and also shown to the user.
        Logger.i(event.getMsg());
        showMessage(event.getMsg());
    }

}
