/*
 * Wraps a Baidu LocationClient. The constructor configures the client and registers one listener;
 * startGPS and stopGPS only start and stop that client.
 */
package com.dordator.android.spsp.app.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：startGPS() 开始定位，每次定到位置回调 OnLocationResult.onOk，stopGPS() 停止。
 */
public class BDLocationOpr {

    /** 定位间隔（毫秒） */
    private static final int SCAN_SPAN = 5000;

    public interface OnLocationResult {
        void onOk(BDLocation location);
    }

    private final LocationClient client;

    public BDLocationOpr(final OnLocationResult result, Context context) {
        // Uses the application context so the client doesn't keep a passed Activity alive.
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // With a 5000 ms span the client keeps reporting about every five seconds until stopGPS,
        // rather than reporting once.
        option.setScanSpan(SCAN_SPAN);
        client.setLocOption(option);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Each location the SDK delivers is passed through unchanged; result must be
                // non-null.
                result.onOk(location);
            }
        });
    }

    public void startGPS() {
        client.start();
    }

    public void stopGPS() {
        client.stop();
    }
}
