// Stand-in for the Baidu map/location SDK: receives the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
