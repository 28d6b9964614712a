/*
 * Title-less dialog whose window sits at the bottom of the screen at full width; contentView and
 * heightParam return the dialog, so calls can chain into show.
 */
package com.dordator.android.material.app;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 从屏幕底部弹出、占满宽度的对话框。
 */
public class BottomSheetDialog extends Dialog {

    /**
     * Defaults to wrap content, and is applied only when show runs.
     */
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public BottomSheetDialog(Context context, int style) {
        super(context, style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** 设置内容，返回自身以便接着 show()。 */
    public BottomSheetDialog contentView(View v) {
        setContentView(v);
        return this;
    }

    /** 高度（如 ViewGroup.LayoutParams.WRAP_CONTENT）。 */
    public BottomSheetDialog heightParam(int height) {
        this.height = height;
        return this;
    }

    @Override
    public void show() {
        Window window = getWindow();
        if (window != null) {
            // Applied on every show, so a height changed through heightParam after an earlier show
            // takes effect the next time.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        super.show();
    }
}
