package com.dordator.android.core.utils;

/**
 * 字符串工具。
 */
public class StringUtils {

    /** null 或 "" 时为 true（不去空格）。 */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** 两个都为 null 也算相等。 */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 文本中是否有 GBK 的中文等非 ASCII 字符（扫码结果为纯 ASCII 时才当网址打开）。
     */
    public static boolean gbk(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) > 0x7F) {
                return true;
            }
        }
        return false;
    }
}
