// Stand-in for the Baidu map/location SDK: a plain FrameLayout that keeps its BaiduMap (overlays, status) and draws no map.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    boolean zoomControlsShown = true;
    boolean scaleControlShown = true;
    private float downX;
    private float downY;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 每次返回同一个 BaiduMap */
    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /** 销毁后不再回调地图状态 */
    public void onDestroy() {
        map.destroy();
    }

    /** 每个触摸事件原样交给 OnMapTouchListener */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        map.dispatchTouch(event);
        return super.dispatchTouchEvent(event);
    }

    /** 单指拖动平移地图：抬起时移动中心并回调状态变化 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            // The map moves once, when the finger lifts, while the SDK's view pans continuously
            // during the drag. Pinch and fling do nothing here.
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                if (Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    map.panBy(dx, dy);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
