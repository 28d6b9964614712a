/*
 * Lets one ListView row at a time slide left to reveal a button area rightViewWidth wide.
 * dispatchTouchEvent handles each gesture before the list does. DOWN picks touchView and closes
 * any other open row. MOVE becomes a horizontal swipe once it passes the touch slop, and then
 * scrolls that row instead of the list. UP snaps the row open or shut and records openView.
 */
package com.dordator.android.spsp.app.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 可左滑露出右侧按钮的列表：行布局是横向的，左边内容占满宽度，右边按钮宽 getRightViewWidth()，
 * 放在屏幕外；左滑时整行向左滚动露出按钮，松手时超过一半就停在打开位置，否则收回。
 * setIsStopTopThree(true) 时前三行不能滑动。
 */
public class SwipeListView extends ListView {

    private final int rightViewWidth;
    private final int touchSlop;
    private boolean isStopTopThree = false;
    private float downX;
    private float downY;
    private int startScroll;
    private boolean swiping = false;
    /** 当前按住的行 */
    private View touchView;
    /** 当前处于打开状态的行 */
    private View openView;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 80 dp in pixels, which is also the largest scroll a row can reach.
        rightViewWidth = (int) (80 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 右侧按钮的宽度（像素）
     */
    public int getRightViewWidth() {
        return rightViewWidth;
    }

    public void setIsStopTopThree(boolean isStopTopThree) {
        this.isStopTopThree = isStopTopThree;
    }

    /**
     * 收回某一行
     */
    public void hiddenRight(View view) {
        if (view == null) {
            return;
        }
        if (view.getScrollX() != 0) {
            view.scrollTo(0, 0);
        }
        if (view == openView) {
            openView = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                int position = pointToPosition((int) downX, (int) downY);
                touchView = null;
                // position is an adapter position, so with isStopTopThree the first three
                // positions, including any header rows, never become touchView.
                if (position != INVALID_POSITION && !(isStopTopThree && position < 3)) {
                    touchView = getChildAt(position - getFirstVisiblePosition());
                }
                if (openView != null && openView != touchView) {
                    hiddenRight(openView);
                }
                // Starting from the row's current offset lets an already open row be dragged back
                // from rightViewWidth instead of jumping to 0.
                startScroll = touchView == null ? 0 : touchView.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // A swipe starts only over a row, past the slop, and when the move is more
                // horizontal than vertical. A vertical drag is left to the list.
                if (!swiping && touchView != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    // 横向滑动开始：取消行内控件的按下和列表的滚动
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Dragging left makes dx negative and the scroll larger: startScroll 0 and dx
                    // -50 give 50, while dx +30 gives -30, which is clamped to 0.
                    int scroll = (int) (startScroll - dx);
                    touchView.scrollTo(Math.max(0, Math.min(rightViewWidth, scroll)), 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Integer half: with rightViewWidth 160, a scroll of 81 opens the row and 80
                    // closes it. Returning true keeps this UP from reaching the row as a click.
                    if (touchView.getScrollX() > rightViewWidth / 2) {
                        touchView.scrollTo(rightViewWidth, 0);
                        openView = touchView;
                    } else {
                        hiddenRight(touchView);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
