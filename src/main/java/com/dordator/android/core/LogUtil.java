/*
 * Writes error and debug logs under one fixed tag; String.valueOf turns a null message into the
 * text "null".
 */
package com.dordator.android.core;

import android.util.Log;

/**
 * 日志。
 */
public class LogUtil {

    private static final String TAG = "spsp";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
