/*
 * Toggles whether an EditText raises the soft keyboard when it gains focus. It uses the public
 * setter from API 21 and a reflective call to a hidden method on older versions, and ignores a
 * null EditText.
 */
package com.dordator.android.spsp.app.utils;

import android.os.Build;
import android.widget.EditText;

import java.lang.reflect.Method;

/**
 * 输入框获得焦点时是否弹出软键盘（显示表情面板时关闭，切回键盘时打开）；光标和输入不受影响。
 */
public class keyboradUtils {

    public static void disableShowSoftInput(EditText editText) {
        setShowSoftInputOnFocus(editText, false);
    }

    public static void enableShowSoftInput(EditText editText) {
        setShowSoftInputOnFocus(editText, true);
    }

    private static void setShowSoftInputOnFocus(EditText editText, boolean show) {
        if (editText == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            editText.setShowSoftInputOnFocus(show);
            return;
        }
        // 4.4 上同一功能的方法未公开，名为 setSoftInputShownOnFocus
        try {
            Method method = EditText.class.getMethod("setSoftInputShownOnFocus", boolean.class);
            method.invoke(editText, show);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
