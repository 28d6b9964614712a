/*
 * Returns a random version-4 UUID as its 36-character hyphenated string.
 */
package com.dordator.android.spsp.app.utils;

import java.util.UUID;

public class UuidUtil {
    /**
     * 获取UUID值
     * @return
     */
    public static String getUuid(){
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }
}
