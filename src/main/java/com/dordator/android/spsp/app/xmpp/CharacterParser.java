/*
 * Turns names into upper-case initial strings for contact sorting. The singleton encodes the
 * boundary characters to GB2312 codes once. firstLetter encodes a Chinese character the same way
 * and finds the last boundary not above its code. getSelling applies that to each character and
 * keeps ASCII letters.
 */
package com.dordator.android.spsp.app.xmpp;

import java.nio.charset.Charset;

/**
 * 汉字转拼音首字母，用于通讯录按字母排序。
 * 一级汉字在 GB2312 中按拼音排列，取每个声母段第一个字的编码作为分界，即可由编码得出首字母。
 */
public class CharacterParser {

    /** 各声母段的第一个字，依次对应 LETTERS 中的字母（没有 I、U、V 开头的拼音） */
    private static final String BOUNDARY_CHARS = "啊芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    /** 一级汉字最后一个字"座"之后的编码 */
    private static final int GB2312_LEVEL1_END = 0xD7FA;

    private static CharacterParser instance;

    private final Charset gb2312;
    /**
     * Filled in the constructor with one code per boundary character. firstLetter's backward scan
     * relies on these rising in order, and index i pairs with LETTERS.charAt(i).
     */
    private final int[] boundaries = new int[BOUNDARY_CHARS.length()];

    private CharacterParser() {
        gb2312 = Charset.forName("GB2312");
        for (int i = 0; i < BOUNDARY_CHARS.length(); i++) {
            boundaries[i] = gbCode(BOUNDARY_CHARS.charAt(i));
        }
    }

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    /**
     * 把名字转为拼音首字母串（汉字取其拼音首字母，英文字母转大写，其余字符去掉），
     * 例如 "张三" → "ZS"，"Tom李" → "TOML"。结果不以字母开头时（如纯数字的手机号、生僻字）返回 "#"。
     * name 为空时改用 tag（好友行的 tag 字段）；两者都为空返回 "#"。
     */
    public String getSelling(String name, String tag) {
        String source = (name == null || name.trim().length() == 0) ? tag : name;
        if (source == null || source.trim().length() == 0) {
            return "#";
        }
        source = source.trim();
        // Only the first character decides the "#" case: "3李" gives "#", while "李3" gives "L"
        // because the digit is dropped later.
        if (!startsWithLetter(source)) {
            return "#";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sb.append(Character.toUpperCase(c));
            } else {
                char letter = firstLetter(c);
                if (letter != 0) {
                    sb.append(letter);
                }
            }
        }
        return sb.toString();
    }

    /** 名字的第一个字符是字母或能得出首字母的汉字 */
    private boolean startsWithLetter(String source) {
        char c = source.charAt(0);
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || firstLetter(c) != 0;
    }

    /** 一级汉字的拼音首字母；其他字符返回 0 */
    private char firstLetter(char c) {
        // Nothing outside the CJK ideograph range U+4E00..U+9FA5 is looked up.
        if (c < 0x4E00 || c > 0x9FA5) {
            return 0;
        }
        int code = gbCode(c);
        // Codes below the first boundary, or at or past the level-one end (such as level-two
        // characters), give 0 and are dropped.
        if (code < boundaries[0] || code >= GB2312_LEVEL1_END) {
            return 0;
        }
        for (int i = boundaries.length - 1; i >= 0; i--) {
            if (code >= boundaries[i]) {
                return LETTERS.charAt(i);
            }
        }
        return 0;
    }

    private int gbCode(char c) {
        byte[] bytes = String.valueOf(c).getBytes(gb2312);
        // A character that encodes to fewer than two bytes gives 0, which lies below every
        // boundary. Two bytes join high byte first: 0xC1 and 0xA2 give 0xC1A2.
        if (bytes.length < 2) {
            return 0;
        }
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }
}
