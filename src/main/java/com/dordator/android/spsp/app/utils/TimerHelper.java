/*
 * Formats millisecond timestamps with SimpleDateFormat, parses a date string to millis, and builds
 * chat-list style relative labels on top of the formatter. Each call creates its own formatter, so
 * no formatter state is shared between threads.
 */
package com.dordator.android.spsp.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化与解析（时间值均为毫秒）。
 */
public class TimerHelper {

    /**
     * 按 pattern 格式化毫秒时间，例如 ("yyyy-MM-dd", 1500000000000L) → "2017-07-14"（东八区）。
     * time 为 null 时返回 ""。
     */
    public static String getFromatDate(String pattern, Long time) {
        if (time == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 解析 "yyyy-MM-dd"（月、日可不补零，如 "2020-3-5"）为当天零点的毫秒数；空或格式不对时返回 0。
     */
    public static long getStringToDatesed(String date) {
        if (date == null || date.trim().length() == 0) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Non-lenient parsing rejects out-of-range fields such as month 13 or day 32, and the
        // method then returns 0. A lenient parser would instead roll them into the next month or
        // year.
        sdf.setLenient(false);
        try {
            return sdf.parse(date.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * 消息列表中的友好时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd"。
     */
    public static String GetGoodTime2(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // Yesterday is checked before the year comparison. On the first day of a year, a time from
        // the last day of the previous year therefore still shows as yesterday rather than as a
        // full date.
        if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            return "昨天 " + getFromatDate("HH:mm", time);
        }
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return getFromatDate("yyyy-MM-dd", time);
        }
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return getFromatDate("HH:mm", time);
        }
        return getFromatDate("MM-dd HH:mm", time);
    }
}
