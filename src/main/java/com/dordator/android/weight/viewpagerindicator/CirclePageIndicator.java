/*
 * Draws one dot per page of the attached ViewPager: opaque white for the current page,
 * half-transparent white for the rest. It listens to the pager's page changes, takes its width
 * from the page count and redraws on each selection. With no pager or adapter the count is zero
 * and no dots are drawn.
 */
package com.dordator.android.weight.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager 的圆点指示器：每页一个圆点，当前页的圆点实心高亮。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private int currentPage = 0;
    private final float radius;
    private final Paint paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dot radius is 4 dp in pixels.
        radius = 4 * getResources().getDisplayMetrics().density;
        paintNormal.setColor(0x88FFFFFF);
        paintNormal.setStyle(Paint.Style.FILL);
        paintSelected.setColor(0xFFFFFFFF);
        paintSelected.setStyle(Paint.Style.FILL);
    }

    public void setViewPager(ViewPager view) {
        // Attaching the same pager again is ignored, so the listener is not added twice; a
        // previous pager is detached first.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        invalidate();
    }

    private int getCount() {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return 0;
        }
        return viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Fits the dots with a gap of one diameter between each, plus one pixel. Example: radius 8
        // and 3 dots give 48 + 32 + 1 = 81, plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * 2 * radius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // 圆点之间隔一个直径，整体水平居中
        float step = 4 * radius;
        float total = (count - 1) * step;
        // Centers on the full width, so padding does not shift the dots. Example: 3 dots of radius
        // 8 give a step of 32 and a span of 64.
        float startX = (getWidth() - total) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, radius, i == currentPage ? paintSelected : paintNormal);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        // requestLayout measures again in case the adapter's page count has changed since the last
        // measure.
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
