/*
 * Walks the app from its launcher entry, one Activity per round. Each round builds the Activity
 * named by the current intent, then polls up to 20 times, 100 ms apart, idling the main looper to
 * look for the next started Activity. The walk stops at the first Activity that starts nothing
 * within about two seconds. The server is stopped in finally, even when a step throws.
 */
package org.veldetix.zfw.kaigongbao;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.veldetix.zfw.kaigongbao.server.ZFWServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * 启动器：Robolectric 在这里充当 Android 宿主。启动后台替身（端口取自 server_url），
 * 由清单创建 Application，以启动器 Intent 打开 SplashActivity，跟随它启动的 Activity，
 * 打印最后到达的界面。运行：见 README。
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZFWServer server = ZFWServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
        try {
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            while (intent != null) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, intent).setup().get();
                // The intent is cleared first so the polling loop ends as soon as a new start is
                // seen; if none is seen, the outer loop ends.
                intent = null;
                for (int i = 0; i < 20 && intent == null; i++) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idle();
                    intent = shadowOf(app).getNextStartedActivity();
                }
            }
            Fragment fragment = activity.getFragmentManager().findFragmentById(R.id.fragmentContainer);
            TextView title = activity.findViewById(R.id.tvToolbarTitle);
            // The fragment and title parts are added only when present, because screens without
            // the container have neither.
            System.out.println("开工宝 screen: " + activity.getClass().getSimpleName()
                    + (fragment != null ? " / " + fragment.getClass().getSimpleName() : "")
                    + (title != null ? " / " + title.getText() : ""));
        } finally {
            server.stop();
        }
    }
}
