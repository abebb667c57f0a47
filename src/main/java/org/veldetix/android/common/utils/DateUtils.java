/*
 * Formats an epoch-millisecond time with the given pattern in the default locale, building a new
 * formatter on each call.
 */
package org.veldetix.android.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
