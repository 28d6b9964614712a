// Stand-in for the Baidu map/location SDK: the options of a LocationClient; only the scan span changes what the stand-in does.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    int scanSpan;

    public LocationClientOption() {
    }

    /** 发起定位请求的间隔(ms)，>=1000 时按此间隔重复定位，否则只定位一次 */
    public void setScanSpan(int span) {
        scanSpan = span;
    }

    // 以下选项只被接受：定位来源只有设置中的位置，坐标按 bd09ll 原样返回，地址总是给出
    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String type) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }
}
