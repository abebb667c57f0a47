/*
 * Base class for the Robolectric UI tests. Before each test it starts a fresh test server; after
 * each test it destroys every Activity the test opened, then stops the server. Background work
 * goes through WorkTask.SERIAL_EXECUTOR, so helpers wait by queueing an empty job behind it and
 * then idling the main looper. Screens open through start or next, which record their controllers
 * for teardown. signIn registers and logs in through the real clients and stores the session in
 * ZFWAppContext, which later screens read.
 */
package org.veldetix.zfw.kaigongbao;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.veldetix.android.network.task.WorkTask;
import org.veldetix.zfw.kaigongbao.server.ZFWServer;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.bean.ZFWAccountBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.LoginClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.login.UserResp;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SmsClient;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.user.UserClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试基类：每个测试一个新的后台替身（端口取自 server_url），界面由 Robolectric 启动，
 * 结束时销毁测试打开的 Activity。
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String PASSWORD = "123456";
    protected Application app;
    protected ZFWServer server;
    /**
     * Holds every ActivityController created by start, so stopServer can destroy them.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() {
        app = RuntimeEnvironment.getApplication();
        // The port comes from the app's own server_url, so the clients reach this server without
        // extra setup.
        server = ZFWServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
    }

    @After
    public void stopServer() {
        for (ActivityController<?> c : controllers) {
            // An error while tearing down one activity is swallowed, so the rest are still
            // destroyed and the server still stops.
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        server.stop();
    }

    /** 等后台任务做完，并处理主线程上排队的回调 */
    protected void settle() throws Exception {
        // Runs four rounds because a main-thread callback may queue another background task, which
        // needs another wait. Chains longer than four steps are not waited for.
        for (int i = 0; i < 4; i++) {
            // Waiting on an empty job lets the jobs queued before it finish first, given that this
            // executor runs jobs one after another; each wait times out after 20 seconds.
            WorkTask.SERIAL_EXECUTOR.submit(() -> { }).get(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 在后台线程上调用接口（客户端是同步的） */
    protected <T> T call(Callable<T> call) throws Exception {
        // The clients block, so they run on the executor instead of the calling thread. get wraps
        // a failure in an ExecutionException and gives up after 20 seconds.
        return WorkTask.SERIAL_EXECUTOR.submit(call).get(20, TimeUnit.SECONDS);
    }

    /** 以手机号注册并登录；profession 非空时先完善资料（工种、广州市、工龄） */
    protected void signIn(String phone, String profession) throws Exception {
        call(() -> SmsClient.getSMSCode(phone, "1", SMSBean.class));
        // The code is read back from the server's record of the last code sent to this phone, so
        // the SMS request must come first.
        call(() -> SmsClient.verifySMSCodeAndRegister(phone, server.getLastCode(phone), PASSWORD, "", "official", SMSBean.class));
        if (profession != null) {
            call(() -> UserClient.addProfile(phone, "", "", profession, "440100", "1", "", "", SMSBean.class));
        }
        // Login comes after registration; the returned user and token are copied into the account
        // bean.
        UserResp resp = call(() -> LoginClient.login(phone, PASSWORD, UserResp.class));
        ZFWAccountBean bean = new ZFWAccountBean();
        bean.setUser(resp.getResultObject());
        bean.setAccount(phone);
        bean.setPassword(PASSWORD);
        bean.setUserId(resp.getResultObject().getUser_id());
        bean.setToken(resp.getToken());
        // From here on, app code that reads ZFWAppContext sees this user and token.
        ZFWAppContext.login(bean);
    }

    /** 登录并通过身份认证（由公司审核人员审核） */
    protected void signInVerified(String phone, String profession) throws Exception {
        signIn(phone, profession);
        // Identity details are submitted before the server marks the user as verified.
        call(() -> UserClient.addProfile(phone, "张三", "440101199001011234", "", "", "", "http://127.0.0.1/id.png", "", SMSBean.class));
        server.verifyUser(phone);
        // Logs in again with a null profession, so the profile is not sent again and the stored
        // user is reloaded after verification.
        signIn(phone, null);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        // setup drives the activity to resumed and visible; settle then lets its startup requests
        // finish.
        T activity = c.setup().get();
        settle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> cls) throws Exception {
        return start(cls, new Intent(app, cls));
    }

    /** 打开应用最近一次要求启动的 Activity */
    protected Activity next() throws Exception {
        // Started intents are handed out one at a time, so each call opens the next one not yet
        // used.
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        // The intent must name its component, because the class is loaded from it. The same intent
        // is passed on so its extras arrive.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** FragmentContainerActivity 里的界面 */
    @SuppressWarnings("unchecked")
    protected static <F extends Fragment> F fragment(Activity activity) {
        // The cast is unchecked, so the caller's type must match the fragment actually hosted, or
        // the use site throws ClassCastException.
        return (F) activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    protected static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvToolbarTitle)).getText().toString();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected void click(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        settle();
    }

    protected static String toast() {
        // String.valueOf turns a missing toast into the text "null" instead of returning null.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** 已登录用户主界面里的 MainFragment：只由 launch(...) 打开的界面从这里启动 */
    protected org.veldetix.android.ui.fragment.ABaseFragment mainFragment() throws Exception {
        // Each call starts a fresh main activity and finds its fragment by the tag "MainFragment".
        return (org.veldetix.android.ui.fragment.ABaseFragment) start(
                org.veldetix.zfw.kaigongbao.zfwui.activity.basic.ZFWMainActivity.class)
                .getFragmentManager().findFragmentByTag("MainFragment");
    }

    /** 点击列表（listView）里标题以 text 开头的一行 */
    protected void clickRow(Activity activity, String text) throws Exception {
        android.widget.ListView list = activity.findViewById(R.id.listView);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are built straight from the adapter, not from the children on screen, so rows
            // below the visible area can match too. The first row whose tvTitle starts with text
            // is clicked, with its position as id.
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.tvTitle)).getText().toString().startsWith(text)) {
                list.performItemClick(row, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** 主界面的“个人中心”页（MineFragment）：启动主界面并点第三个标签 */
    protected View mineTab() throws Exception {
        Activity main = start(org.veldetix.zfw.kaigongbao.zfwui.activity.basic.ZFWMainActivity.class);
        // btn3 selects the third tab; its fragment is then looked up among MainFragment's child
        // fragments.
        click(main.getWindow().getDecorView(), R.id.btn3);
        for (Fragment f : tabs(main))
            if (f instanceof org.veldetix.zfw.kaigongbao.zfwui.fragment.profile.MineFragment) return f.getView();
        throw new AssertionError("no mine tab");
    }

    /** 手机上已有的内容（相册、通讯录）：对 authority 的查询返回这些行（有查询参数时只返回含第一个参数的行） */
    protected static void provide(String authority, String[] columns, Object[]... rows) {
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(authority, new android.content.ContentProvider() {
            public boolean onCreate() { return true; }
            public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                android.database.MatrixCursor c = new android.database.MatrixCursor(columns);
                // Rows are filtered only when selection args are given: a row matches when its
                // Arrays.toString text contains the first arg with % removed. Example: the arg
                // "%138%" keeps rows containing 138. Projection, selection and sort order are
                // ignored.
                for (Object[] r : rows) if (a == null || java.util.Arrays.toString(r).contains(a[0].replace("%", ""))) c.addRow(r);
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, android.content.ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /** 主界面某个标签页（tab 类的 Fragment）里的列表 listView */
    protected static android.widget.ListView tabList(Activity main, Class<? extends Fragment> tab) {
        for (Fragment f : tabs(main))
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.listView);
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** 主界面 MainFragment 的标签页 */
    protected static List<Fragment> tabs(Activity main) {
        return main.getFragmentManager().findFragmentByTag("MainFragment").getChildFragmentManager().getFragments();
    }

    /** 列表第 position 行（屏幕上可见的行） */
    protected static View row(android.widget.ListView list, int position) {
        // Converts an adapter position to a child index; a position that is not laid out on screen
        // gives null from getChildAt.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
