package com.dordator.android.spsp.base.utils;

/**
 * 显示用的取值。
 */
public class Helper {

    /** null 时为 ""。 */
    public static String value(String value) {
        return value == null ? "" : value;
    }

    /** null 或 "" 时为 def。 */
    public static String value(String value, String def) {
        return value == null || value.length() == 0 ? def : value;
    }
}
