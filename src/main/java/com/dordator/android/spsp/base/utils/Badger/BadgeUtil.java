/*
 * Keeps an unread count in a private preferences file, updated by reading the value and writing it
 * back. Every call goes through the application context, so all callers share one file.
 */
package com.dordator.android.spsp.base.utils.Badger;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 未读消息数（应用图标角标的数字），保存在 SharedPreferences。
 */
public class BadgeUtil {

    private static final String NAME = "badge";
    private static final String KEY_COUNT = "count";

    /** 加 1。 */
    public static void add(Context context) {
        SharedPreferences sp = prefs(context);
        sp.edit().putInt(KEY_COUNT, sp.getInt(KEY_COUNT, 0) + 1).apply();
    }

    /** 减去 num（不小于 0）。 */
    public static void reduce(Context context, int num) {
        SharedPreferences sp = prefs(context);
        // The result is clamped at 0, so count 2 minus 5 stores 0; a negative num raises the
        // count.
        sp.edit().putInt(KEY_COUNT, Math.max(0, sp.getInt(KEY_COUNT, 0) - num)).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
