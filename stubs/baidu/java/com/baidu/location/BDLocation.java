// Stand-in for the Baidu map/location SDK: one position fix.
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    float radius;
    float direction;
    String addrStr;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Fixes from this stub's LocationClient report 0 here, whereas the SDK gives each fix's
     * accuracy radius.
     */
    public float getRadius() {
        return radius;
    }

    public float getDirection() {
        return direction;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
