/*
 * Shows one patrol record: a text panel from one POST request and the recorded track on a Baidu
 * satellite map from a second request. init reads the record id and a flag from the intent extras,
 * sends both requests with that id, and sets up the map. The track response is stored in the
 * shared list field, which setLocation, drawableWay, initRoadData and the touch listener all read.
 * The camera is centred on the last point, start and end markers and a red polyline are drawn, and
 * a flat marker is rotated to follow the first segment. Touching the map finds the nearest track
 * point and shows its creation time when that point lies within 100 m.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.SchoolXunLuo;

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
 * The ContentView layout provides every view that the ViewInject fields below are bound to.
 */
@ContentView(R.layout.activity_school_xun_luo_detail)
public class SchoolXunLuoDetailActivity extends BaseAppActivity {
    @ViewInject(R.id.schoolXunLuoDetailView)
    private MapView schoolXunLuoDetailView;
    @ViewInject(R.id.detail_school_xunluo_type)
    private TextView detail_school_xunluo_type;
    @ViewInject(R.id.detail_school_xunluo_danwei)
    private TextView detail_school_xunluo_danwei;
    @ViewInject(R.id.detail_school_xunluo_start_time)
    private TextView detail_school_xunluo_start_time;
    @ViewInject(R.id.detail_school_xunluo_end_time)
    private TextView detail_school_xunluo_end_time;
    @ViewInject(R.id.detail_school_xunluo_remark)
    private TextView detail_school_xunluo_remark;
    @ViewInject(R.id.layout_school_xunluo_police)
    private LinearLayout layout_school_xunluo_police;
    @ViewInject(R.id.detail_school_xunluo_tijiao_ren)
    private TextView detail_school_xunluo_tijiao_ren;
    @ViewInject(R.id.detail_school_xunluo_tijao_time)
    private TextView detail_school_xunluo_tijao_time;
    /**
     * Record id taken from the extras and sent as the "id" body parameter of both requests. It
     * stays null when the intent carries no extras.
     */
    private String mID;
    private LatLng geoPoint;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private BaiduMap mBaiduMap;
    private BDLocation location;
    /**
     * mMoveMarker and mVirtureRoad are assigned only in initRoadData, and only when the built
     * polyline has at least two points.
     */
    private Marker mMoveMarker;
    private Polyline mVirtureRoad;
    /**
     * Track points, each read as an object with string "latitude" and "longitude" and a numeric
     * "createTime". It starts as an empty array so that size checks run cleanly before the track
     * response arrives.
     */
    private JSONArray list;
    @Override
    protected void init()
    {
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        list = new JSONArray();
        Bundle bundle = this.getIntent().getExtras();
        // Without extras, mID stays null and flags stays 0, so the submitter panel is never shown.
        if(bundle != null){
            mID = bundle.getString("id");
            flags = bundle.getInt("flag");
        }
        // getData fills the text panel and getLocationData fills the map. Both post the same id.
        getData(mID);
        getLocationData(mID);
        // Starts as an empty location. getLocationData's callback writes the last track point into
        // it before passing it to setLocation.
        location = new BDLocation();
        schoolXunLuoDetailView.showZoomControls(false);
        mBaiduMap = schoolXunLuoDetailView.getMap();
        // Satellite imagery with the traffic layer off. The location layer is turned on here and
        // then turned off again by drawableWay.
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        mBaiduMap.setTrafficEnabled(false);
        mBaiduMap.setMyLocationEnabled(true); // 开启定位图层
    }
    /**
     * A value of 1 reveals the submitter name and submit time panel in getData's callback.
     */
    private int flags;
    private void getData(String id) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id",id);
        HttpUtil.post(SchoolXunLuoDetailActivity.this, UrlConfig.VERIFICATION_YZM, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                JSONObject object = JSON.parseObject(s);
                detail_school_xunluo_type.setText(Helper.value(object.getString(""),""));
                detail_school_xunluo_danwei.setText(Helper.value(object.getString(""),""));
                // getLongValue yields 0 for a missing value, and in that case the start time view
                // keeps its layout text.
                long startTime = object.getLongValue("");
                if (startTime>0){
                    detail_school_xunluo_start_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",startTime));
                }
                // When no positive end time is present, a string field is shown as it stands
                // instead of a formatted date.
                long endTime = object.getLongValue("");
                if (endTime>0){
                    detail_school_xunluo_end_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",endTime));
                } else {
                    detail_school_xunluo_end_time.setText(Helper.value(object.getString(""),""));
                }
                detail_school_xunluo_remark.setText(Helper.value(object.getString(""),""));
                if (flags==1) {
                    layout_school_xunluo_police.setVisibility(View.VISIBLE);
                    detail_school_xunluo_tijiao_ren.setText(Helper.value(object.getString(""),""));
                    detail_school_xunluo_tijao_time.setText(Helper.value(object.getString(""),""));
                }
            }

