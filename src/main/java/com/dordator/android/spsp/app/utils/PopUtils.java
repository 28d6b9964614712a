/*
 * Inflates a layout into a focusable PopupWindow and shows it at an anchor view. The size comes
 * either from measuring the layout or from explicit pixel values. Both public overloads inflate
 * the layout, hand its view to the caller, then delegate to show. show builds the window, hands it
 * to the caller and positions it, through onSetShowLoacation when one was given or as a drop-down
 * otherwise. In the measuring overload the caller fills in views before measurement, so the
 * content it sets decides the window size.
 */
package com.dordator.android.spsp.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹窗工具：填充布局、建 PopupWindow，再按 onSetShowLoacation 显示（没有时显示在 anchor 下方）。
 * 回调顺序：onGetPopLayoutView（布局视图）→ onGetPopView（弹窗）→ onSet（显示）。
 * 弹窗可获得焦点，点击外部或返回键关闭。
 */
public class PopUtils {

    private onSetShowLoacation showLoacation;

    public PopUtils() {
    }

    public PopUtils(onSetShowLoacation showLoacation) {
        this.showLoacation = showLoacation;
    }

    /**
     * 弹窗大小取布局内容测量出的大小，因此 onSet 中 getWidth()/getHeight() 是实际像素值。
     */
    public void showCustomPop(Context context, View anchor, int layoutId, onGets gets) {
        View layoutView = LayoutInflater.from(context).inflate(layoutId, null, false);
        if (gets != null) {
            gets.onGetPopLayoutView(layoutView);
        }
        // UNSPECIFIED puts no parent limit on the content, so the measured width and height are
        // its natural size and are not bounded by the screen.
        layoutView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        show(layoutView, anchor, layoutView.getMeasuredWidth(), layoutView.getMeasuredHeight(), gets);
    }

    /**
     * 弹窗大小为给定的 width × height（像素）。
     */
    public void showCustomPop(Context context, View anchor, int layoutId, int width, int height, onGets gets) {
        View layoutView = LayoutInflater.from(context).inflate(layoutId, null, false);
        if (gets != null) {
            gets.onGetPopLayoutView(layoutView);
        }
        show(layoutView, anchor, width, height, gets);
    }

    private void show(View layoutView, View anchor, int width, int height, onGets gets) {
        PopupWindow popupWindow = new PopupWindow(layoutView, width, height, true);
        // A background drawable, here transparent, is what lets outside touches and the back key
        // dismiss the window on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        if (gets != null) {
            gets.onGetPopView(popupWindow);
        }
        if (showLoacation != null) {
            showLoacation.onSet(popupWindow, anchor);
        } else {
            popupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * 取得弹窗布局视图与弹窗本身。
     */
    public interface onGets {
        void onGetPopLayoutView(View layoutView);

        void onGetPopView(PopupWindow popupWindow);
    }

    /**
     * 由调用方决定弹窗显示的位置；view 为 showCustomPop 传入的 anchor。
     */
    public interface onSetShowLoacation {
        void onSet(PopupWindow popupWindow, View view);
    }
}
