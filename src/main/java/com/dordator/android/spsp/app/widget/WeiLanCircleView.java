/*
 * Draws one circle centred in the view, filled with p1 and then outlined with p2 at the same
 * radius. The radius starts at 200 and changes only through changeRaious, which also redraws the
 * view. The centre is recomputed in onSizeChanged each time the view is laid out with a new size.
 */
package com.dordator.android.spsp.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

public class WeiLanCircleView extends View {
    public WeiLanCircleView(Context context) {
        super(context);
        init();
    }
    float toScaleX;
    float toScaleY;
    private Paint p1;
    private Paint p2;
    public WeiLanCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WeiLanCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WeiLanCircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    float scaleSenterX=0;
    float scaleSenterY=0;
    float defaultScale=1;
    private float oldScaleX;
    /**
     * Every constructor calls this, so the paints exist before the first onDraw; the scale fields
     * all start from defaultScale, which is 1.
     */
    private void init(){
        toScaleX=defaultScale;
        toScaleY=defaultScale;
        oldScaleX=toScaleX;
        p1=new Paint();
        p1.setColor(0xbb50a3ef);
        p1.setAntiAlias(true);
        p1.setStyle(Paint.Style.FILL);
        p2=new Paint();
        p2.setColor(0x22222222);
        p2.setAntiAlias(true);
        p2.setStyle(Paint.Style.STROKE);
    }
    private float cur_radius=200;
    @Override
    protected void onDraw(Canvas canvas) {
        // Clears the whole canvas to transparent before drawing, so the fill and outline are
        // painted over an empty area.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);//清除画布
        canvas.drawCircle(scaleSenterX, scaleSenterY, cur_radius, p1);
        // Drawn after the fill so the outline sits on top of its edge.
        canvas.drawCircle(scaleSenterX, scaleSenterY, cur_radius, p2);
        super.onDraw(canvas);
    }


    /**
     * 更改半径
     */
    public void changeRaious(float r) {
        cur_radius=r;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The centre follows every size the view is laid out with. The division is on ints, so a
        // width of 301 gives a centre x of 150.
        scaleSenterX=w/2;
        scaleSenterY=h/2;
    }
}
