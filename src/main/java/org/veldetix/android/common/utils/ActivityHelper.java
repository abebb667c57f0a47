/*
 * Reads a boolean from the application's default shared preferences. Call it only after
 * GlobalContext.onCreate has set the instance.
 */
package org.veldetix.android.common.utils;

import android.preference.PreferenceManager;

import org.veldetix.android.common.context.GlobalContext;

/**
 * SharedPreferences存取
 */
public class ActivityHelper {

    public static boolean getBooleanShareData(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getInstance()).getBoolean(key, defValue);
    }
}
