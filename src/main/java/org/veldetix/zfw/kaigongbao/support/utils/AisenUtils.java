/*
 * Paints the status bar in the current theme color. Translucent status is cleared and system bar
 * background drawing is enabled, because setStatusBarColor takes effect only with both.
 */
package org.veldetix.zfw.kaigongbao.support.utils;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class AisenUtils {

    /** 状态栏使用主题色 */
    public static void setStatusBar(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ThemeUtils.getThemeColor());
    }
}
