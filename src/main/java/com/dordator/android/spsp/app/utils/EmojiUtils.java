/*
 * Scans a string one code point at a time and reports true at the first code point in a fixed set
 * of emoji-related ranges.
 */
package com.dordator.android.spsp.app.utils;

/**
 * 表情符号检测，用于拒绝含表情的输入。
 */
public class EmojiUtils {

    /**
     * 文字中是否含有表情符号（emoji 及其连接符、变体选择符）。null 返回 false。
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        int i = 0;
        // Stepping by code point keeps surrogate pairs together. In "ok😀", index 2 yields 0x1F600
        // as one value, the first range matches it, and the step would be 2 chars.
        while (i < source.length()) {
            int cp = source.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        // The ranges are whole blocks, so plain symbols inside them, such as ☀ or ✓, also count as
        // emoji.
        return (cp >= 0x1F000 && cp <= 0x1FAFF)   // 表情、符号、国旗、扑克麻将等
                || (cp >= 0x2600 && cp <= 0x27BF) // 杂项符号、装饰符号
                || (cp >= 0x2300 && cp <= 0x23FF) // 杂项技术符号（⌚ ⏰ 等）
                || (cp >= 0x2B00 && cp <= 0x2BFF) // 箭头、星形等（⭐ ⬆ 等）
                || (cp >= 0xE0020 && cp <= 0xE007F) // 标签字符（旗帜序列）
                || cp == 0x200D                   // 零宽连接符
                || cp == 0xFE0F                   // 表情变体选择符
                || cp == 0x20E3                   // 键帽组合符
                || cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299;
    }
}
