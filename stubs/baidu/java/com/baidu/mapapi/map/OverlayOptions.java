// Stand-in for the Baidu map/location SDK: what an Overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    OverlayOptions() {
    }

    abstract Overlay toOverlay();
}
