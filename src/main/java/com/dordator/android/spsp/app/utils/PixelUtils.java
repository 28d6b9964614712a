/*
 * Converts dp to pixels using the display density of the given context.
 */
package com.dordator.android.spsp.app.utils;

import android.content.Context;

/**
 * 尺寸换算。
 */
public class PixelUtils {

    /**
     * dp 转 px（四舍五入）。
     */
    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 10 dp at density 2.75 gives (int)(27.5 + 0.5) = 28 px.
        return (int) (dp * density + 0.5f);
    }
}
