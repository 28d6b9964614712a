package com.dordator.android.spsp.app.utils;

/**
 * 车架号校验。
 */
public class CarNumberUtil {

    /**
     * 车架号是否含有数字和字母以外的字符（调用方在返回 true 时提示重新输入）。
     * 例如 "LSVAM4187C2184847" 返回 false，"LSV-123" 或 "车架123" 返回 true；null 或空串返回 true。
     */
    public static boolean isCarjao(String num) {
        if (num == null || num.length() == 0) {
            return true;
        }
        return !num.matches("[0-9A-Za-z]+");
    }
}
