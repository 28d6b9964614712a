/*
 * Shows one record's details and its GPS track on a satellite Baidu map, starting from the "id"
 * and "flag" extras. Two POST requests run in parallel: one fills the text views, with an extra
 * block shown only when flag is 1, and the other loads an array of points with "latitude" and
 * "longitude" strings into the shared list. The track callback centres the map on the last point
 * through setLocation, which draws start and end markers, a red polyline and a rotated vehicle
 * marker. A map touch converts the pressed pixel to a coordinate, measures the spherical distance
 * to every point into latlngs, and getminIndex shows the nearest point's createTime when it is
 * within 100 m. The flag field allows one lookup per press, and it is cleared when the finger
 * lifts.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.SchoolBusLocation;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 校车定位详情
 */
@ContentView(R.layout.activity_school_bus_location_detail)
public class SchoolBusLocationDetailActivity extends BaseAppActivity {
    /**
     * Its lifecycle is forwarded in onResume, onPause and onDestroy, which the map view needs to
     * run and free its resources.
     */
    @ViewInject(R.id.schoolBusLocationDetailView)
    private MapView schoolBusLocationDetailView;

    /**
     * Sent as the "id" body parameter of both requests.
     */
    private String mID;
    /**
     * Read from the "flag" extra; the value 1 shows the extra detail block.
     */
    private int flags;
    private BaiduMap mBaiduMap;
    /**
     * Track points, replaced by the track response and shared by the drawing code and the touch
     * handler.
     */
    private JSONArray list;
    private BDLocation location;
    /**
     * The drawn route; getAngle reads its points, so it must be set before the vehicle marker is
     * built.
     */
    private Polyline mVirtureRoad;
    private Marker mMoveMarker;

    @ViewInject(R.id.layout_school_bus_location_police)
    private LinearLayout layout_school_bus_location_police;
    @ViewInject(R.id.detail_school_bus_location_chejia_number)
    private TextView detail_school_bus_location_chejia_number;
    @ViewInject(R.id.detail_school_bus_location_start_time)
    private TextView detail_school_bus_location_start_time;
    @ViewInject(R.id.detail_school_bus_location_end_time)
    private TextView detail_school_bus_location_end_time;
    @ViewInject(R.id.detail_school_bus_location_chepai_number)
    private TextView detail_school_bus_location_chepai_number;
    @ViewInject(R.id.detail_school_bus_location_fadongji_number)
    private TextView detail_school_bus_location_fadongji_number;
    @ViewInject(R.id.detail_school_bus_location_school)
    private TextView detail_school_bus_location_school;
    @ViewInject(R.id.detail_school_bus_location_driver_name)
    private TextView detail_school_bus_location_driver_name;
    @ViewInject(R.id.detail_school_bus_location_driver_ID)
    private TextView detail_school_bus_location_driver_ID;
    @ViewInject(R.id.detail_school_bus_location_driver_phone)
    private TextView detail_school_bus_location_driver_phone;
    @ViewInject(R.id.detail_school_bus_location_fuzeren_ID)
    private TextView detail_school_bus_location_fuzeren_ID;
    @ViewInject(R.id.detail_school_bus_location_szfzr)
    private TextView detail_school_bus_location_szfzr;
    @ViewInject(R.id.detail_school_bus_location_scfzr_phone)
    private TextView detail_school_bus_location_scfzr_phone;
    @ViewInject(R.id.detail_school_bus_location_shangbaoren)
    private TextView detail_school_bus_location_shangbaoren;
    @ViewInject(R.id.detail_school_bus_location_shangbao_time)
    private TextView detail_school_bus_location_shangbao_time;
    @ViewInject(R.id.detail_school_bus_location_quancheng_time)
    private TextView detail_school_bus_location_quancheng_time;

    /**
     * Radian values of one track point (E) and of the touched point (S), rewritten for each point
     * in the distance loop.
     */
    private double latE;
    private double lonE;
    private double latS;
    private double lonS;

    /**
     * Holds one distance in metres per track point, at the same index as in list.
     */
    private double [] latlngs;

