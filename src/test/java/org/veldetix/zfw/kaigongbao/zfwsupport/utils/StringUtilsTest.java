/*
 * Unit tests that fix the behaviour of four helpers: the mobile number check, pinyin initials for
 * city names, the relative wording for a formatted timestamp, and the messages TaskException
 * chooses. The time cases are built from the real clock and formatted back to strings by at(),
 * because friendly_time takes a formatted timestamp rather than a number.
 */
package org.veldetix.zfw.kaigongbao.zfwsupport.utils;

import org.junit.Test;
import org.veldetix.android.network.task.TaskException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 登录、注册、城市索引、消息时间所依的规则 */
public class StringUtilsTest {

    @Test
    public void mobileNumbers() {
        assertTrue(StringUtils.isMobileNO("13800138000"));
        assertTrue(StringUtils.isMobileNO("19912345678"));
        // Only the second digit differs from the passing cases, so the check depends on the prefix
        // and not just on the length.
        assertFalse(StringUtils.isMobileNO("12800138000"));
        // Ten and twelve digits both fail, so exactly eleven are required; a letter in the last
        // place fails too, as does null.
        assertFalse(StringUtils.isMobileNO("1380013800"));
        assertFalse(StringUtils.isMobileNO("138001380001"));
        assertFalse(StringUtils.isMobileNO("1380013800a"));
        assertFalse(StringUtils.isMobileNO(null));
    }

    @Test
    public void pinYinInitials() {
        // Each Chinese character becomes the upper-case initial of its reading. 长, 重 and 厦 each
        // have more than one reading, and these city names fix which reading is used.
        assertEquals("GZS", StringUtils.getPinYin("广州市"));
        assertEquals("CSS", StringUtils.getPinYin("长沙市"));
        assertEquals("CQS", StringUtils.getPinYin("重庆市"));
        assertEquals("XMS", StringUtils.getPinYin("厦门市"));
        // Latin letters are upper-cased and a digit becomes a tilde; empty or null input gives a
        // single tilde.
        assertEquals("AB~", StringUtils.getPinYin("ab1"));
        assertEquals("~", StringUtils.getPinYin(""));
        assertEquals("~", StringUtils.getPinYin(null));
    }

    @Test
    public void friendlyTimes() {
        long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
        assertEquals("刚刚", StringUtils.friendly_time(at(now - 20 * 1000L)));
        assertEquals("5分钟前", StringUtils.friendly_time(at(now - 5 * 60 * 1000L)));
        assertEquals("昨天", StringUtils.friendly_time(at(now - day)));
        assertEquals("前天", StringUtils.friendly_time(at(now - 2 * day)));
        assertEquals("5天前", StringUtils.friendly_time(at(now - 5 * day)));
        // Twenty days back is past the relative wording, so the result is the first ten characters
        // of the timestamp, which is its yyyy-MM-dd date.
        assertEquals(at(now - 20 * day).substring(0, 10), StringUtils.friendly_time(at(now - 20 * day)));
        // A date-only string comes back unchanged, and null yields an empty string.
        assertEquals("2015-07-01", StringUtils.friendly_time("2015-07-01"));
        assertEquals("", StringUtils.friendly_time(null));
    }

    @Test
    public void taskExceptionMessages() {
        // A supplied message is returned as is, and timeout and resultIllegal map to fixed texts.
        // A lone unknown argument is used as the message, and code "0" or an empty code with the
        // text "null" both fall back to the generic failure text.
        assertEquals("账号或密码错误", new TaskException("02", "账号或密码错误").getMessage());
        assertEquals("网络连接超时，请稍后重试", new TaskException("timeout").getMessage());
        assertEquals("服务器返回数据异常", new TaskException("resultIllegal", null).getMessage());
        assertEquals("服务器错误", new TaskException("服务器错误").getMessage());
        assertEquals("请求失败，请稍后重试", new TaskException("0", null).getMessage());
        assertEquals("请求失败，请稍后重试", new TaskException("", "null").getMessage());
    }

    /**
     * Uses the pattern and locale that friendly_time is expected to read back.
     */
    private static String at(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(time));
    }
}
