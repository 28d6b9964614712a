/*
 * Hashes text as UTF-8 with MD5 and formats the 16-byte digest as 32 lowercase hex digits.
 */
package com.dordator.android.spsp.base.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Encrypt {

    /** UTF-8 文本的 MD5，32 位小写十六进制。 */
    public static String getCode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns a byte such as -1 into 255, printed "ff" rather than a
                // sign-extended "ffffffff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
