/*
 * Draws a rounded on/off track with a round thumb directly on a Canvas, sized by default to 50 x
 * 28 dp. nowStatus is the only state. onDraw reads it for the colour and the thumb position, and
 * each change to it or to the enabled flag is followed by invalidate so the view repaints.
 */
package com.dordator.android.spsp.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关控件：点一下切换开/关并回调 OnChangedListener；setChecked 只改状态、不回调。
 */
public class WiperSwitch extends View {

    private boolean nowStatus = false;
    private OnChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 50 x 28 dp default unless the parent forces a size (EXACTLY) or
        // caps it (AT_MOST). At density 2 the default is 100 x 56 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2f;
        // 轨道：开为绿色，关为灰色；不可用时变淡
        paint.setColor(nowStatus ? 0xFF4CD964 : 0xFFCCCCCC);
        // Set after setColor because setColor also replaces the alpha. A disabled switch draws at
        // 120 of 255.
        paint.setAlpha(isEnabled() ? 255 : 120);
        rect.set(0, 0, width, height);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 圆形滑块：开在右边，关在左边
        paint.setColor(0xFFFFFFFF);
        paint.setAlpha(255);
        // Thumb gap: a 56 px tall switch gives an inset of 4 px, so the thumb radius is 28 - 4 =
        // 24 px, centred vertically.
        float inset = height / 14f;
        float cx = nowStatus ? width - radius : radius;
        canvas.drawCircle(cx, radius, radius - inset, paint);
    }

    @Override
    public boolean performClick() {
        // The state flips before the listener runs, so the listener receives the new value.
        // super.performClick then runs any OnClickListener.
        nowStatus = !nowStatus;
        invalidate();
        if (listener != null) {
            listener.OnChanged(this, nowStatus);
        }
        return super.performClick();
    }

    public void setChecked(boolean checked) {
        if (nowStatus != checked) {
            nowStatus = checked;
            invalidate();
        }
    }

    public boolean getNowStatus() {
        return nowStatus;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    /**
     * 开关状态改变的回调
     */
    public interface OnChangedListener {
        void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
    }
}
