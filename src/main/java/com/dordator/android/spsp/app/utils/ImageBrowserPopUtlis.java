/*
 * Builds a black full-window popup holding one ImageView, loads the URL into it through ImageUtil,
 * and shows it centered over the Activity's decor view.
 */
package com.dordator.android.spsp.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dordator.android.spsp.base.utils.ImageUtil;

/**
 * 大图浏览弹窗：黑底全屏显示一张网络图片，点击任意处关闭。
 */
public class ImageBrowserPopUtlis {

    /**
     * 在 context（须为 Activity）上弹出大图。width/height 为弹窗大小（调用方传屏幕宽高），不大于 0 时铺满。
     */
    public static PopupWindow showImgPop(String url, Context context, int width, int height) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(imageView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        ImageUtil.ShowIamge(imageView, url);

        // The last argument makes the popup focusable, so it takes key input such as Back while
        // open.
        final PopupWindow popupWindow = new PopupWindow(root,
                width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupWindow.setOutsideTouchable(true);
        // The image view has no listener of its own, so a tap anywhere, including on the image,
        // reaches root and dismisses the popup.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // For a non-Activity context nothing is shown, but the unshown popup is still returned.
        if (context instanceof Activity) {
            View parent = ((Activity) context).getWindow().getDecorView();
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
        return popupWindow;
    }
}
