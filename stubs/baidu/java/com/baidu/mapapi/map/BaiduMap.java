// Stand-in for the Baidu map/location SDK: the map's state in memory (overlays, status, my-location data); status changes reach the listener on the main looper.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    private final MapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    final List<Overlay> overlays = new ArrayList<>();
    /** 默认为百度 SDK 自己的默认中心（北京）与级别 12 */
    volatile MapStatus status = new MapStatus(new LatLng(39.914884, 116.403883), 12f);
    InfoWindow infoWindow;
    int mapType = 1;
    boolean trafficEnabled;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    MyLocationConfiguration myLocationConfiguration;
    private OnMapStatusChangeListener statusListener;
    private OnMapTouchListener touchListener;
    private boolean destroyed;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** MarkerOptions 得到 Marker，PolylineOptions 得到 Polyline */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.toOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /** 清除所有覆盖物和 InfoWindow */
    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStatus(update.applyTo(status));
    }

    /**
     * Applies the change at once, as setMapStatus does, where the SDK animates it over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        changeStatus(update.applyTo(status));
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    /** 当前状态与视图大小的快照，任何线程可用，从不为 null */
    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    void dispatchTouch(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    /** 内容随手指移动 (dx, dy) 像素，中心反向移动 */
    void panBy(float dx, float dy) {
        MapStatus s = status;
        LatLng center = getProjection().at(view.getWidth() / 2.0 - dx, view.getHeight() / 2.0 - dy);
        changeStatus(new MapStatus(center, s.zoom));
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** 只在状态真的改变时回调 start、change、finish */
    private void changeStatus(MapStatus next) {
        final MapStatus s = new MapStatus(next.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
        MapStatus old = status;
        if (s.zoom == old.zoom && s.target.latitude == old.target.latitude
                && s.target.longitude == old.target.longitude) {
            return;
        }
        status = s;
        handler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener l = statusListener;
                if (l != null && !destroyed) {
                    // All three callbacks run back to back in one posted task, whereas the SDK
                    // calls onMapStatusChange repeatedly while a gesture or animation runs.
                    l.onMapStatusChangeStart(s);
                    l.onMapStatusChange(s);
                    l.onMapStatusChangeFinish(s);
                }
            }
        });
    }
}
