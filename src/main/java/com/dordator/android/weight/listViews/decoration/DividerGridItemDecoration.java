/*
 * Draws light gray dividers on the right and bottom of each grid cell. Their thickness is the
 * display density rounded, and at least 1 px. getItemOffsets reserves the space from the cell's
 * adapter position, the span count and the item total. onDraw works out the same offsets for each
 * visible child and paints only that reserved strip.
 */
package com.dordator.android.weight.listViews.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格的分割线：每格的右边和下边各一条。drawEdge 为 false 时最后一列不画右边、最后一行不画下边。
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final boolean drawEdge;
    private final int size;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(Context context, boolean drawEdge) {
        this.drawEdge = drawEdge;
        // With a floor of 1: density 2.75 gives 3 px and density 0.75 gives 1 px.
        this.size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        paint.setColor(0xFFE5E5E5);
        paint.setStyle(Paint.Style.FILL);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            return ((GridLayoutManager) manager).getSpanCount();
        }
        // Any manager that is not a grid counts as one column, so every item is the last of its
        // column.
        return 1;
    }

    private boolean isLastColumn(int position, int spanCount) {
        // Positions run across rows in order, so with 3 spans positions 2, 5 and 8 end their rows.
        return (position + 1) % spanCount == 0;
    }

    private boolean isLastRow(int position, int spanCount, int itemCount) {
        // The row count is the item count divided by the span count, rounded up: 7 items in 3
        // spans make 3 rows, so only position 6 is in the last row.
        int rows = (itemCount + spanCount - 1) / spanCount;
        return position / spanCount == rows - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position gets no divider space.
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = spanCount(parent);
        int right = drawEdge || !isLastColumn(position, spanCount) ? size : 0;
        int bottom = drawEdge || !isLastRow(position, spanCount, state.getItemCount()) ? size : 0;
        outRect.set(0, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            Rect offsets = new Rect();
            getItemOffsets(offsets, child, parent, state);
            int left = child.getLeft() - params.leftMargin;
            int top = child.getTop() - params.topMargin;
            int right = child.getRight() + params.rightMargin;
            int bottom = child.getBottom() + params.bottomMargin;
            if (offsets.bottom > 0) {
                // The bottom line runs on under the right divider, so the two lines meet at the
                // cell's corner.
                c.drawRect(left, bottom, right + offsets.right, bottom + offsets.bottom, paint);
            }
            if (offsets.right > 0) {
                c.drawRect(right, top, right + offsets.right, bottom, paint);
            }
        }
    }
}
