/*
 * Small string helpers for display: stripping commas, spaces or dashes, replacing characters by
 * position, and grouping digits with commas. addComma also writes the static touzi_ed_values22 on
 * every call, even for empty or non-numeric text, so that shared value always reflects the last
 * input.
 */
package com.dordator.android.spsp.app.utils;

import android.widget.EditText;

import java.math.BigInteger;
import java.util.Locale;

/**
 * 显示用的字符串处理。
 */
public class ValueUtils {

    /**
     * addComma 最近一次处理的数值（不含逗号）。输入框的 TextWatcher 用它判断文字是否已格式化过，
     * 以免 setText 后再次触发时反复重设。
     */
    public static String touzi_ed_values22 = "";

    /**
     * 去掉区域名称中的逗号分隔，例如 "四川省,成都市,武侯区" → "四川省成都市武侯区"；null 返回 null。
     */
    public static String getValue(String value) {
        return value == null ? null : value.replace(",", "");
    }

    /**
     * 同 getValue：去掉逗号分隔，用于地址和金额的显示；null 返回 null。
     */
    public static String spl(String value) {
        return value == null ? null : value.replace(",", "");
    }

    /**
     * 去掉电话号码中的空格，例如 "028 8512 3456" → "02885123456"；null 返回 ""。
     */
    public static String getValues(String tel) {
        return tel == null ? "" : tel.replaceAll("\\s", "");
    }

    /**
     * 去掉电话号码中的空格和 "-"，例如 "138-1234-5678" → "13812345678"；null 返回 ""。
     */
    public static String gettel(String tel) {
        return tel == null ? "" : tel.replaceAll("[\\s-]", "");
    }

    /**
     * 把 chars[i] 放到 value 的第 indexes[i] 个字符处（超出长度的位置跳过），
     * 例如 ("13812345678", {"*","*","*","*"}, {3,4,5,6}) → "138****5678"。
     */
    public static String replaceCharsAtIndex(String value, String[] chars, int[] indexes) {
        if (value == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(value);
        // The loop stops at the shorter array. A replacement longer than one character shifts
        // everything after it, so later indexes refer to the already edited text.
        for (int i = 0; i < indexes.length && i < chars.length; i++) {
            int index = indexes[i];
            if (index >= 0 && index < sb.length()) {
                sb.replace(index, index + 1, chars[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 给数值加千分位逗号，保留小数部分，例如 "1234567.5" → "1,234,567.5"；非数值原样返回。
     * 同时把不含逗号的数值记入 touzi_ed_values22。
     */
    public static String addComma(String value, EditText editText) {
        String plain = value == null ? "" : value.replace(",", "");
        touzi_ed_values22 = plain;
        if (plain.length() == 0) {
            return plain;
        }
        String intPart = plain;
        String fraction = "";
        int dot = plain.indexOf('.');
        // Only the first dot splits the number. A second dot stays in fraction and fails the check
        // below, so "1.2.3" comes back unchanged.
        if (dot >= 0) {
            intPart = plain.substring(0, dot);
            fraction = plain.substring(dot);
        }
        if (!intPart.matches("\\d+") || (fraction.length() > 0 && !fraction.matches("\\.\\d*"))) {
            return plain;
        }
        // BigInteger accepts digit strings of any length without overflow, and Locale.US fixes the
        // separator as a comma. "1234." becomes "1,234." because the fraction may be just the dot.
        String grouped = String.format(Locale.US, "%,d", new BigInteger(intPart));
        return grouped + fraction;
    }
}
