/*
 * Solid-color drawable whose color is the first entry of a color array resource, read once in the
 * constructor through the App instance.
 */
package com.dordator.android.material.drawable;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dordator.android.core.App;

/**
 * 按主题取色的背景：颜色数组（如 R.array.bg_window）中第一个主题的颜色。
 */
public class ThemeDrawable extends ColorDrawable {

    public ThemeDrawable(int arrayRes) {
        super(colorOf(arrayRes));
    }

    private static int colorOf(int arrayRes) {
        App app = App.app();
        // Without an App instance, or when entry 0 is missing, the color falls back to white.
        if (app == null) {
            return Color.WHITE;
        }
        TypedArray colors = app.getResources().obtainTypedArray(arrayRes);
        int color = colors.getColor(0, Color.WHITE);
        // Recycled right after reading, as TypedArray requires.
        colors.recycle();
        return color;
    }
}
