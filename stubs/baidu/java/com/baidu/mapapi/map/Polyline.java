// Stand-in for the Baidu map/location SDK: a line kept by its BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {
    private final List<LatLng> points;
    final int width;
    final int color;

    Polyline(List<LatLng> points, int width, int color) {
        this.points = points;
        this.width = width;
        this.color = color;
    }

    /** 即 PolylineOptions.points() 给出的那个列表 */
    public List<LatLng> getPoints() {
        return points;
    }
}
