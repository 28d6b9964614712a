/*
 * Validates 18-character ID numbers in stages: format, province code, birth date, then weighted
 * checksum. It returns false at the first stage that fails.
 */
package com.dordator.android.spsp.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 身份证号校验（18 位居民身份证）。
 */
public class IDCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * 是否是合法的 18 位身份证号：前 17 位为数字，省份码 11-82，第 7-14 位是不晚于今天的有效日期，
     * 第 18 位是按 GB 11643 计算的校验码（X 大小写均可）。例如 "11010519491231002X" 合法。
     */
    public static boolean isIDCard(String id) {
        if (id == null || !id.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int province = Integer.parseInt(id.substring(0, 2));
        if (province < 11 || province > 82) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects impossible dates such as 19490231 instead of rolling them
        // into March.
        sdf.setLenient(false);
        try {
            Date birthday = sdf.parse(id.substring(6, 14));
            if (birthday.after(new Date()) || Integer.parseInt(id.substring(6, 10)) < 1900) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        // For 11010519491231002X the weighted sum is 167 and 167 % 11 = 2. CHECK_CODES[2] is 'X',
        // which matches the last character.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == Character.toUpperCase(id.charAt(17));
    }

    /**
     * 是否全部由数字组成（空串返回 false）。
     */
    public static boolean isNumeric(String str) {
        // Only ASCII 0–9 count, so full-width digits or a sign make it false; null also returns
        // false.
        return str != null && str.matches("[0-9]+");
    }
}
