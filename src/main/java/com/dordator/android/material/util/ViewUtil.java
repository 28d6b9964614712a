/*
 * Sets a view's background through View.setBackground, which needs API level 16 or later.
 */
package com.dordator.android.material.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewUtil {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