    /**
     * Set true after a lookup and cleared on ACTION_UP, so one press triggers at most one lookup.
     */
    private boolean flag = false;
    /**
     * Pixel position of the last press; kept between touches, so a failed conversion leaves the
     * previous values.
     */
    private int x,y;
    @Override
    protected void init() {
        list = new JSONArray();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");
            flags = bundle.getInt("flag");
        }
        // The track callback uses location and mBaiduMap, which are set up in the lines after
        // these calls.
        getData(mID);
        getLocationData(mID);
        location = new BDLocation();
        schoolBusLocationDetailView.showZoomControls(false);
        mBaiduMap = schoolBusLocationDetailView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        mBaiduMap.setTrafficEnabled(false);//设置是否显示交通路况
        mBaiduMap.setMyLocationEnabled(true);//设置是否显示我的位置
    }

    private void getData(String id) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);

        HttpUtil.post(this, UrlConfig.XUNLUO_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject object = JSON.parseObject(str);
                // Only flag 1 reveals the extra layout and fills its six fields; other values
                // leave it as the layout defines it.
                if (flags==1) {
                    layout_school_bus_location_police.setVisibility(View.VISIBLE);
                    detail_school_bus_location_chejia_number.setText(Helper.value(object.getString(""), ""));//车架号
                    detail_school_bus_location_fadongji_number.setText(Helper.value(object.getString(""), ""));//发动机
                    detail_school_bus_location_driver_ID.setText(Helper.value(object.getString(""), ""));//司机ID
                    detail_school_bus_location_fuzeren_ID.setText(Helper.value(object.getString(""), ""));//负责人ID
                    detail_school_bus_location_shangbaoren.setText(Helper.value(object.getString(""), ""));//上报人
                    detail_school_bus_location_shangbao_time.setText(Helper.value(object.getString(""), ""));//上报时间
                }
                long start_time = object.getLongValue("");
                // A zero or negative time leaves the text unchanged instead of formatting it.
                if(start_time>0) {
                    detail_school_bus_location_start_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", start_time));//开始时间
                }
                long end_time = object.getLongValue("");
                if(end_time>0) {
                    detail_school_bus_location_end_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", end_time));//结束时间
                }
                detail_school_bus_location_chepai_number.setText(Helper.value(object.getString(""), ""));//车牌号
                detail_school_bus_location_school.setText(Helper.value(object.getString(""), ""));//所在学校
                detail_school_bus_location_driver_name.setText(Helper.value(object.getString(""), ""));//司机姓名
                detail_school_bus_location_driver_phone.setText(Helper.value(object.getString(""), ""));//司机手机号
                detail_school_bus_location_szfzr.setText(Helper.value(object.getString(""), ""));//所在负责人姓名
                detail_school_bus_location_scfzr_phone.setText(Helper.value(object.getString(""), ""));
                detail_school_bus_location_quancheng_time.setText(Helper.value(object.getString(""), ""));//全程时间
            }

            @Override
            public void complete(String data) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        schoolBusLocationDetailView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        schoolBusLocationDetailView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放内存
        schoolBusLocationDetailView.onDestroy();
    }

    private void getLocationData(String id) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);

        HttpUtil.post(this, UrlConfig.XUNLUO_GUIJI, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // Replaces the list created in init, so drawing and the touch handler see only the
                // new points.
                list = JSON.parseArray(str);

                // Sized to the point count so each distance index matches a list index.
                latlngs = new double[list.size()];
                if (list.size() > 0) {
                    double lat = 0;
                    double lng = 0;
                    try {
                        // The last point becomes the map centre; if parsing fails, lat and lng
                        // stay 0.
                        lat = Double.parseDouble(list.getJSONObject(list.size() - 1).getString("latitude"));
                        lng = Double.parseDouble(list.getJSONObject(list.size() - 1).getString("longitude"));
                    }catch(Exception e) {

                    }
                    location.setLatitude(lat);
                    location.setLongitude(lng);
                    // Centres the map and then draws the whole route through drawableWay.
                    setLocation(location);
                    // Registered only when the track has points, so getminIndex can always read
                    // latlngs[0].
                    schoolBusLocationDetailView.getMap().setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
                        @Override
                        public void onTouch(MotionEvent event) {
                            double lat = 0;
                            double lng = 0;
                            // Only the first press-down of a gesture starts a lookup; moves and
                            // further downs are skipped until ACTION_UP resets flag.
                            if (event.getAction() == MotionEvent.ACTION_DOWN && !flag) {
                                //坐标转换以及提取
                                try {
                                     x = new Float(event.getX()).intValue();
                                     y = new Float(event.getY()).intValue();

                                } catch (Exception e) {

                                }
                                Point point = new Point(x, y);
                                // The map projection turns the screen pixel into the coordinate
                                // under the finger.
                                LatLng pt = schoolBusLocationDetailView.getMap().getProjection()
                                        .fromScreenLocation(point);
                                // 计算点击位置到每个轨迹点的球面距离（米）
                                for (int i = 0; i < list.size(); i++) {
                                    try {
                                        // lat and lng live outside the loop, so a point that fails
                                        // to parse reuses the previous point's coordinates.
                                        lat = Double.parseDouble(list.getJSONObject(i).getString("latitude"));
                                        lng = Double.parseDouble(list.getJSONObject(i).getString("longitude"));
                                    } catch (Exception e) {

                                    }
                                        // Degrees to radians, since Math's trig functions take
                                        // radians.
                                        latS = pt.latitude * Math.PI / 180;
                                        latE = lat * Math.PI / 180;
                                        lonS = pt.longitude * Math.PI / 180;
                                        lonE = lng * Math.PI / 180;
                                    // Spherical law of cosines with an earth radius of 6371 km,
                                    // times 1000 for metres; e.g. two equator points 0.001° of
                                    // longitude apart give 1.745e-5 rad × 6371000 ≈ 111 m.
                                    double R = 6371;
                                    double d = Math.acos(Math.sin(latS) * Math.sin(latE) +
                                            Math.cos(latS) * Math.cos(latE) * Math.cos(lonE - lonS)) * R * 1000;
                                    latlngs[i] = d;
                                }
                                getminIndex();
                            }
                            // Lifting the finger allows the next press to do a lookup.
                            if (event.getAction() == MotionEvent.ACTION_UP){
                                flag = false;
                            }
                        }
                    });

                }
            }

            @Override
            public void complete(String data) {

            }
        });
    }

    /**
     *        	画点

     *      */
    private void drawableWay() {
        double lat = 0;
        double lng = 0;
        // Turns off the my-location layer that setLocation has just configured, so only the
        // markers and route below remain.
        mBaiduMap.setMyLocationEnabled(false);
        //根据坐标点集合绘制Marker

        if (list.size() > 0) {
            // Clears earlier overlays so that redrawing does not stack duplicate markers and
            // lines.
            mBaiduMap.clear();
            try {
                lat = Double.parseDouble(list.getJSONObject(0).getString("latitude"));
                lng = Double.parseDouble(list.getJSONObject(0).getString("longitude"));
            }catch(Exception e) {

            }
            // Markers and route are drawn only when the first point parsed to non-zero latitude
            // and longitude.
            if (lat != 0&&lng!=0) {
                LatLng ll = new LatLng(lat, lng);
                BitmapDescriptor b1 = BitmapDescriptorFactory
                        .fromResource(R.drawable.start_location);
                // zIndex 5 keeps the start and end markers above overlays drawn at a lower level.
                OverlayOptions m1 = new MarkerOptions().position(ll).icon(b1).zIndex(5);
                mBaiduMap.addOverlay(m1);


                LatLng l1 = new LatLng(Double.parseDouble(list.getJSONObject(list.size()-1).getString("latitude")), Double.parseDouble(list.getJSONObject(list.size()-1).getString("longitude")));
                BitmapDescriptor b2 = BitmapDescriptorFactory
                        .fromResource(R.drawable.end_location);
                OverlayOptions m2 = new MarkerOptions().position(l1).icon(b2).zIndex(5);
                mBaiduMap.addOverlay(m2);
                // The route and vehicle marker come after both end markers.
                initRoadData();

            }
        }
    }

    /**
     * Builds the route from the points in list order. An interior point whose previous and next
     * neighbours are both more than 100 m away is replaced by the next point. For example, with
     * A–B 150 m and B–C 120 m, the result is A, C, C, and if either gap is 100 m or less, B is
     * kept. The first and last points are always kept.
     */
    private void initRoadData() {
        List<LatLng> points = new ArrayList<>();
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    LatLng latLng = null;
                    LatLng latLng1 = null;
                    LatLng latLng2 =null;
                    if (i - 1 >= 0) {
                        latLng1 = new LatLng(Double.parseDouble(list.getJSONObject(i-1).getString("latitude")), Double.parseDouble(list.getJSONObject(i-1).getString("longitude")));
                    }
                    LatLng latLng3 = new LatLng(Double.parseDouble(list.getJSONObject(i).getString("latitude")), Double.parseDouble(list.getJSONObject(i).getString("longitude")));
                    if (i + 1 < list.size()) {
                        latLng2 = new LatLng(Double.parseDouble(list.getJSONObject(i+1).getString("latitude")), Double.parseDouble(list.getJSONObject(i+1).getString("longitude")));
                    }


                    if(latLng1!=null&&latLng3!=null&&latLng2!=null) {
                        double lengthPre = DistanceUtil.getDistance(latLng1, latLng3);
                        double lengthBack = DistanceUtil.getDistance(latLng3, latLng2);
                        if(lengthPre>100&&lengthBack>100) {

                            latLng = latLng2;
                        }else {

                            latLng = latLng3;
                        }
                    }else {
                        latLng = latLng3;
                    }

                    points.add(latLng);
                }
            }

        //添加到地图上
        if (points.size() < 2) {
            return;
        }
        //设置虚拟车的路线
        OverlayOptions ooPolyline = new PolylineOptions().points(points).width(10).color(Color.RED);
        mVirtureRoad = (Polyline) mBaiduMap.addOverlay(ooPolyline);

        //设置车辆
        OverlayOptions ooMarker = new MarkerOptions().flat(true).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.line))
                .position(points.get(0))
                .rotate((float) getAngle(0));
        mMoveMarker = (Marker) mBaiduMap.addOverlay(ooMarker);
    }

    /**
     * 根据点获取图标转的角度
     */
    private double getAngle(int startIndex) {
        // Index startIndex + 1 must exist in the route, otherwise no segment is defined.
        if ((startIndex + 1) >= mVirtureRoad.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = mVirtureRoad.getPoints().get(startIndex);
        LatLng endPoint = mVirtureRoad.getPoints().get(startIndex + 1);
        return getAngle(startPoint, endPoint);
    }

    /**
     * 根据两点算取图标转的角度
     */
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        // Equal longitudes give the MAX_VALUE sentinel from getSlope, which maps to 0 for a
        // northward step and 180 otherwise.
        double slope = getSlope(fromPoint, toPoint);
        if (slope == Double.MAX_VALUE) {
            if (toPoint.latitude > fromPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        // Westward segments, where the longitude decreases, get an extra 180 degrees.
        if (toPoint.longitude < fromPoint.longitude) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        // atan in degrees, plus 180 for westward steps, minus 90; e.g. (0,0)→(1,1) gives 45 − 90 =
        // −45, and (0,0)→(1,−1) gives −45 + 180 − 90 = 45.
        double angle = 180 * (radio / Math.PI) + deltAngle - 90;
        return angle;
    }

    /**
     * 算取斜率
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        // A vertical step is marked with Double.MAX_VALUE instead of dividing by zero.
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        // Latitude change over longitude change.
        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
        return slope;
    }


    private void setLocation(BDLocation location) {
        // The built location data uses the radius as accuracy and a fixed direction of 0.
        this.location = location;
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius())
                .direction(0)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        // 设置定位数据
        mBaiduMap.setMyLocationData(locData);
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.patrol);
        MyLocationConfiguration config = new MyLocationConfiguration(
                mCurrentMode, true, mCurrentMarker);

        // Uses the patrol icon in mCurrentMode, with direction display enabled.
        mBaiduMap.setMyLocationConfigeration(config);

        // Animates to the point at zoom level 17 before the route is drawn.
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLngZoom(new LatLng(location.getLatitude(), location
                        .getLongitude()), 17.0f);
        mBaiduMap.animateMapStatus(u);

        drawableWay();

    }

    /**
     * NORMAL mode, used for the location configuration in setLocation.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    /**
     * Linear scan for the smallest distance; the strict < keeps the first of equal minimums. For
     * example, [250, 80, 80] gives index 1, and since 80 < 100 that point's createTime is shown if
     * it is positive.
     */
    private void getminIndex() {
        int index = 0;
        double min = latlngs[0];
        for (int j = 0; j < latlngs.length; j++) {
            if (latlngs[j] < min) {
                min = latlngs[j];
                index = j;
            }
        }
        long createTime = list.getJSONObject(index).getLongValue("createTime");
        if(createTime>0&&latlngs[index]<100) {
            showCustomToast(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", createTime));
        }
        // Blocks further lookups until the next ACTION_UP.
        flag = true;
    }
}
