/*
 * Validates Chinese mobile and landline numbers with whole-string regexes and launches the call,
 * dial or SMS screen for a number. The launch methods trim the number, build a tel: or smsto: URI
 * and go through one start helper, which adds NEW_TASK when the context is not an Activity.
 */
package com.dordator.android.spsp.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

/**
 * 电话号码校验与拨号、短信。
 */
public class PhoneUtils {

    /**
     * 手机号：1 开头、第二位 3-9 的 11 位数字，例如 13812345678。
     */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 固定电话：可带 0 开头的 3-4 位区号（可用 "-" 分隔）和 "-" 分机号，号码 7-8 位，
     * 例如 028-85123456、02885123456、85123456。
     */
    public static boolean isPhone(String phone) {
        // For "02885123456" the optional group takes "028" and the remaining eight digits form the
        // number; the local number cannot start with 0.
        return phone != null && phone.matches("(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?");
    }

    /**
     * 联系电话：手机号或固定电话均可。
     */
    public static boolean isPhone2(String phone) {
        return isMobileNO(phone) || isPhone(phone);
    }

    /**
     * 直接拨打电话；未获得拨号权限时改为打开拨号界面。
     */
    public static void call(String phone, Context context) {
        // The permission is checked at call time, so a user without it gets the dialer with the
        // number filled in instead of a direct call.
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + trim(phone)));
        start(context, intent);
    }

    /**
     * 打开拨号界面并填入号码，由用户确认拨出。
     */
    public static void calldial(String phone, Context context) {
        start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + trim(phone))));
    }

    /**
     * 打开短信编辑界面，收件人为该号码。
     */
    public static void sendSMS(String phone, Context context) {
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + trim(phone))));
    }

    private static String trim(String phone) {
        // A null number becomes an empty tel: or smsto: URI rather than the text "null".
        return phone == null ? "" : phone.trim();
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Android requires NEW_TASK when an activity is started from a non-Activity context
            // such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
