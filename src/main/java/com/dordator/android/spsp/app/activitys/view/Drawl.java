/*
 * Draws a 3x3 gesture grid and turns one touch stroke into a string of point numbers. Touch events
 * add points to the selected list. onDraw paints that list as dots joined by lines. Lifting the
 * finger builds the digit string, checks it against the password and calls back. The pattern stays
 * on screen, red on failure, until clearRunnable resets it 500 ms later.
 */
package com.dordator.android.spsp.app.activitys.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码的绘制层：3x3 九个点，编号 1-9（从左到右、从上到下）。手指划过的点依次连线，
 * 抬起时得到点的编号串（如 "1235789"）。没有给密码时（设置密码）直接回调 checkedSuccess(编号串)；
 * 给了密码时一致则 checkedSuccess，不一致则 checkedFail。
 */
public class Drawl extends View {

    /**
     * ARGB colours: grey for untouched rings, blue for a pattern in progress or accepted, red
     * after a failed check.
     */
    private static final int COLOR_NORMAL = 0xFFBBBBBB;
    private static final int COLOR_SELECTED = 0xFF1E88E5;
    private static final int COLOR_ERROR = 0xFFE53935;

    private final int size;
    private final String passWord;
    private final GestureCallBack callBack;
    /** 已经划过的点（0-8） */
    private final List<Integer> selected = new ArrayList<>();
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fingerX;
    private float fingerY;
    private boolean drawing = false;
    private boolean error = false;
    /**
     * Posted by finish and removed on the next ACTION_DOWN, so a late reset cannot wipe a pattern
     * the user has already started again.
     */
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clear();
        }
    };

    /**
     * @param size     绘制区域的边长（像素）
     * @param passWord 要校验的密码，空表示设置密码
     */
    public Drawl(Context context, int size, String passWord, GestureCallBack callBack) {
        super(context);
        this.size = size;
        // Null becomes empty, so the later length and equals checks need no null test, and a null
        // password means setting mode.
        this.passWord = passWord == null ? "" : passWord;
        this.callBack = callBack;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(size / 60f);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private float cell() {
        return size / 3f;
    }

    private float centerX(int index) {
        // Indexes run row by row: with size 300 each cell is 100, so index 5 (column 2, row 1)
        // centres at (250, 150).
        return cell() * (index % 3) + cell() / 2;
    }

    private float centerY(int index) {
        return cell() * (index / 3) + cell() / 2;
    }

    private float radius() {
        // A quarter cell keeps any two circles apart, since their centres are a full cell apart,
        // so at most one circle can contain a touch.
        return cell() / 4;
    }

    /**
     * 落在某个点的圆内时返回点的序号（0-8），否则 -1
     */
    private int pointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            if (dx * dx + dy * dy <= radius() * radius()) {
                return i;
            }
        }
        return -1;
    }

    private void clear() {
        selected.clear();
        error = false;
        drawing = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = error ? COLOR_ERROR : COLOR_SELECTED;
        for (int i = 0; i < 9; i++) {
            // Selected points become filled dots of half radius in the state colour; the others
            // stay grey rings of full radius.
            boolean on = selected.contains(i);
            pointPaint.setStyle(on ? Paint.Style.FILL : Paint.Style.STROKE);
            pointPaint.setStrokeWidth(size / 120f);
            pointPaint.setColor(on ? color : COLOR_NORMAL);
            canvas.drawCircle(centerX(i), centerY(i), on ? radius() / 2 : radius(), pointPaint);
        }
        linePaint.setColor(color);
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), linePaint);
        }
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancel any pending reset and clear at once, so each stroke starts from an empty
                // pattern in the normal colour.
                removeCallbacks(clearRunnable);
                clear();
                drawing = true;
                addPoint(pointAt(fingerX, fingerY));
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    addPoint(pointAt(fingerX, fingerY));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (drawing) {
                    drawing = false;
                    finish();
                }
                break;
            default:
                break;
        }
        invalidate();
        // Consuming every event, including a DOWN that hits no point, keeps MOVE and UP coming to
        // this view.
        return true;
    }

    private void addPoint(int index) {
        // Touches outside every circle (-1) and points already chosen are ignored, so each point
        // appears at most once, in the order first reached.
        if (index >= 0 && !selected.contains(index)) {
            selected.add(index);
        }
    }

    /**
     * 抬手：得到编号串，校验并回调，稍后清除连线
     */
    private void finish() {
        // A stroke that touched no point makes no callback and schedules no reset.
        if (selected.isEmpty()) {
            return;
        }
        StringBuilder code = new StringBuilder();
        for (int index : selected) {
            // Digits are one-based: selected 0, 1, 2, 5, 8 gives "12369".
            code.append(index + 1);
        }
        String drawn = code.toString();
        // With no password any non-empty pattern succeeds and is handed back for setting;
        // otherwise it must match digit for digit.
        if (passWord.length() == 0 || passWord.equals(drawn)) {
            callBack.checkedSuccess(drawn);
        } else {
            // Set before the callback, so the redraw that onTouchEvent requests shows the failed
            // pattern in red until the reset.
            error = true;
            callBack.checkedFail();
        }
        postDelayed(clearRunnable, 500);
    }

    /**
     * 手势绘制完成的回调
     */
    public interface GestureCallBack {
        /**
         * 设置密码时：绘制的编号串；校验时：密码一致
         */
        void checkedSuccess(String password);

        /**
         * 校验时密码不一致
         */
        void checkedFail();
    }
}
