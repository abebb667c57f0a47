/*
 * Stateless static helpers for text. They check for blank or mobile-number input and turn Chinese
 * names into uppercase initials, with fixed readings for a few place-name characters. They also
 * render server timestamps as relative Chinese phrases and read assets or manifest meta-data as
 * strings. Each call builds its own formatter objects, so calls share no state.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * 11 digits, a leading 1, then 3–9: "13912345678" matches, while "12912345678" and
     * "+8613912345678" do not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 多音字在地名中的读音首字母：长沙、重庆、厦门 */
    private static final String POLYPHONE = "长C重C厦X";

    public static boolean empty(String s) {
        // Whitespace-only counts as empty: "  " gives true.
        return s == null || s.trim().length() == 0;
    }

    public static boolean notEmpty(String s) {
        return !empty(s);
    }

    public static boolean empty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean notEmpty(Collection<?> c) {
        return !empty(c);
    }

    /** 11 位手机号码 */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** 读取 manifest 中 application 的 meta-data */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Object value = ai.metaData == null ? null : ai.metaData.get(key);
            // Non-string meta-data such as numbers comes back as its toString text; a missing key
            // or no meta-data gives null.
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 每个字的拼音首字母（大写），英文字母转大写，其他字符为 "~"
     */
    public static String getPinYin(String s) {
        // Null or blank input gives the single character "~".
        if (empty(s))
            return "~";
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        // Trimmed first, so only inner spaces remain, and each becomes "~".
        for (char c : s.trim().toCharArray()) {
            int p = POLYPHONE.indexOf(c);
            // "重庆": 重 is found at index 2, an even index, so 'C' is appended; 庆 goes through
            // pinyin4j and gives 'Q'; the result is "CQ".
            if (p >= 0 && p % 2 == 0) {
                sb.append(POLYPHONE.charAt(p + 1));
                continue;
            }
            String[] py = null;
            try {
                // Converter exceptions are ignored and the character falls through to the
                // letter-or-"~" branch; other polyphones use their first reading.
                py = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
            }
            if (py != null && py.length > 0)
                sb.append(py[0].charAt(0));
            else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
                sb.append(Character.toUpperCase(c));
            else
                sb.append('~');
        }
        return sb.toString();
    }

    /**
     * 友好的时间：刚刚、x分钟前、x小时前、昨天、前天、x天前，更早显示日期
     */
    public static String friendly_time(String sdate) {
        Date time;
        try {
            // Unparseable input is returned unchanged; null makes parse throw
            // NullPointerException, and "" is returned.
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(sdate);
        } catch (ParseException | NullPointerException e) {
            return sdate == null ? "" : sdate;
        }
        // A future time gives a negative diff, which is below one minute and so shows "刚刚".
        long diff = System.currentTimeMillis() - time.getTime();
        if (diff < 60 * 1000L)
            return "刚刚";
        if (diff < 60 * 60 * 1000L)
            return diff / (60 * 1000L) + "分钟前";
        Calendar then = Calendar.getInstance();
        then.setTime(time);
        Calendar now = Calendar.getInstance();
        int days = 0;
        // Counts calendar-day steps up to today rather than 24-hour periods: 22:00 yesterday seen
        // at 01:00 gives days 1, shown as "昨天".
        while (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
            then.add(Calendar.DAY_OF_YEAR, 1);
            // Exactly 10 days back still gives "10天前"; from 11 days on, the plain date is shown.
            if (++days > 10)
                return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
        }
        if (days == 0)
            return diff / (60 * 60 * 1000L) + "小时前";
        if (days == 1)
            return "昨天";
        if (days == 2)
            return "前天";
        return days + "天前";
    }

    /** 读取 assets 中的文本文件（UTF-8） */
    public static String readAssets(Context context, String fileName) throws IOException {
        // The whole file is read into memory.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            // Bytes are decoded only after everything is read, so multi-byte characters split
            // across buffer boundaries stay intact.
            return out.toString("UTF-8");
        }
    }
}
