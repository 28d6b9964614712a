/*
 * Loads a device's track history for the time range passed in the intent extras and draws it on a
 * Baidu map. init sets up the map first, then reads deviceID, startDate and endDate and posts the
 * query. When the reply's state is "0", the devices array goes to guiji. guiji builds the point
 * list, records the first and last points in fields, draws start and end markers and a polyline,
 * and centres the map on the middle of the points' bounding box.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * gps车轨迹展示
 */
@ContentView(R.layout.activity_gps_car_guiji)
public class GpsCarGuiJiActivity extends BaseAppActivity {
    private Context context;
    /**
     * These three come from the extras in initData and are sent as DeviceID, StartTime and
     * EndTime; the search screen builds both dates as "yyyy-MM-dd HH:mm" strings.
     */
    private String deviceID;
    private String startDate;
    private String endDate;

    MapView mMapView = null;
    BaiduMap mBaiduMap;
    /**
     * Reassigned by each marker method, so it holds whichever icon was built last.
     */
    private BitmapDescriptor centerBmpDesptor;
    /**
     * Set to the overlay returned when a track of two or more points is drawn.
     */
    Polyline mPolyline;
    //定义起点、终点经纬度坐标
    private double latStart;
    private double lngStart;
    private double latEnd;
    private double lngEnd;

    @Override
    protected void init() {
        // initView must run first because the request started in initData draws on mBaiduMap,
        // which initMap assigns.
        initView();
        initData();
    }

    private void initData() {
        // Expects extras to be present; the search screen always puts all three keys.
        Bundle bundle = this.getIntent().getExtras();
        deviceID = bundle.getString("deviceID");
        endDate = bundle.getString("endDate");
        startDate = bundle.getString("startDate");
        GetDevicesHistory();

    }

    protected void initView() {
        context = this;
        initMap();
    }

    private void initMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        //隐藏地图上的图标或缩放控件
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        //设置地图的默认缩放大小
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(17);
        mBaiduMap.setMapStatus(mapStatusUpdate);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
    }

    /**
     * 设置中心点
     */
    private void setCerterLocation(LatLng center) {
        // Target and zoom go in one status update, so the map moves and zooms in a single step.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(center)
                .zoom(15)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }


    /*
    *
    * 终端历史数据
    */
    private void GetDevicesHistory() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("DeviceID", deviceID);
        para.addBodyParameter("StartTime", startDate);
        para.addBodyParameter("EndTime", endDate);
        para.addBodyParameter("TimeZones", UrlConfig.TimeZones);
        para.addBodyParameter("ShowLBS", "0");
        para.addBodyParameter("MapType", UrlConfig.MapType);
        para.addBodyParameter("SelectCount", "999999");
        para.addBodyParameter("key", UrlConfig.key);
        // Only a success callback is given here, so this screen reacts to parsed replies and
        // nothing else.
        new HttpUtil().gpsPost(this, UrlConfig.GPS_SERVER + "GetDevicesHistory", para, new HttpUtil.onNetOpr() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                final String state = jsonObject.getString("state");
                // "2002" shows a no-track toast and "0" draws the track. Any other state is turned
                // into a message by GpsResultMsgType.getErrorInfo.
                if ("2002".equals(state)) {
                    showCustomToast("查询无相应轨迹");
                } else if ("0".equals(state)) {
                    // The devices field is read as a string and parsed again into an array.
                    JSONArray jsonArray = JSON.parseArray(jsonObject.getString("devices"));
                    guiji(jsonArray);
                } else {
                    showCustomToast(GpsResultMsgType.getErrorInfo(state));
                }
            }

        });

    }

    /**
     * 轨迹方法
     *
     * @param jsonArray
     */
    private void guiji(JSONArray jsonArray) {
        //轨迹经纬度的最大值和最小值
        double latStand = 0;
        double lngStand = 0;
        // The minimums start from element 0, so the array must hold at least one point. The
        // maximums start at 0 and grow in the loop.
        double latStandSmall = Double.parseDouble(jsonArray.getJSONObject(0).getString("lat"));
        double lngStandSmall = Double.parseDouble(jsonArray.getJSONObject(0).getString("lng"));
        //构造地理位置点
        List<LatLng> points = new ArrayList<LatLng>();
        // In one pass this records the start and end points, widens the bounding box and collects
        // the points. With a single element, both i == 0 and i == size - 1 hold, so start and end
        // are the same point.
        for (int i = 0; i < jsonArray.size(); i++) {
            double lat = Double.parseDouble(jsonArray.getJSONObject(i).getString("lat"));
            double lng = Double.parseDouble(jsonArray.getJSONObject(i).getString("lng"));
            if (i == 0) {
                latStart = lat;
                lngStart = lng;
            }
            if (i == jsonArray.size() - 1) {
                latEnd = lat;
                lngEnd = lng;
            }

            if (latStand < lat) {
                latStand = lat;
            }
            if (latStandSmall > lat) {
                latStandSmall = lat;
            }
            if (lngStand < lng) {
                lngStand = lng;
            }
            if (lngStandSmall > lng) {
                lngStandSmall = lng;
            }
            LatLng p = new LatLng(lat, lng);
            points.add(p);
        }
        // The line and markers are drawn only for two or more points; with one point the map is
        // only recentred. clear() runs first so an earlier track's overlays are removed.
        if (points.size() > 1) {
            //构建轨迹线参数
            OverlayOptions ooPolyline = new PolylineOptions().width(10)
                    .color(0xFF5298FF).points(points);
            mMapView.getMap().clear();
            addStartOverlay(latStart, lngStart);
            addEndOverlay(latEnd, lngEnd);
            mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
        }
        // Midpoint of the box: with a minimum latitude of 30.0 and a maximum of 30.2, this gives
        // 0.1 + 30.0 = 30.1.
        double centerLat = ((latStand - latStandSmall) / 2) + latStandSmall; //中心点纬度
        double centerLng = ((lngStand - lngStandSmall) / 2) + lngStandSmall; //中心点经度
        LatLng center = new LatLng(centerLat, centerLng);
        setCerterLocation(center);
    }

    /**
     * 起点
     */
    private void addStartOverlay(double deviceLat, double deviceLng) {
        centerBmpDesptor = BitmapDescriptorFactory.fromResource(R.drawable.qiico);

        OverlayOptions options = new MarkerOptions()
                .icon(centerBmpDesptor)
                .position(new LatLng(deviceLat, deviceLng));
        mBaiduMap.addOverlay(options);
    }

    /**
     * 终点
     */
    private void addEndOverlay(double deviceLat, double deviceLng) {
        centerBmpDesptor = BitmapDescriptorFactory.fromResource(R.drawable.zhongico);

        OverlayOptions options = new MarkerOptions()
                .icon(centerBmpDesptor)
                .position(new LatLng(deviceLat, deviceLng));
        mBaiduMap.addOverlay(options);
    }
}
