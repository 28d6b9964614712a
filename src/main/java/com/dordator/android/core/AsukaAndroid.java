/*
 * Shows a short Toast with the Application context, and does nothing if App.app() is still null.
 */
package com.dordator.android.core;

import android.widget.Toast;

/**
 * 不依赖界面的提示（使用 Application 的 Context）。
 */
public class AsukaAndroid {

    public static void showSuccess(String msg) {
        App app = App.app();
        if (app != null) {
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
