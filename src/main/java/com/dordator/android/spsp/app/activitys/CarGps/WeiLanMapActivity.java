/*
 * Lets the user pick a circular area on a Baidu map, where the map's current center is the
 * circle's center and a seek bar sets the radius in 100 m steps. init runs initView, which reads
 * the car position and an existing area's center and radius from the intent extras. It then runs
 * initMap (location client and zoom limits), initEvent (listeners) and getCarInfo, which fetches
 * the car's live position, draws its marker and centers the map. Each radius or camera change
 * converts meters to screen pixels on a background thread, and a main-thread Handler then resizes
 * the center circle view. Saving sends the chosen center and radius as a JSON message through
 * RefreshSender and closes the screen.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.BDLocationOpr;
import com.dordator.android.spsp.app.widget.WeiLanCircleView;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.HttpUtil;

@ContentView(R.layout.activity_gpscar_map)
public class WeiLanMapActivity extends BaseAppActivity {
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private BitmapDescriptor centerBmpDesptor;
    private BDLocationOpr bdOpr;
    View view_add,view_jian;
    private LocationClient mLocClient;
    WeiLanCircleView iv_center;
    ImageView map_add,map_jian,map_change;
    /**
     * Zoom bounds read once in initMap; refreshZoomControlView compares the current zoom against
     * them to enable or disable the zoom buttons.
     */
    private float MaxLevel, MinLevel;
    SeekBar seekBar;
    private TextView tv_toast;
    private AnimationSet animationSet;
    /**
     * Both objects are parsed from intent extras in initView and are only set when extras exist.
     */
    private JSONObject carinfo;
    private JSONObject radusInfo;
    /**
     * Coordinates are kept as strings and parsed to double only where a LatLng is built; an empty
     * device position means the car is not yet known, and the checks before addCarOverlay rely on
     * that.
     */
    private String deviceLat,deviceLng,weilanLat,weilanLng;
    public MyLocationListenner myListener = new MyLocationListenner();
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    /**
     * Radius in hundreds of meters; the buttons keep it in 1..50 and the seek bar maps 0 to 1, so
     * 3 means 300 m.
     */
    private int curProgress=1;
    float zoomParms = 18;
    /**
     * Set by the first location fix so that only that fix moves curMapCenter to the user's
     * position.
     */
    private boolean hasMoveCenter = false;
    /**
     * Stays null until the first location fix or camera move; sure() does nothing while it is
     * null.
     */
    private LatLng curMapCenter = null;
    int radius;
    /**
     * Form fields for the GetTracking request; DeviceID is replaced by the "deviceID" extra in
     * initView when extras exist.
     */
    private String Model = "71";
    private String DeviceID = "1897";
    private String TimeZones = "China Standard Time";
    private String MapType = "Baidu";
    private String Language = "zh-cn";
    private String key = "YOUR_API_KEY";
    /**
     * Toggle for map_change: false means the next press centers on the car, true means it centers
     * on the user.
     */
    private boolean isMapChange=false;
    /**
     * Latest user position from the location listener; null before the first fix.
     */
    private LatLng my_ll;
    /**
     * Posts the fields above and parses the reply. On state "0" it stores the car's lat/lng, draws
     * the marker and centers the map. Any other state shows a message looked up from the state
     * code and closes the screen.
     */
    private void getCarInfo(){
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("Model", Model);
        params.addBodyParameter("DeviceID", DeviceID);
        params.addBodyParameter("TimeZones", TimeZones);
        params.addBodyParameter("MapType", MapType);
        params.addBodyParameter("Language", Language);
        params.addBodyParameter("key", key);

        (new HttpUtil()).gpsPost(this, com.dordator.android.spsp.base.utils.UrlConfig.GPS_SERVER + "GetTracking", params, new HttpUtil.onNetOpr() {
            @Override
            public void onSuccess(String s) {
                JSONObject object = JSON.parseObject(s);
                String sta = object.getString("state");
                if ("0".equals(sta)) {
                    deviceLat = object.getString("lat");
                    deviceLng = object.getString("lng");
                    addCarOverlay();
                    // 修改已有围栏时以围栏原中心为地图中心，否则以车的位置
                    if (TextUtils.isEmpty(weilanLat) || TextUtils.isEmpty(weilanLng)) {
                        setCenter(new LatLng(Double.valueOf(deviceLat),Double.valueOf(deviceLng)));
                    } else {
                        setCenter(new LatLng(Double.valueOf(weilanLat),Double.valueOf(weilanLng)));
                    }
                } else {
                    showCustomToast(GpsResultMsgType.getErrorInfo(sta));
                    finish();
                }
            }
        });
    }
    /**
     * Builds a new marker each call. Every mBaiduMap.clear() removes it, so callers redraw it
     * after clearing. Requires deviceLat/deviceLng to parse as numbers.
     */
    private void addCarOverlay() {
        // add marker overlay
        centerBmpDesptor = BitmapDescriptorFactory
                .fromResource(R.drawable.car_ico);
        OverlayOptions options = new MarkerOptions().icon(centerBmpDesptor)
                .position(new LatLng(Double.valueOf(deviceLat),Double.valueOf(deviceLng)));
        mBaiduMap.addOverlay(options);
    }
    /**
     * Uses mMapView, so it must run after initView. The location client delivers repeated fixes to
     * myListener in bd09ll coordinates, which Baidu map positions use.
     */
    private void initMap(){
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Requests a new fix about every 6000 ms rather than a single one.
        option.setScanSpan(6000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
        // 去掉缩放控件
        mMapView.showZoomControls(false);
        // 获取总缩放倍数
        MaxLevel = mBaiduMap.getMaxZoomLevel();
        MinLevel = mBaiduMap.getMinZoomLevel();

    }
    /**
     * Radius example: "250" becomes 2.5, truncates to 2, and gives 200 m. A missing radius gives
     * 100, so progress 1. Without extras the defaults stay: progress 1 and the field DeviceID.
     */
    protected void initView(){
        mMapView = (MapView) findViewById(R.id.bmapView);
        view_add=findViewById(R.id.view_add);
        view_jian=findViewById(R.id.view_jian);
        seekBar=(SeekBar) findViewById(R.id.seekBar);
        map_add=(ImageView)findViewById(R.id.map_add);
        map_jian=(ImageView)findViewById(R.id.map_jian);
        iv_center=(WeiLanCircleView) findViewById(R.id.iv_center);
        map_change=(ImageView)findViewById(R.id.map_change);
        tv_toast=(TextView)findViewById(R.id.tv_toast);
        initTv_toast_anim();
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
        radusInfo = JSONObject.parseObject(bundle.getString("radusInfo"));
        carinfo =JSONObject.parseObject(bundle.getString("carinfo"));
            deviceLat=carinfo.getString("deviceLat");
            deviceLng=carinfo.getString("deviceLng");
            weilanLat=radusInfo.getString("lat");
            weilanLng=radusInfo.getString("lng");
            DeviceID=bundle.getString("deviceID");// 设备ID
            float r;
            String temp=radusInfo.getString("radius");
            if (TextUtils.isEmpty(temp)){
                r= 100;
            }else{
                 r=Float.valueOf(radusInfo.getString("radius"));
            }
            curProgress=(int)(r/100);
        }
        // The seek bar listener is registered later in initEvent, so this call does not trigger a
        // redraw or toast.
        seekBar.setProgress(curProgress);
        radius=curProgress*100;
    }
    /**
     * A single fade from opaque to transparent over 4000 ms, reused each time the radius label is
     * shown.
     */
    private void initTv_toast_anim(){
        animationSet=new AnimationSet(true);
        AlphaAnimation alphaAnimation=new AlphaAnimation(1.0f,0.0f);
        alphaAnimation.setDuration(4000);
        animationSet.addAnimation(alphaAnimation);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.getItem(0).setTitle("保存");
        return super.onPrepareOptionsMenu(menu);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_choose_sure);
        return true;
    }

    /**
     * Matches on the group id rather than the item id; only tb_group_add saves.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                sure();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the map's current center, not the car's position, as the area center. The radius is
     * sent as a string, e.g. progress 5 gives "500". The type field lets receivers recognize the
     * update before this screen closes.
     */
    private void sure(){
        if (curMapCenter == null) {
            return;
        }
        String latitude= String.valueOf(curMapCenter.latitude);
        String longitude= String.valueOf(curMapCenter.longitude);
        String radius=String.valueOf(curProgress*100);

        JSONObject object=new JSONObject();
        object.put("type",MsgType.WeiLanAddActivity_updata);
        object.put("lat",latitude);
        object.put("lng",longitude);
        object.put("radius",radius);
        RefreshSender.getInstances().sendMessage(object.toJSONString());
        finish();
    }
    /**
     * Needs mBaiduMap from initMap and the views from initView, which is why init calls it after
     * both.
     */
    protected void initEvent(){
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus arg0) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus arg0) {

            }

            // Fires repeatedly while the camera moves. The center follows the target, overlays are
            // cleared and the car is redrawn. The circle is resized because the same meters cover
            // different pixels at a new zoom.
            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                mBaiduMap.clear();
                curMapCenter = mapStatus.target;
                mBaiduMap.clear();
                initCircle(curMapCenter);
                if (!TextUtils.isEmpty(deviceLat) && !TextUtils.isEmpty(deviceLng)) {
                    addCarOverlay();
                }
                changeRaious(curProgress*100);
                // Logs the pixel size of 500 m at the current zoom.
                Log.e("iiiiiiiiii","---------"+getPixsByMeters(500));
            }
        });
        view_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setProgress triggers onProgressChanged, which reassigns curProgress and redraws,
                // so the cap of 50 limits the radius to 5000 m.
                if(curProgress<50){
                    seekBar.setProgress(++curProgress);
                }
            }
        });
        view_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(curProgress>1){
                    seekBar.setProgress(--curProgress);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Progress 0 is treated as 1, so the radius set here is never below 100 m.
                if(i==0){
                    curProgress=1;
                }else{
                    curProgress=i;
                }
                radius=curProgress*100;
                // Before any camera move or first fix, my_ll is the only known position.
                if (curMapCenter == null) {
                    mBaiduMap.clear();
                    initCircle(my_ll);
                } else {
                    mBaiduMap.clear();
                    initCircle(curMapCenter);
                }
                if (!TextUtils.isEmpty(deviceLat) && !TextUtils.isEmpty(deviceLng)) {
                    addCarOverlay();
                }
                // Clearing first restarts the fade on every change, so rapid changes keep the
                // label visible; progress 7 shows 700 m.
                tv_toast.clearAnimation();
                tv_toast.setVisibility(View.VISIBLE);
                tv_toast.setText("半径"+curProgress*100+"米");
                tv_toast.setAnimation(animationSet);
                tv_toast.startAnimation(animationSet);
                // Hides the label when the fade ends so it does not stay on screen after the
                // animation.
                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tv_toast.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                changeRaious(curProgress*100);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        map_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The zoom fires onMapStatusChange, which resizes the circle;
                // refreshZoomControlView then updates which zoom buttons are enabled.
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                refreshZoomControlView();
            }
        });
        map_jian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                refreshZoomControlView();
            }
        });
        map_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the car position is unknown, the flag still flips, so the next press centers
                // on the user.
                if(!isMapChange){
                    isMapChange=true;
                    if(TextUtils.isEmpty(deviceLat)){
                        showCustomToast("当前暂未定位到电瓶车");
                    }else{
                        setCenter(new LatLng(Double.valueOf(deviceLat),Double.valueOf(deviceLng)));
                    }
                }else{
                    setCenter(my_ll);
                    isMapChange=false;
                }
            }
        });
    }
    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * touch iv_center. msg.what carries meters, and the pixel conversion is redone with the
     * current projection.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int meters=msg.what;
            iv_center.changeRaious(getPixsByMeters(meters));
        }
    };
    /**
     * getPixsByMeters returns -1 while the map projection is not yet available. The thread loops
     * until it gets a value, then hands the meters to the handler.
     */
    private void changeRaious(final int meters){
        new Thread(){
            @Override
            public void run() {
                super.run();
                // wait until the map projection is available
                while (getPixsByMeters(meters)==-1){

                };
                Message message=new Message();
                message.what=meters;
                handler.sendMessage(message);
            }
        }.start();

    }
    /**
     * Unregisters and stops the location client before destroying the map view, so no fix reaches
     * a destroyed map.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        mMapView.onDestroy();
    }

    /**
     * Order matters: views first, then the map (needs mMapView), then listeners (need mBaiduMap
     * and the views), then the network request whose callback draws on the map.
     */
    @Override
    protected void init() {
        initView();
        initMap();
        initEvent();
        getCarInfo();
    }
    /**
     * MapView must receive the activity's resume and pause so the map's rendering follows the
     * screen lifecycle.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(bdOpr!=null){
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    /**
     * Each fix updates the user's dot and my_ll. Only the first fix sets curMapCenter and triggers
     * circle sizing. Accuracy 0 and direction 360 are fixed values, not from the fix.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null) {
                return;
            }
            Log.i("33333333", "3333333333--"+location.getAddrStr());
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(0).direction(360)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            my_ll = new LatLng(location.getLatitude(), location.getLongitude());

            // Later camera moves, including the one from getCarInfo's setCenter, overwrite
            // curMapCenter through onMapStatusChange.
            if (!hasMoveCenter) {
                initCircle(my_ll);
                curMapCenter = my_ll;
                hasMoveCenter = true;
                if (curMapCenter == null) {
                    mBaiduMap.clear();
                    initCircle(my_ll);
                } else {
                    mBaiduMap.clear();
                    initCircle(curMapCenter);
                }
                changeRaious(curProgress*100);
            }
        }
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Animates to the point at zoom 18 (zoomParms), which replaces any zoom the user chose. The
     * animation fires onMapStatusChange, which updates curMapCenter.
     */
    private void setCenter(LatLng ll) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(zoomParms);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                .build()));
    }

    private void initCircle(LatLng ll) {
    }

    /**
     * Strictly between the bounds, both buttons are enabled. Exactly MinLevel disables zoom-out.
     * Any other zoom outside the range, such as MaxLevel, disables zoom-in and keeps zoom-out
     * enabled.
     */
    private void refreshZoomControlView() {
        // 获取当前的地图状态
        MapStatus mapStatus = mBaiduMap.getMapStatus();
        // 获取当前的缩放倍数
        float zoom = mapStatus.zoom;
        if (zoom > MinLevel && zoom < MaxLevel) {
            if (!map_jian.isEnabled()) {
                map_jian
                        .setEnabled(true);
            }
            if (!map_add.isEnabled()) {
                map_add.setEnabled(true);
            }
        } else {
            if (zoom == MinLevel) {
                map_jian
                        .setEnabled(false);
                map_add
                        .setEnabled(true);
            } else {
                map_add
                        .setEnabled(false);
                map_jian.setEnabled(true);
            }
        }
    }
    /**
     * Converts meters to pixels at the current zoom using the projection's equator scale, and
     * returns -1 when no projection exists yet; changeRaious waits on that value.
     */
    private float getPixsByMeters(float mb) {
        Projection mProjection = mBaiduMap.getProjection();
        return (mProjection == null) ? -1 : mProjection.metersToEquatorPixels(mb);
    }
}
