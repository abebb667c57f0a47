/*
 * Checks the settings screen, reached from the seventh side-menu entry. From it, feedback, the
 * about page and the terms page open, and logout must close settings and main, clear the login and
 * show the login screen. The login screen's checkbox opens another terms page. The feedback test
 * checks that blank text is refused and that real text lands in the server's feedbacks array. The
 * version test checks that nothing pops up at sign-in and that the mine tab's version row answers
 * with a toast. page() reads the last URL loaded into a browser screen's WebView.
 */
package org.veldetix.zfw.kaigongbao.zfwui.fragment.settings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.veldetix.zfw.kaigongbao.AppTestCase;
import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.zfwbase.ZFWAppContext;
import org.veldetix.zfw.kaigongbao.zfwsupport.http.sms.SMSBean;
import org.veldetix.zfw.kaigongbao.zfwui.activity.basic.ZFWLoginActivity;
import org.veldetix.zfw.kaigongbao.zfwui.activity.basic.ZFWMainActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

    private String page(Activity browser) {
        return shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void settingsOpenFeedbackAndPagesAndLogOut() throws Exception {
        signInVerified("13800138071", "1");
        Activity main = start(ZFWMainActivity.class);
        ((ViewGroup) main.findViewById(R.id.menuFragment)).getChildAt(6).performClick();
        settle();
        Activity settings = next();
        View root = settings.getWindow().getDecorView();
        assertEquals("设置", title(settings));
        click(root, R.id.layFeedback);
        assertEquals("建议与反馈", title(next()));
        click(root, R.id.layAbout);
        assertEquals("http://www.company.example/", page(next()));
        click(root, R.id.layLaw);
        assertEquals("http://t.cn/RyHrkjW", page(next()));

        click(root, R.id.layLogout);
        // Logging out must finish both settings and main, so no signed-in screen remains under the
        // login screen.
        assertTrue(settings.isFinishing() && main.isFinishing());
        assertFalse(ZFWAppContext.isLogedin());
        Activity login = next();
        assertTrue(login instanceof ZFWLoginActivity);
        // On the login screen the agreement checkbox opens the terms page in a web view.
        click(login.getWindow().getDecorView(), R.id.cb);
        assertEquals("http://rules.example/terms", page(next()));
    }

    @Test
    public void feedbackIsStoredAndEmptyTextRefused() throws Exception {
        signInVerified("13800138072", "1");
        // On the mine tab, laySetting leads straight to the feedback screen.
        click(mineTab(), R.id.laySetting);
        Activity feedback = next();
        View root = feedback.getWindow().getDecorView();
        // Text made only of spaces counts as empty and is refused with a toast.
        type(root, R.id.editFeedback, "  ");
        click(root, R.id.layOK);
        assertEquals("请输入内容", toast());
        type(root, R.id.editFeedback, "希望多发些木工的活");
        click(root, R.id.layOK);
        assertTrue(feedback.isFinishing());
        assertEquals(List.of("希望多发些木工的活"), server.getStaffView("13800138072").getJSONArray("feedbacks"));
    }

    @Test
    public void versionCheckIsSilentAtStartAndAnswersFromMine() throws Exception {
        signInVerified("13800138074", "1");
        View mine = mineTab();
        // Neither a toast nor a dialog appears after sign-in and building the mine tab, so the
        // check at start stays silent while the app is up to date.
        assertNull(ShadowToast.getLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        click(mine, R.id.layVersion);
        assertEquals("已经是最新版本", toast());
    }
}
