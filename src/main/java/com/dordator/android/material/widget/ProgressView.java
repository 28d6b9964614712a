/*
 * ProgressBar used as a waiting indicator; start switches it to indeterminate mode and makes it
 * visible.
 */
package com.dordator.android.material.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 圆形的等待指示。
 */
public class ProgressView extends ProgressBar {

    public ProgressView(Context context) {
        super(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 开始转动。 */
    public void start() {
        // Indeterminate mode is set first, so the bar shows motion rather than a fixed progress
        // value.
        setIndeterminate(true);
        setVisibility(View.VISIBLE);
    }
}
