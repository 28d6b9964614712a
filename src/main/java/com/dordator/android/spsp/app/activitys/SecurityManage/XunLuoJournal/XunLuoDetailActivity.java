package com.dordator.android.spsp.app.activitys.SecurityManage.XunLuoJournal;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次巡逻的轨迹：XUNLUO_GUIJI（id）的各点按上传顺序连成折线画在地图上，并显示点数。
 */
@ContentView(R.layout.activity_xunluo_detail)
public class XunLuoDetailActivity extends BaseAppActivity {

    @ViewInject(R.id.mapView)
    private MapView mapView;
    @ViewInject(R.id.txtPoints)
    private TextView txtPoints;
    private String id;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.XUNLUO_GUIJI, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONArray rows = JSON.parseArray(result);
                List<LatLng> points = new ArrayList<>();
                for (int i = 0; rows != null && i < rows.size(); i++) {
                    JSONObject p = rows.getJSONObject(i);
                    points.add(new LatLng(p.getDoubleValue("latitude"), p.getDoubleValue("longitude")));
                }
                txtPoints.setText("共 " + points.size() + " 个轨迹点");
                if (points.size() >= 2) {
                    mapView.getMap().addOverlay(new PolylineOptions().points(points).width(10).color(Color.RED));
                }
                if (points.size() > 0) {
                    mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(points.get(0), 17f));
                }
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
