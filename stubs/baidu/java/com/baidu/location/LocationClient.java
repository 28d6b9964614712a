// Stand-in for the Baidu map/location SDK: reports the position of the setting (system properties spsp.lat, spsp.lng, spsp.addr) on the main looper.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation fix = settingFix();
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(fix);
            }
            // scanSpan >= 1000 时重复定位，否则只定位一次（与 SDK 相同）
            if (started && option != null && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored here, whereas the SDK's client uses it to bind to its location
     * service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** 已启动时再次调用不做任何事 */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    /** 设置中的位置：spsp.lat / spsp.lng / spsp.addr，默认成都 */
    private static BDLocation settingFix() {
        BDLocation l = new BDLocation();
        l.setLatitude(Double.parseDouble(System.getProperty("spsp.lat", "30.6586")));
        l.setLongitude(Double.parseDouble(System.getProperty("spsp.lng", "104.0648")));
        l.addrStr = System.getProperty("spsp.addr", "四川省成都市");
        return l;
    }
}
