// Stand-in for the Baidu map/location SDK: layout params of a view added to a MapView (the stand-in lays it out as a FrameLayout child).
package com.baidu.mapapi.map;

import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

public final class MapViewLayoutParams extends ViewGroup.LayoutParams {
    public enum ELayoutMode { mapMode }

    final ELayoutMode layoutMode;
    final LatLng position;

    MapViewLayoutParams(int width, int height, ELayoutMode layoutMode, LatLng position) {
        super(width, height);
        this.layoutMode = layoutMode;
        this.position = position;
    }

    public static final class Builder {
        private ELayoutMode layoutMode = ELayoutMode.mapMode;
        private LatLng position;
        private int width = WRAP_CONTENT;
        private int height = WRAP_CONTENT;

        public Builder() {
        }

        public Builder layoutMode(ELayoutMode layoutMode) {
            this.layoutMode = layoutMode;
            return this;
        }

        public Builder position(LatLng position) {
            this.position = position;
            return this;
        }

        public Builder width(int width) {
            this.width = width;
            return this;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * Builds even with no position; the Baidu SDK throws IllegalStateException when mapMode
         * has no position.
         */
        public MapViewLayoutParams build() {
            return new MapViewLayoutParams(width, height, layoutMode, position);
        }
    }
}
