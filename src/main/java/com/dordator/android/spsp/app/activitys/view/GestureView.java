/*
 * Wraps one Drawl in a FrameLayout of the given side length; setParentView then adds this wrapper
 * to a page container as a square of the same side, centred horizontally.
 */
package com.dordator.android.spsp.app.activitys.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 手势密码的内容层：边长为 width 的正方形，里面是九个点的 Drawl。
 * 用 setParentView 放进页面的容器里。
 */
public class GestureView extends FrameLayout {

    private final int sideLength;

    /**
     * @param passWord 要校验的密码，空表示设置密码
     * @param width    边长（一般是屏幕宽度）
     */
    public GestureView(Context context, String passWord, int width, Drawl.GestureCallBack callBack) {
        super(context);
        this.sideLength = width;
        // Password and callback go to the Drawl unchanged.
        addView(new Drawl(context, width, passWord, callBack), new LayoutParams(width, width));
    }

    public void setParentView(FrameLayout parent) {
        parent.addView(this, new LayoutParams(sideLength, sideLength, Gravity.CENTER_HORIZONTAL));
    }
}
