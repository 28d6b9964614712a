/*
 * Shows a small bubble next to an anchor view inside a full-screen, transparent, undimmed Dialog
 * whose root FrameLayout holds the bubble. The setters only store options. show() applies the
 * background, width and margins, shows the dialog, then posts placeBubble so the bubble is
 * positioned once its size is known. dismiss() either closes at once or fades the bubble first,
 * and the dismissing flag keeps repeated calls from starting a second fade.
 */
package com.dordator.android.spsp.app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 贴在某个控件旁边的提示框（如长按行时的“删除”提示）。链式设置布局、背景色、位置、
 * 显示/消失的透明度动画等，show() 显示；getContentView() 返回布局的根控件。
 * gravity 0 显示在控件上方，其它值显示在下方。
 */
public class EasyDialog {

    public static final int GRAVITY_TOP = 0;

    private final Context context;
    private final Dialog dialog;
    private final FrameLayout root;
    private final FrameLayout bubble;
    private View contentView;
    private View attachedView;
    private int gravity = GRAVITY_TOP;
    private int backgroundColor = 0xFF555555;
    private boolean matchParent = false;
    private int marginLeft = 0;
    private int marginRight = 0;
    private boolean touchOutsideDismiss = true;
    private int showDuration = 0;
    private float showFrom = 1f;
    private float showTo = 1f;
    private int dismissDuration = 0;
    private float dismissFrom = 1f;
    private float dismissTo = 1f;
    /**
     * True while a dismiss fade runs, so further dismiss calls return early; show() resets it.
     */
    private boolean dismissing = false;

    public EasyDialog(Context context) {
        this.context = context;
        root = new FrameLayout(context);
        bubble = new FrameLayout(context);
        // A clickable bubble consumes its own taps, so only taps on the surrounding root reach the
        // outside-dismiss listener.
        bubble.setClickable(true);
        root.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchOutsideDismiss) {
                    dismiss();
                }
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            // A full-size window makes root cover the area around the anchor, so the bubble can be
            // translated to any point near it.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    public EasyDialog setLayoutResourceId(int layoutResourceId) {
        bubble.removeAllViews();
        // Inflating with bubble as the parent but without attaching keeps the layout's own params.
        // removeAllViews makes a second call replace the content instead of stacking it.
        contentView = LayoutInflater.from(context).inflate(layoutResourceId, bubble, false);
        bubble.addView(contentView);
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    public EasyDialog setLocationByAttachedView(View view) {
        this.attachedView = view;
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float from, float to) {
        this.showDuration = duration;
        this.showFrom = from;
        this.showTo = to;
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float from, float to) {
        this.dismissDuration = duration;
        this.dismissFrom = from;
        this.dismissTo = to;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean dismiss) {
        this.touchOutsideDismiss = dismiss;
        dialog.setCanceledOnTouchOutside(dismiss);
        return this;
    }

    /**
     * true 时提示框宽度铺满（减去左右边距），否则按内容宽度
     */
    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        this.marginLeft = left;
        this.marginRight = right;
        return this;
    }

    /**
     * 提示框以外区域的颜色
     */
    public EasyDialog setOutsideColor(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    public EasyDialog show() {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        // The corner radius is 4 dp converted by density; the background is rebuilt on each show,
        // so a color set later still takes effect.
        background.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        bubble.setBackground(background);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bubble.getLayoutParams();
        params.width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        params.gravity = Gravity.TOP | Gravity.START;
        bubble.setLayoutParams(params);
        // The bubble stays invisible until placeBubble runs, so it does not flash at the top-left
        // before it is positioned.
        bubble.setVisibility(View.INVISIBLE);
        dismissing = false;
        dialog.show();
        // Placement is posted to root so that it runs after the dialog view is laid out, when the
        // bubble's width and height are known.
        root.post(new Runnable() {
            @Override
            public void run() {
                placeBubble();
            }
        });
        return this;
    }

    /**
     * 按附着控件在屏幕上的位置摆放提示框：水平居中对齐控件（不超出左右边距），上方或下方
     */
    private void placeBubble() {
        // Without an attached view the bubble stays at the top-left, offset only by its left
        // margin.
        if (attachedView != null) {
            int[] rootLocation = new int[2];
            int[] viewLocation = new int[2];
            root.getLocationOnScreen(rootLocation);
            attachedView.getLocationOnScreen(viewLocation);
            // Coordinates are made relative to root by subtracting its screen position. Example:
            // an anchor at x 300 and width 100 with a bubble 160 wide gives x = 300 + (100 - 160)
            // / 2 = 270. With root width 1080 and margins of 20, maxX = 900, so x stays 270.
            int x = viewLocation[0] - rootLocation[0] + (attachedView.getWidth() - bubble.getWidth()) / 2;
            int maxX = root.getWidth() - marginRight - bubble.getWidth();
            x = Math.max(marginLeft, Math.min(x, maxX));
            int y = viewLocation[1] - rootLocation[1];
            y = gravity == GRAVITY_TOP ? y - bubble.getHeight() : y + attachedView.getHeight();
            // leftMargin already offsets the bubble, so the translation is x minus marginLeft, 250
            // in the example; a full-width bubble is not shifted.
            bubble.setTranslationX(matchParent ? 0 : x - marginLeft);
            // Y is clamped at 0, so a bubble above an anchor near the top is not moved above the
            // root.
            bubble.setTranslationY(Math.max(0, y));
        }
        bubble.setVisibility(View.VISIBLE);
        if (showDuration > 0) {
            ObjectAnimator.ofFloat(bubble, "alpha", showFrom, showTo).setDuration(showDuration).start();
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void dismiss() {
        if (!dialog.isShowing() || dismissing) {
            return;
        }
        // Without a dismiss duration the dialog closes at once and dismissing stays false.
        if (dismissDuration <= 0) {
            dialog.dismiss();
            return;
        }
        dismissing = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(bubble, "alpha", dismissFrom, dismissTo).setDuration(dismissDuration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The dialog may already have closed another way during the fade, for example
                // through the back key, so it is dismissed only if still showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        animator.start();
    }
}
