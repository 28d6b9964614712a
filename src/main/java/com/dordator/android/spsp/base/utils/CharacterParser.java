/*
 * Maps each char of a string to a sort key. ASCII chars are kept as they are. Other chars are
 * encoded in GB2312, and when that gives exactly two bytes, the code is looked up in sorted letter
 * ranges to get a lowercase initial.
 */
package com.dordator.android.spsp.base.utils;

import java.nio.charset.Charset;

/**
 * 排序用的拼音：ASCII 字符照原样，一级汉字取拼音首字母（小写），
 * 按 GB2312 编码落在哪个字母的区段里判断；其他字符照原样。
 */
public class CharacterParser {

    private static final CharacterParser INSTANCE = new CharacterParser();

    /** 各字母的第一个 GB2312 编码（高字节 * 256 + 低字节），最后一个是一级汉字的结束。 */
    private static final int[] STARTS = {45217, 45253, 45761, 46318, 46826, 47010, 47297, 47614, 48119, 49062,
            49324, 49896, 50371, 50614, 50622, 50906, 51387, 51446, 52218, 52698, 52980, 53689, 54481, 55290};
    /**
     * There are 23 letters for 24 range starts: LETTERS[i] covers STARTS[i] up to but not
     * including STARTS[i + 1], so the loop can read i + 1 safely.
     */
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
            'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private final Charset gb2312 = Charset.forName("GB2312");

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    public String getSelling(String chs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            sb.append(firstLetter(chs.charAt(i)));
        }
        return sb.toString();
    }

    private char firstLetter(char c) {
        if (c < 0x80) {
            return c;
        }
        byte[] bytes = String.valueOf(c).getBytes(gb2312);
        if (bytes.length != 2) {
            return c;
        }
        // Bytes are masked to 0..255 before combining, e.g. 0xB0, 0xA1 gives 176 * 256 + 161 =
        // 45217, the first start, so 'a'. Codes below the first start or at or above the last fall
        // through and return c unchanged.
        int code = (bytes[0] & 0xff) * 256 + (bytes[1] & 0xff);
        for (int i = 0; i < LETTERS.length; i++) {
            if (code >= STARTS[i] && code < STARTS[i + 1]) {
                return LETTERS[i];
            }
        }
        return c;
    }
}
