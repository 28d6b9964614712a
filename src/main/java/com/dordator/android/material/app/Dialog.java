/*
 * Thin subclass of android.app.Dialog that only forwards the context and the theme resource.
 */
package com.dordator.android.material.app;

import android.content.Context;

/**
 * 对话框基类。
 */
public class Dialog extends android.app.Dialog {

    public Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
