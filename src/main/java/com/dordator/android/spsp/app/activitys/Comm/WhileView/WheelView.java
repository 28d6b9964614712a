/*
 * Draws a vertical wheel as a LinearLayout that holds visibleItems + 2 rows and scrolls itself
 * down by one row height, so the extra row above stays hidden. Drags move scrollOffset through
 * scrollByPixels, which switches currentItem whenever the offset passes half a row and rebuilds
 * the rows around the new item; release snaps back to offset 0. Row views come from the adapter
 * and are recycled through two pools, one for real items and one for blank rows. itemHeight is
 * known only after measuring, and touches are ignored until then.
 */
package com.dordator.android.spsp.app.activitys.Comm.WhileView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：显示适配器中的 visibleItems 项，当前项在正中间。上下拖动换项，
 * 松手时停在最近的一项。当前项改变时回调 OnWheelChangedListener，拖动开始/结束回调
 * OnWheelScrollListener，点一下某项回调 OnWheelClickedListener。
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    /**
     * The number of rows shown at once; row visibleItems / 2, counted from the top, is the
     * selected one.
     */
    private int visibleItems = 5;
    private int currentItem = 0;
    /** 每项的高度（像素） */
    private int itemHeight = 0;
    /** 相对当前项的拖动偏移（像素），正数表示内容向上移 */
    private int scrollOffset = 0;
    /** 第一个子控件对应的项（上下各多放一项，拖动时不露空白） */
    private int firstIndex = 0;
    /**
     * Becomes true only after the finger has moved past touchSlop, which separates a drag from a
     * tap.
     */
    private boolean scrolling = false;
    private float downY;
    private float lastY;
    private final int touchSlop;
    private final Paint linePaint = new Paint();
    /**
     * Pools of detached rows, filled by rebuildItems and taken from the end by poll.
     */
    private final List<View> recycledItems = new ArrayList<>();
    private final List<View> recycledEmptyItems = new ArrayList<>();
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        linePaint.setColor(0xFFCCCCCC);
        linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // The old rows came from the previous adapter, so both pools are emptied rather than
        // reused. currentItem is clamped into the new range: 7 with 5 items becomes 4, and an
        // empty adapter gives 0.
        removeAllViews();
        recycledItems.clear();
        recycledEmptyItems.clear();
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollOffset = 0;
        rebuildItems();
    }

    public void setVisibleItems(int count) {
        // Values below 1 are raised to 1.
        this.visibleItems = Math.max(1, count);
        rebuildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Out-of-range requests are clamped: -3 becomes 0, and 20 with 10 items becomes 9; an
        // empty adapter leaves everything unchanged.
        index = Math.max(0, Math.min(count - 1, index));
        scrollOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuildItems();
            notifyChangingListeners(old, index);
        } else {
            // For the same item, only a half-dragged offset is undone by scrolling back to the
            // resting position one row down; no listener fires.
            scrollTo(0, itemHeight);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * 按当前项重新放子控件：从 currentItem - visibleItems/2 - 1 起共 visibleItems + 2 项，
     * 超出范围的位置放空项。旧的子控件回收再用。
     */
    private void rebuildItems() {
        int count = getItemsCount();
        // Rows are sorted into the pools using the old firstIndex, so this must run before
        // firstIndex is recomputed below.
        for (int i = 0; i < getChildCount(); i++) {
            int index = firstIndex + i;
            if (index >= 0 && index < count) {
                recycledItems.add(getChildAt(i));
            } else {
                recycledEmptyItems.add(getChildAt(i));
            }
        }
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // With visibleItems 5 and currentItem 3, firstIndex is 0 and the rows hold items 0 to 6;
        // with currentItem 0, the first three rows (-3 to -1) are blank.
        firstIndex = currentItem - visibleItems / 2 - 1;
        for (int index = firstIndex; index < firstIndex + visibleItems + 2; index++) {
            View view;
            if (index >= 0 && index < count) {
                view = viewAdapter.getItem(index, poll(recycledItems), this);
            } else {
                view = viewAdapter.getEmptyItem(poll(recycledEmptyItems), this);
            }
            // A null from the adapter becomes a blank view; before the first measure itemHeight is
            // 0, so that view gets zero height.
            if (view == null) {
                view = new View(getContext());
                view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, itemHeight));
            }
            addView(view);
        }
    }

    private static View poll(List<View> views) {
        return views.isEmpty() ? null : views.remove(views.size() - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children are measured with unlimited height so each row reports its natural size. The
        // tallest row becomes itemHeight, and the wheel asks for exactly visibleItems rows: 5 rows
        // of 60px plus 10px of padding gives 310, which resolveSize may still shrink to the
        // parent's limit.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        itemHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            itemHeight = Math.max(itemHeight, getChildAt(i).getMeasuredHeight());
        }
        int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Scrolling down one row hides the extra row at the top, and scrollOffset adds any partial
        // drag on top of that.
        scrollTo(0, itemHeight + scrollOffset);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // 中间选中项的上下两条线
        float top = getScrollY() + getPaddingTop() + (visibleItems / 2) * itemHeight;
        canvas.drawLine(0, top, getWidth(), top, linePaint);
        canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, linePaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event means child rows never receive touches; every gesture comes to
        // onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before measurement, or with no items, touches are consumed but ignored, which also
        // avoids dividing by a zero itemHeight.
        if (!isEnabled() || getItemsCount() == 0 || itemHeight == 0) {
            return true;
        }
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling && Math.abs(y - downY) > touchSlop) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                if (scrolling) {
                    // lastY - y is positive when the finger moves up, which pushes the content up
                    // and moves toward later items.
                    scrollByPixels((int) (lastY - y));
                }
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrolling) {
                    scrolling = false;
                    // 停在最近的一项
                    scrollOffset = 0;
                    scrollTo(0, itemHeight);
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap maps to a row on screen. With 60px rows, 10px top padding and a tap at
                    // y 200, row is 3, and with visibleItems 5 and currentItem 4 the index is 5.
                    // Taps on blank rows outside the item range are ignored.
                    int row = (int) ((y - getPaddingTop()) / itemHeight);
                    int index = currentItem - visibleItems / 2 + row;
                    if (index >= 0 && index < getItemsCount()) {
                        for (OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 拖动 dy 像素：偏移超过半项时换到相邻项，到头后不再继续
     */
    private void scrollByPixels(int dy) {
        int count = getItemsCount();
        int newItem = currentItem;
        scrollOffset += dy;
        // With 100px rows, an offset of 0 plus dy 70 passes 50, so the item advances and the
        // offset becomes -30. At the last item this loop stops, and the clamp below caps the
        // offset at 50, so neither end can be dragged past by more than half a row.
        while (scrollOffset > itemHeight / 2 && newItem < count - 1) {
            newItem++;
            scrollOffset -= itemHeight;
        }
        while (scrollOffset < -itemHeight / 2 && newItem > 0) {
            newItem--;
            scrollOffset += itemHeight;
        }
        scrollOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollOffset));
        if (newItem != currentItem) {
            int old = currentItem;
            currentItem = newItem;
            // Rows are rebuilt around the new item before the listeners run, so a listener calling
            // getCurrentItem sees the new value.
            rebuildItems();
            notifyChangingListeners(old, newItem);
        }
        // itemHeight plus the leftover offset keeps the partial drag visible between whole-row
        // switches.
        scrollTo(0, itemHeight + scrollOffset);
    }

    private void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }
}
