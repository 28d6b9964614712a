/*
 * Adds only the constructor with layout attributes, so XML layouts can inflate the inherited bar
 * under this package.
 */
package com.dordator.android.spsp.app.activitys.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A-Z 字母索引条，与 widget.views.SideBar 相同。
 */
public class SideBar extends com.dordator.android.spsp.app.widget.views.SideBar {

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
