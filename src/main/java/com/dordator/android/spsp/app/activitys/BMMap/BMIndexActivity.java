package com.dordator.android.spsp.app.activitys.BMMap;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.BDLocationOpr;
import com.dordator.android.spsp.app.widget.BMMapTypeDialog;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

@ContentView(R.layout.activity_bm_index)
public class BMIndexActivity extends BaseAppActivity {
    @ViewInject(R.id.mapBaiDuView)
    private MapView mapBaiDuView;
    private BaiduMap mBaiduMap;
    BitmapDescriptor bdicon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map);

    private JSONArray list;
    private String mID;
    private double lats;
    private double lngs;
    private Bundle bundle;
    private BDLocation location;
    private double lg, lt;
    private BDLocationOpr locationOpr;
    private int cate;


    @Override
    protected void init() {
        bundle = getIntent().getExtras();
        mBaiduMap = mapBaiDuView.getMap();
        mapBaiDuView.showZoomControls(false);
        location = new BDLocation();
        list = new JSONArray();
        Double lat = bundle.getDouble("lat");
        Double lng = bundle.getDouble("lng");
        String name = bundle.getString("name");

        locationOpr = new BDLocationOpr(new BDLocationOpr.OnLocationResult() {
            @Override
            public void onOk(BDLocation location) {
                lg = location.getLongitude();
                lt = location.getLatitude();
            }
        }, this);
        locationOpr.startGPS();

        if (lat != 0) {
            LatLng latlny = new LatLng(lat, lng);

            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(latlny)
                    .zoom(17)
                    .build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mMapStatus);
            showppop(latlny, name);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latlny)
                    .icon(bdicon)
                    .draggable(true);
            mBaiduMap.addOverlay(markerOptions);


            mBaiduMap.clear();
            mBaiduMap.setMyLocationEnabled(true);
            mBaiduMap.setMapStatus(mMapStatusUpdate);
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(0f)
                    .latitude(lat)
                    .longitude(lng).build();
            mBaiduMap.setMyLocationData(locData);
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.COMPASS, true, bdicon);
            mBaiduMap.setMyLocationConfigeration(config);
        } else {
            LatLng latlny = new LatLng(lt, lg);
            MapStatus mMapStatus = new MapStatus.Builder()
                    .target(latlny)
                    .zoom(17)
                    .build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);

            locationOpr.stopGPS();
            locationOpr = new BDLocationOpr(new BDLocationOpr.OnLocationResult() {
                @Override
                public void onOk(BDLocation location) {
                    lg = location.getLongitude();
                    lt = location.getLatitude();
                    mBaiduMap.setMyLocationEnabled(true);
                    MyLocationData locData = new MyLocationData.Builder()
                            .accuracy(0)
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                            .direction(0f)
                            .latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    mBaiduMap.setMyLocationData(locData);
                    MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.COMPASS, true, bdicon);
                    mBaiduMap.setMyLocationConfigeration(config);
                }
            }, this);
            locationOpr.startGPS();

        }
    }

    private void showppop(LatLng latlny, String name) {
        View pop = View.inflate(getApplicationContext(), R.layout.list_item_mapmark, null);
        MapViewLayoutParams layoutParams = new MapViewLayoutParams.Builder()
                .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                .position(latlny)
                .width(MapViewLayoutParams.WRAP_CONTENT)
                .height(MapViewLayoutParams.WRAP_CONTENT)
                .build();
        TextView title = (TextView) pop.findViewById(R.id.txtTilte);
        title.setText(name);
        mapBaiDuView.addView(pop, layoutParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationOpr != null) {
            locationOpr.stopGPS();
        }
    }

    @Event(R.id.imgChangeMapView)
    private void mapTypeClick(View view) {

        new BMMapTypeDialog(this, new BMMapTypeDialog.onItemClick() {
            @Override
            public void onClick(JSONObject object) {
                cate = object.getIntValue("category");
                String name = object.getString("name");
                if (cate == 1) {
                    getData("th", name);
                } else if (cate == 2) {
                    getData("jw", name);
                }
            }
        }).show("");
    }

    private void getData(String category, String name) {
        EGRequestParams par = new EGRequestParams();
        par.addBodyParameter("distance", "3000");
        par.addBodyParameter("lg", lg + "");
        par.addBodyParameter("lt", lt + "");
        par.addBodyParameter("category", category);
        par.addBodyParameter("name", name);
        HttpUtil.post(this, UrlConfig.BM_MAP_SEARCH_RESULT, par, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                list = JSON.parseArray(response);
                mBaiduMap.clear();
                if (list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        list.getJSONObject(i);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("list", list.toJSONString());
                    bundle.putString("cate", cate + "");
                    startActivity(BMMapSearchResultDialog.class, "查找结果", bundle);
                } else {
                    showCustomToast("附近未查询出相关结果！");
                }

            }

            @Override
            public void complete(String response) {

            }
        });
    }
}
