// Stand-in for the Baidu map/location SDK: screen <-> map for one MapStatus and view size (an immutable snapshot, safe off the main thread).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    /** 赤道上每度的米数 */
    private static final double METERS_PER_DEGREE = 111319.49;

    private final double centerLat;
    private final double centerLng;
    private final double metersPerPixel;
    private final int width;
    private final int height;

    /** 比例按百度级别约定：级别 z 时每像素约 2^(18-z) 米；视图中心是地图中心 */
    Projection(MapStatus status, int width, int height) {
        centerLat = status.target.latitude;
        centerLng = status.target.longitude;
        metersPerPixel = Math.pow(2, 18 - status.zoom);
        this.width = width;
        this.height = height;
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters / metersPerPixel);
    }

    public LatLng fromScreenLocation(Point point) {
        return at(point.x, point.y);
    }

    LatLng at(double x, double y) {
        double east = (x - width / 2.0) * metersPerPixel;
        double north = (height / 2.0 - y) * metersPerPixel;
        return new LatLng(centerLat + north / METERS_PER_DEGREE,
                centerLng + east / (METERS_PER_DEGREE * Math.cos(Math.toRadians(centerLat))));
    }
}
