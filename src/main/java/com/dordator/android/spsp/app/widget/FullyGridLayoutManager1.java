/*
 * Reports the pixel height that all grid rows need through a getH callback after each RecyclerView
 * layout pass. onLayoutCompleted asks contentHeight for the value and compares it with lastHeight,
 * so the callback fires on the first pass and afterwards only when the height changes.
 * contentHeight measures the laid-out children exactly when every item has a view, and otherwise
 * multiplies the first child's height by the row count.
 */
package com.dordator.android.spsp.app.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 和 FullyGridLayoutManager 一样在高度不受限时排出全部行；另外可在每次排版后
 * 通过 getH 回调全部行的内容高度（像素，变化时才回调），调用者据此调整列表高度。
 */
public class FullyGridLayoutManager1 extends GridLayoutManager {

    private getH heightCallback;
    /**
     * Starts at -1 so the first completed layout reports, even when the height is 0.
     */
    private int lastHeight = -1;

    public FullyGridLayoutManager1(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * @param name 调用者给的列表名字（一般是变量名），不影响排版
     */
    public FullyGridLayoutManager1(Context context, int spanCount, String name, getH heightCallback) {
        super(context, spanCount);
        this.heightCallback = heightCallback;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // The two-argument constructor leaves the callback null, so that form skips the height
        // work entirely.
        if (heightCallback == null) {
            return;
        }
        int height = contentHeight(state.getItemCount());
        if (height != lastHeight) {
            lastHeight = height;
            heightCallback.getH(height);
        }
    }

    /**
     * 全部行的高度：所有行都排出来时取实际范围，否则按第一行的高度乘以行数估算
     */
    private int contentHeight(int itemCount) {
        int childCount = getChildCount();
        if (itemCount == 0 || childCount == 0) {
            return getPaddingTop() + getPaddingBottom();
        }
        int top = Integer.MAX_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            top = Math.min(top, getDecoratedTop(child) - params.topMargin);
            bottom = Math.max(bottom, getDecoratedBottom(child) + params.bottomMargin);
        }
        // Every item has a view here, so the span of their decorated bounds plus margins is the
        // exact content height.
        if (childCount >= itemCount) {
            return bottom - top + getPaddingTop() + getPaddingBottom();
        }
        View first = getChildAt(0);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) first.getLayoutParams();
        int rowHeight = getDecoratedMeasuredHeight(first) + params.topMargin + params.bottomMargin;
        // Ceiling division: 10 items with spanCount 3 give (10 + 2) / 3 = 4 rows, and a 100 px
        // first child makes that 400 px plus padding. Rows of unequal height make this an
        // estimate.
        int rows = (itemCount + getSpanCount() - 1) / getSpanCount();
        return rows * rowHeight + getPaddingTop() + getPaddingBottom();
    }

    /**
     * 内容高度的回调
     */
    public interface getH {
        void getH(int h);
    }
}
