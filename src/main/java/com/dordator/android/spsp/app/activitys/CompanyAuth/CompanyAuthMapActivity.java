/*
 * Lets the user pick a latitude and longitude on a Baidu map and returns them to the caller as an
 * activity result. init sets up the map, and initMap builds the location helper. The first
 * location fix centers the map and seeds weidu and jingdu. After that, each finished pan or zoom
 * overwrites them with the map center. The OK menu item returns the last stored pair, and
 * onDestroy stops location updates and releases the map view.
 */
package com.dordator.android.spsp.app.activitys.CompanyAuth;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.BDLocationOpr;

/**
 * <p>Description:
 * <p> 百度地图选择经纬度
 * <p>
 */
@ContentView(R.layout.activity_map)
public class CompanyAuthMapActivity extends BaseAppActivity {
    @ViewInject(R.id.bmapView)
    private MapView bmapView;

    @ViewInject(R.id.mapdate)
    private TextView mapdate;
    @ViewInject(R.id.point)
    private ImageView point;
    @ViewInject(R.id.ll_showjw)
    private LinearLayout ll_showjw;
    private BaiduMap baiduMap;
    /**
     * 是否是第一次定位
     **/
    boolean isFirstLoc = true;
    /**
     * 定位类
     **/
    private BDLocationOpr bdOpr;
    private BDLocation location;
    String wd;
    String jd;
    /**
     * weidu and jingdu hold the coordinate that tb_ok returns. They are written by the first
     * location fix and then by every finished map movement, so the latest of these wins.
     */
    double weidu;  //纬度
    double jingdu; //经度


    @Override
    protected void init() {
        // The SDK is initialized before the map object is fetched from bmapView and before any
        // other map call.
        SDKInitializer.initialize(getApplicationContext());
        // Reset so that the first fix after this screen opens recenters the map.
        isFirstLoc = true;
        bmapView.showZoomControls(false);
        baiduMap = bmapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        initMap();
        bdOpr.startGPS();
    }

    /**
     * 初始化百度地图定位
     */
    private void initMap() {
        bdOpr = new BDLocationOpr(new BDLocationOpr.OnLocationResult() {
            @Override
            public void onOk(BDLocation location) {
                // Only the first location result sets the chosen coordinate and moves the map.
                if (isFirstLoc) {
                    weidu = location.getLatitude();
                    jingdu = location.getLongitude();
                }
                // Called on every fix, but initMakerMap acts only on the first, so later fixes do
                // not pull the map away from where the user moved it.
                initMakerMap(location);
            }
        }, this);
        bdOpr.startGPS();
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The target of a finished status change is the map center, so the selected point
                // follows wherever the user leaves the map centered.
                weidu = mapStatus.target.latitude;
                jingdu = mapStatus.target.longitude;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_ok);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.tb_ok:
                Intent intent = new Intent();
                intent.putExtra("type", "map_type");
                // Both values are sent as strings by concatenation, e.g. 31.86 becomes "31.86".
                // They are still 0.0 if neither a fix nor a map movement has happened.
                intent.putExtra("data_latitude", weidu + "");
                intent.putExtra("data_longitude", jingdu + "");
                setResult(RESULT_OK, intent);
                this.finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 首次定位时将地图移动到当前位置
     */
    private void initMakerMap(BDLocation location) {
        if (isFirstLoc) {
            // Cleared here, so this block runs only once per init.
            isFirstLoc = false;
            weidu = location.getLatitude();
            jingdu = location.getLongitude();
            /**
             * 设置当前定位的经纬度为地图中心点
             * */
            LatLng llA = new LatLng(location.getLatitude(), location.getLongitude());
            // Center and zoom level 15 are applied together in a single animated update.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(llA,
                    15.0f);
            baiduMap.animateMapStatus(u);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bdOpr is stopped only if initMap has created it.
        if (bdOpr != null) {
            bdOpr.stopGPS();
        }
        bmapView.onDestroy();
    }

}
