/*
 * Holds the theme tables that the saved theme setting indexes. getThemeColor reads that index and
 * falls back to 0 when it is out of range; for example, a saved 3 with one entry gives 0.
 */
package org.veldetix.zfw.kaigongbao.support.utils;

import org.veldetix.zfw.kaigongbao.R;
import org.veldetix.zfw.kaigongbao.base.AppSettings;

/**
 * 主题：themeArr[i] = {普通界面主题, 主界面主题}，themeColorArr[i] 为对应的主题色
 */
public class ThemeUtils {

    public static int[][] themeArr = { { R.style.AppTheme, R.style.AppTheme } };

    private static final int[] themeColorArr = { 0xffff8a00 };

    public static int getThemeColor() {
        int index = AppSettings.getThemeColor();
        return themeColorArr[index >= 0 && index < themeColorArr.length ? index : 0];
    }
}