            @Override
            public void complete(String s) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView has to receive the activity's resume, pause and destroy calls so that its
        // rendering follows the activity lifecycle.
        schoolXunLuoDetailView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        schoolXunLuoDetailView.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        schoolXunLuoDetailView.onDestroy();
    }
    private void getLocationData( String id) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id",id);
        HttpUtil.post(SchoolXunLuoDetailActivity.this, UrlConfig.VERIFICATION_YZM, params, new HttpUtil.Ok() {
            @Override
            public void success(String s)  {
                // latlngs is sized to match list, so index j of latlngs always holds the distance
                // for track point j.
                list = JSON.parseArray(s);
                latlngs = new double[list.size()];
                double longitude = 0,latitude = 0;
                // On an empty track, nothing is centred or drawn and no touch listener is
                // installed. Every later step can therefore assume list has at least one entry.
                if (list.size()>0){
                    try {
                        // If parsing fails, the coordinates stay at 0,0 and the camera is still
                        // moved there.
                        latitude = Double.parseDouble(list.getJSONObject(list.size()-1).getString("latitude"));
                        longitude = Double.parseDouble(list.getJSONObject(list.size()-1).getString("longitude"));
                    }catch (Exception e){}
                    location.setLatitude(latitude);
                    location.setLongitude(longitude);
                    setLocation(location);
                    schoolXunLuoDetailView.getMap().setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
                        @Override
                        public void onTouch(MotionEvent event) {
                            double longitude = 0,latitude = 0;
                            // Only one lookup runs per gesture. flag is set by getminIndex and
                            // cleared on ACTION_UP, so moves and repeated downs are ignored until
                            // the finger lifts.
                            if(event.getAction() == MotionEvent.ACTION_DOWN&&!flag)
                            {
                                try {
                                    x = new Float(event.getX()).intValue();
                                    y = new Float(event.getY()).intValue();
                                }catch (Exception e){}
                                Point point = new Point(x, y);
                                // Converts the touched pixel into map coordinates using the
                                // current projection, so the result follows the present zoom and
                                // pan.
                                LatLng latLng = schoolXunLuoDetailView.getMap().getProjection().fromScreenLocation(point);
                                for (int j = 0; j < list.size(); j++) {
                                    try {
                                        latitude = Double.parseDouble(list.getJSONObject(j).getString("latitude"));
                                        longitude = Double.parseDouble(list.getJSONObject(j).getString("longitude"));
                                    }catch (Exception e){}
                                    // Spherical law of cosines on a 6371 km sphere, converted to
                                    // metres. For example, two points 0.001° of latitude apart
                                    // give acos(cos(1.745e-5)) × 6371 ≈ 0.1112 km, which is about
                                    // 111 m.
                                    latS = latLng.latitude * Math.PI/ 180;
                                    latE = latitude * Math.PI/ 180;
                                    lonS = latLng.longitude * Math.PI/ 180;
                                    lonE = longitude * Math.PI/ 180;
                                    double R = 6371;
                                    double d = Math.acos(Math.sin(latS) * Math.sin(latE) +
                                            Math.cos(latS) * Math.cos(latE) * Math.cos(lonE - lonS)) * R;
                                    d = d * 1000;
                                    latlngs[j] = d;
                                }
                                getminIndex();
                            }
                            if (event.getAction() == MotionEvent.ACTION_UP){
                                flag = false;
                            }
                        }
                    });
                }
            }
            @Override
            public void complete(String s) {

            }
        });
    }
    /**
     * Radian inputs of the most recent distance calculation. They are overwritten for every track
     * point.
     */
    private double latS;
    private double latE;
    private double lonS;
    private double lonE;
    /**
     * Distances in metres from the last touch point to each track point, filled in by the touch
     * listener.
     */
    private double[] latlngs;
    private boolean flag= false;
    /**
     * Pixel position of the last ACTION_DOWN. The previous values remain if the conversion throws.
     */
    private int x,y;
    private void setLocation(BDLocation location) {
        this.location = location;
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(location.getRadius()).direction(0)
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.patrol);
        // The patrol icon marks the location point in NORMAL mode, so the camera is not locked to
        // follow it.
        MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, true,mCurrentMarker);
        mBaiduMap.setMyLocationConfigeration(config);
        // Zoom 17 centred on the last track point. drawableWay then clears overlays, which does
        // not undo this camera move.
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLngZoom(new LatLng(location.getLatitude(),
                        location.getLongitude()), 17);
        mBaiduMap.animateMapStatus(u);
        drawableWay();
    }
    private void drawableWay(){
        mBaiduMap.setMyLocationEnabled(false); // 隐藏定位图层
        double latitude = 0,longitude = 0;
        if (list.size()>0){
            // Removes earlier markers and lines so that a second call does not stack overlays.
            mBaiduMap.clear();
            try {
                latitude = Double.parseDouble(list.getJSONObject(0).getString("latitude"));
                longitude = Double.parseDouble(list.getJSONObject(0).getString("longitude"));
            }catch (Exception e){}
            // Only the first point is checked for 0,0. The end point and the road points below are
            // parsed without a catch.
            if (latitude != 0&&longitude != 0){
                LatLng mLatLng = new LatLng(latitude,longitude);
                BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.start_location);
                OverlayOptions options = new MarkerOptions().position(mLatLng).icon(mCurrentMarker).zIndex(5);
                mBaiduMap.addOverlay(options);

                // The end marker uses the last entry, so with a single point the start and end
                // markers overlap.
                LatLng p2 = new LatLng(Double.parseDouble(list.getJSONObject(list.size()-1).getString("latitude")),Double.parseDouble(list.getJSONObject(list.size()-1).getString("longitude")));
                BitmapDescriptor mCurrentMarker2 = BitmapDescriptorFactory.fromResource(R.drawable.end_location);
                OverlayOptions options2 = new MarkerOptions().position(p2).icon(mCurrentMarker2).zIndex(5);
                mBaiduMap.addOverlay(options2);
                initRoadData();
            }
        }
    }
    /**
     * Builds the polyline from the track. An interior point whose segments on both sides exceed
     * 100 m is replaced by its successor. For example, A, B, C with AB = 150 m and BC = 200 m
     * gives A, C, C, because C is also added again in its own turn.
     */
    private void initRoadData() {
        LatLng prell,curll,backll;
        List<LatLng> polylines = new ArrayList<>();
        for (int i = 0; i <list.size() ; i++) {
            prell=null;
            if(i-1>=0){
                prell = new LatLng(Double.parseDouble(list.getJSONObject(i-1).getString("latitude")),Double.parseDouble(list.getJSONObject(i-1).getString("longitude")));
            }
            curll = new LatLng(Double.parseDouble(list.getJSONObject(i).getString("latitude")),Double.parseDouble(list.getJSONObject(i).getString("longitude")));
            backll=null;
            if(i+1<list.size()){
                backll = new LatLng(Double.parseDouble(list.getJSONObject(i+1).getString("latitude")),Double.parseDouble(list.getJSONObject(i+1).getString("longitude")));
            }
            if (prell!=null&&curll!=null&&backll!=null){
                double lengthPre = DistanceUtil.getDistance(prell, curll);
                double lengthBack = DistanceUtil.getDistance(curll, backll);
                if (lengthPre>100&&lengthBack>100){
                    polylines.add(backll);
                }else{
                    polylines.add(curll);
                }
            }else {
                polylines.add(curll);
            }
        }
        // A polyline needs at least two points. Fewer than that leaves mVirtureRoad and
        // mMoveMarker unset.
        if (polylines.size()>=2){
            OverlayOptions polylineOptions = new PolylineOptions().points(polylines).width(10).color(Color.RED);
            mVirtureRoad = (Polyline) mBaiduMap.addOverlay(polylineOptions);
            OverlayOptions markerOptions = new MarkerOptions().flat(true)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.line))
                    .position(polylines.get(0))
                    .rotate((float) getAngle(0));
            mMoveMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
        }
    }
    private double getAngle(int startIndex) {
        // Requires a following point. Index 0 is valid here because callers only reach this after
        // the two-point check.
        if ((startIndex + 1) >= mVirtureRoad.getPoints().size()) {
            throw new RuntimeException("index out of bonds");
        }
        LatLng startPoint = mVirtureRoad.getPoints().get(startIndex);
        LatLng endPoint = mVirtureRoad.getPoints().get(startIndex+1);
        return getAngle(startPoint, endPoint);
    }
    private double getAngle(LatLng fromPoint, LatLng toPoint) {
        double slope = getSlope(fromPoint, toPoint);
        // For equal longitudes, the segment points to 0 if it heads north and to 180 otherwise.
        // This includes two identical points.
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
        // For example, a segment due east has slope 0, giving 0 + 0 − 90 = −90. Due west gives 0 +
        // 180 − 90 = 90. Northeast at slope 1 gives 45 − 90 = −45.
        double radian = Math.atan(slope);
        double angle = 180 * (radian / Math.PI) + deltAngle - 90;
        return angle;
    }

    /**
     * 计算两点连线的斜率
     */
    private double getSlope(LatLng fromPoint, LatLng toPoint) {
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((toPoint.latitude - fromPoint.latitude) /(toPoint.longitude - fromPoint.longitude));
        return slope;
    }
    private void getminIndex(){
        // The strict comparison keeps the earliest index when distances tie. For example, {120,
        // 80, 80} gives index 1.
        int minIndex = 0;
        for (int i = 0; i < latlngs.length; i++) {// 循环遍历数组
            if (latlngs[i] < latlngs[minIndex]) {// 如果当前元素小于最小值
                minIndex = i;// 把当前角标赋值给minIndex
            }
        }
        JSONObject order = (JSONObject) list.get(minIndex);
        long createTime = order.getLongValue("createTime");
        // The creation time is shown only when the nearest point is under 100 m from the touch and
        // has a positive time.
        if (createTime>0&&latlngs[minIndex] < 100){
            showCustomToast(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",createTime));
        }
        // Blocks further lookups until the touch listener sees ACTION_UP.
        flag=true;
    }
}
