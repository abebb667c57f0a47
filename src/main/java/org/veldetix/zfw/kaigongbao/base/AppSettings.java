/*
 * Reads user settings from the default shared preferences of the global context, fetching them
 * afresh on every call. Missing values fall back to theme index 0 and no rotation.
 */
package org.veldetix.zfw.kaigongbao.base;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.veldetix.android.common.context.GlobalContext;

/**
 * 应用设置
 */
public class AppSettings {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance());
    }

    /** 主题序号，对应 ThemeUtils.themeArr */
    public static int getThemeColor() {
        return prefs().getInt("pThemeColor", 0);
    }

    /** 拍照后的图片是否需要旋转 90 度 */
    public static boolean isRotatePic() {
        return prefs().getBoolean("pRotatePic", false);
    }
}
