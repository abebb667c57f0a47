/*
 * Sends any object to the Android log at info, error or verbose level under one tag;
 * String.valueOf turns null into "null".
 */
package org.veldetix.android.common.utils;

import android.util.Log;

/**
 * 日志
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void i(Object o) {
        Log.i(TAG, String.valueOf(o), throwable(o));
    }

    public static void e(Object o) {
        Log.e(TAG, String.valueOf(o), throwable(o));
    }

    public static void v(Object o) {
        Log.v(TAG, String.valueOf(o), throwable(o));
    }

    /**
     * A Throwable is also passed as the throwable argument so its stack trace is logged; any other
     * object gives null here.
     */
    private static Throwable throwable(Object o) {
        return o instanceof Throwable ? (Throwable) o : null;
    }
}
