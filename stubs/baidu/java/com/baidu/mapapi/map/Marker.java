// Stand-in for the Baidu map/location SDK: a marker kept by its BaiduMap.
package com.baidu.mapapi.map;

public final class Marker extends Overlay {
    final MarkerOptions options;

    Marker(MarkerOptions options) {
        this.options = options;
    }
}
