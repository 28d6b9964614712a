/*
 * Formats epoch times into fixed patterns; all three public methods share one private helper.
 */
package com.dordator.android.spsp.app.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化（注意各方法的参数单位：ParseLongDate / ParseLongDate7 为秒，ParseDate11 为毫秒）。
 */
public class DateUtils {

    /**
     * 秒数 → "yyyy-MM-dd"，例如 1500000000 → "2017-07-14"（东八区）。
     */
    public static String ParseLongDate(long seconds) {
        // Seconds are scaled to milliseconds before formatting. Passing milliseconds here would
        // give a date far in the future.
        return format("yyyy-MM-dd", seconds * 1000L);
    }

    /**
     * 秒数 → 聊天消息时间 "yyyy-MM-dd HH:mm"。
     */
    public static String ParseLongDate7(long seconds) {
        return format("yyyy-MM-dd HH:mm", seconds * 1000L);
    }

    /**
     * 毫秒数 → "yyyy-MM-dd HH:mm:ss"；null 返回 ""。
     */
    public static String ParseDate11(Long millis) {
        if (millis == null) {
            return "";
        }
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    private static String format(String pattern, long millis) {
        // Creates a new SimpleDateFormat per call because that class is not thread-safe. The
        // output uses the device's default time zone.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }
}
