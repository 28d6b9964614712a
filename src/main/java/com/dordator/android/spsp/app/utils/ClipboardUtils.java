/*
 * Puts plain text on the system clipboard and confirms with a short toast.
 */
package com.dordator.android.spsp.app.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

/**
 * 剪贴板工具。
 */
public class ClipboardUtils {

    /**
     * 把文字复制到系统剪贴板，并提示"已复制"。
     */
    public static void copy(String text, Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service it returns silently and shows no toast.
        if (cm == null) {
            return;
        }
        // A null text becomes an empty clip; the clip label is "text".
        cm.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
    }
}
