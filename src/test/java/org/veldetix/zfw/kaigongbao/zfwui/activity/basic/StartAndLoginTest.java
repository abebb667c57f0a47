/*
 * Covers the path from launch to the first useful screen. On a first run the splash opens the
 * welcome pager, and leaving it by either button goes to login and stores the welcome flag. A user
 * who is already signed in goes to main, both after the welcome pager and across restarts of the
 * application. The login form rejects a bad phone number, an empty password and a wrong password
 * before opening main. Tests that must skip the pager preset WELCOME_FLAG to 1 in the default
 * shared preferences.
 */
package org.veldetix.zfw.kaigongbao.zfwui.activity.basic;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.veldetix.zfw.kaigongbao.AppTestCase;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWApplication;
import org.veldetix.zfw.kaigongbao.zfwsupport.db.DistrictDataBase;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartAndLoginTest extends AppTestCase {

    @Test
    public void firstRunShowsWelcomeAndSkipLeadsToLogin() throws Exception {
        start(SplashActivity.class);
        Activity welcome = next();
        assertTrue(welcome instanceof Welcome2CActivity);
        click(welcome.getWindow().getDecorView(), R.id.btnSkip);
        assertTrue(next() instanceof ZFWLoginActivity);
        // Leaving the welcome pager stores 1 under WELCOME_FLAG, the same value the other tests
        // preset to skip it.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt(Constans.WELCOME_FLAG, 0));
    }

    @Test
    public void lastWelcomePageButtonLeadsToLogin() throws Exception {
        start(SplashActivity.class);
        Activity welcome = next();
        ViewPager pager = welcome.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        // Jumps to the fifth and last of the five pages, whose button is the second way out of the
        // pager.
        pager.setCurrentItem(4);
        settle();
        click(welcome.getWindow().getDecorView(), R.id.maBtn);
        assertTrue(next() instanceof ZFWLoginActivity);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt(Constans.WELCOME_FLAG, 0));
    }

    @Test
    public void welcomeAfterAnUpdateLeadsALoggedInUserToMain() throws Exception {
        // The user is signed in but no welcome flag is set, so the splash still shows the pager.
        // Skipping it then leads to main rather than to login.
        signIn("13800138003", "1");
        startLoggedIn();
        Activity welcome = next();
        click(welcome.getWindow().getDecorView(), R.id.btnSkip);
        assertTrue(next() instanceof ZFWMainActivity);
    }

    @Test
    public void loginSurvivesRestartDatabaseCopiedChannelReportedOnce() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(Constans.WELCOME_FLAG, 1).commit();
        signIn("13800138002", "1");
        // The loop runs twice. The second run must still find the user and the district database,
        // and across both runs the server must record exactly one download.
        for (int run = 0; run < 2; run++) {
            ((ZFWApplication) app).onCreate(); // 应用重新创建：登录从保存处恢复
            startLoggedIn();
            assertTrue(next() instanceof ZFWMainActivity);
            assertEquals("13800138002", ZFWAppContext.getUser().getPhone());
            // A non-empty district database file under the app's database path shows the database
            // was copied in.
            assertTrue(app.getDatabasePath(DistrictDataBase.DB_NAME).length() > 0);
        }
        assertEquals(1, server.getDownloadRecords());
    }

    @Test
    public void loginOpensMainScreenWithTheUser() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(Constans.WELCOME_FLAG, 1).commit();
        signIn("13800138001", "1");
        // Only the session is cleared, so the splash shows login while the account stays
        // registered on the server.
        ZFWAppContext.logout();
        start(SplashActivity.class);
        Activity login = next();
        View root = login.getWindow().getDecorView();
        // Ten digits fail the phone check before any password check.
        type(root, R.id.editAccount, "1380013800");
        click(root, R.id.btnLogin);
        assertEquals("请输入有效的手机号码", toast());
        type(root, R.id.editAccount, "13800138001");
        click(root, R.id.btnLogin);
        // With a valid number and no password, the message comes from a string resource rather
        // than from the server.
        assertEquals(app.getString(R.string.account_invalid_input_password), toast());
        type(root, R.id.editPassword, "wrong1");
        click(root, R.id.btnLogin);
        // A wrong password shows the server's message and leaves no user in ZFWAppContext.
        assertEquals("账号或密码错误", toast());
        assertTrue(ZFWAppContext.getUser() == null);
        type(root, R.id.editPassword, PASSWORD);
        click(root, R.id.btnLogin);
        assertTrue(next() instanceof ZFWMainActivity);
        assertEquals("13800138001", ZFWAppContext.getUser().getPhone());
    }

    /** 已登录时启动：启动页延时 500ms 后才打开下一个界面 */
    private void startLoggedIn() throws Exception {
        start(SplashActivity.class);
        // Sleeps in 50 ms steps, up to 100 times or about 5 seconds, and stops as soon as a
        // started activity is queued. The peek leaves that activity for next() to take.
        for (int i = 0; i < 100 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
        }
    }
}
