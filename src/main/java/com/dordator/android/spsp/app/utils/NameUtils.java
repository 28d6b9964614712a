/*
 * Validates names: true only for non-null strings made up entirely of CJK unified ideographs.
 */
package com.dordator.android.spsp.app.utils;

/**
 * 姓名校验。
 */
public class NameUtils {

    /**
     * 是否只由汉字组成（空串返回 false）。
     */
    public static boolean isname(String name) {
        return name != null && name.matches("[\\u4e00-\\u9fa5]+");
    }
}
