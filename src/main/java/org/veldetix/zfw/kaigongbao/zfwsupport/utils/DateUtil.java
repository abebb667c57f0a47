/*
 * Picks a greeting from the current hour of day in the device's default time zone.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.utils;

import java.util.Calendar;

public class DateUtil {

    /** 按当前时间问候 */
    public static String getDateSx() {
        // Hours 0–4 and 18–23 give "晚上好", 5–8 "早上好", 9–10 "上午好", 11–12 "中午好", 13–17 "下午好"; for
        // example, 10:59 gives "上午好" and 11:00 gives "中午好".
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 5)
            return "晚上好";
        if (hour < 9)
            return "早上好";
        if (hour < 11)
            return "上午好";
        if (hour < 13)
            return "中午好";
        if (hour < 18)
            return "下午好";
        return "晚上好";
    }
}
