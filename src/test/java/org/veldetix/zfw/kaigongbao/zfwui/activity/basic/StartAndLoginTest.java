package org.veldetix.zfw.kaigongbao.zfwui.activity.basic;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.veldetix.zfw.kaigongbao.AppTestCase;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.Constans;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartAndLoginTest extends AppTestCase {

    @Test
    public void firstRunShowsWelcomeAndSkipLeadsToLogin() throws Exception {
        start(SplashActivity.class);
        Activity welcome = next();
        assertTrue(welcome instanceof Welcome2CActivity);
        click(welcome.getWindow().getDecorView(), R.id.btnSkip);
        assertTrue(next() instanceof ZFWLoginActivity);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt(Constans.WELCOME_FLAG, 0));
    }

    @Test
    public void loginOpensMainScreenWithTheUser() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(Constans.WELCOME_FLAG, 1).commit();
        signIn("13800138001", "1");
        ZFWAppContext.logout();
        start(SplashActivity.class);
        Activity login = next();
        View root = login.getWindow().getDecorView();
        type(root, R.id.editAccount, "13800138001");
        type(root, R.id.editPassword, "wrong1");
        click(root, R.id.btnLogin);
        assertTrue(toast(), ZFWAppContext.getUser() == null);
        type(root, R.id.editPassword, PASSWORD);
        click(root, R.id.btnLogin);
        assertTrue(next() instanceof ZFWMainActivity);
        assertEquals("13800138001", ZFWAppContext.getUser().getPhone());
    }
}
