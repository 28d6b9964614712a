/*
 * Shows a GPS tracking device's latest position on a Baidu map and, in find-car mode, also the
 * user's own position, a line between them and their distance. getCarInfo fetches the car position
 * from GetTracking into carAddress and deviceLat/deviceLng, then sends message 2; the handler
 * clears the map, redraws the car marker and info window, refreshes the window text through
 * getdata, and then either draws the user marker and line or reverse-geocodes and centers on the
 * car. getCarInfo is triggered by each location fix and, through message 1, by a Timer every 20
 * seconds. onDestroy stops the timer and the location client.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
    gps设备最新位置
 */
@ContentView(R.layout.activity_gps_car_location)
public class GpsCarLocationActivity extends BaseAppActivity {

    /**
     * Set to this in initView; location() creates the LocationClient with it, so initView must run
     * first.
     */
    private Context context;
    // 定位相关
    MapView mMapView = null;
    BaiduMap mBaiduMap;
    MyLocationData locationData;
    /**
     * Created and started in location(); the find-car menu item starts or stops it afterwards.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Last fix stored by getMyLocation; static, so one value is shared by every instance of this
     * activity.
     */
    public static BDLocation myLocation;
    /**
     * The first four views belong to the inflated info-window view, not the activity layout; the
     * two distance and location views come from the activity layout.
     */
    private TextView tv_name, tv_time, tv_sta, tv_stoptime, tv_car_me_distance,
            tv_car_me_location;
    private LinearLayout lv_stoptime;
    private RelativeLayout rl_car_me_distance, rl_location_change;
    private BitmapDescriptor centerBmpDesptor;
    float zoomParms = 18f;
    /**
     * Center mode cycled by the switch button: 0 user, 1 car, 2 midpoint. It starts at 1, so the
     * first click goes to the midpoint.
     */
    int qiehuan=1;

    Polyline mPolyline;
    /**
     * Set together with deviceLat and deviceLng on each successful GetTracking reply in
     * getCarInfo; null until the first reply.
     */
    private LatLng carAddress;
    /**
     * Null until the first location fix. The find-car branch of message 2 and DrawLines need it.
     */
    private LatLng myAddress;
    /**
     * The same fix as myAddress, as plain doubles; both stay 0.0 until the first fix.
     */
    private double myAddressLat,myAddressLng;
    /**
     * Latest device coordinates as strings from the server. An empty deviceLat makes the find-car
     * menu item show a toast and do nothing else.
     */
    private String deviceLat, deviceLng;
    private String deviceID, brandName;
    Timer timer;

    private String Model;
    /**
     * Car info from the intent's carInfo extra; getdata reads CARNICKNAME from it. It is never
     * null after initView.
     */
    private JSONObject object;

    // 点击marker弹窗
    InfoWindow mInfoWindow = null;
    /**
     * Find-car mode, toggled by the menu item. When it is true and myAddress is known, message 2
     * draws the user marker and the car-to-user line instead of centering on the car.
     */
    private boolean zhaoche = false;
    private View view;

    /**
     * The handler is bound to the looper of the thread that constructs the activity (the main
     * thread). Messages sent from the Timer thread therefore run the network call and the map
     * redraw on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // 获取车辆信息
                    getCarInfo();
                    break;
                case 2:
                    // 添加覆盖物
                    mBaiduMap.clear();
                    addCarOverlay();
                    showInfoWindow();
                    // Fetches fresh info-window text. Its reply rebuilds the window again, because
                    // the window shown just above still uses the previous text.
                    getdata();
                    // Without a user fix, find-car mode falls back to the car-only view.
                    if (zhaoche && myAddress != null) {
                        addmyAddressOverlay();
                        // 画线
                        DrawLines();
                    } else {
                        reverseGeoCode(carAddress);
                        setCenter(carAddress);
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    protected void init() {
        // The views must be looked up before initEvent attaches its click listener to
        // rl_location_change.
        initView();
        initEvent();
    }


    /**
     * Posts the same GetTracking request as getCarInfo, but with UrlConfig.Model, and uses the
     * reply only for the info-window text, never for the car position. State "0" means success;
     * any other state is turned into a toast through GpsResultMsgType.
     */
    private void getdata() {
        EGRequestParams ep = new EGRequestParams();
        ep.addBodyParameter("Model", UrlConfig.Model);
        ep.addBodyParameter("DeviceID", deviceID);
        ep.addBodyParameter("TimeZones", UrlConfig.TimeZones);
        ep.addBodyParameter("MapType", UrlConfig.MapType);
        ep.addBodyParameter("Language", UrlConfig.Language);
        ep.addBodyParameter("key", UrlConfig.key);

        HttpUtil h = new HttpUtil();
        h.setIshowLoading(false);
        h.gpsPost(this, UrlConfig.GPS_SERVER + "GetTracking", ep, new HttpUtil.onNetOpr() {
            @Override
            public void onSuccess(String succeed) {
                JSONObject object2 = JSON.parseObject(succeed);
                String sta = object2.getString("state");
                if ("0".equals(sta)) {
                    // The nickname comes from the intent's car info, not from this reply;
                    // brandName is the fallback when it is empty.
                    String str_name = object.getString("CARNICKNAME");
                    if (TextUtils.isEmpty(str_name)) {
                        str_name = "" + brandName;
                    }
                    String str_time = object2.getString("positionTime");
                    String str_speed = object2.getString("speed");
                    String str_course = object2.getString("course");
                    String str_stoptime = object2.getString("stm");
                    tv_name.setText(str_name);
                    tv_time.setText(str_time);
                    tv_sta.setText("速度:" + str_speed + "km/h" + "  方向:" + getDirection(str_course));
                    String isStop = object2.getString("isStop");
                    // An isStop of "0" hides the stop-time row. Any other value, including a
                    // missing one, shows stm in minutes.
                    if ("0".equals(isStop)) {
                        lv_stoptime.setVisibility(View.GONE);
                    } else {
                        lv_stoptime.setVisibility(View.VISIBLE);
                        tv_stoptime.setText(str_stoptime + "分钟");
                    }
                    // Rebuilds the window only once a position exists, because the call from
                    // initView can be answered before the first getCarInfo reply.
                    if (carAddress != null) {
                        showInfoWindow();
                    }
                } else {
                    showCustomToast(GpsResultMsgType.getErrorInfo(sta));
                }
            }

        });
    }

    /**
     * Maps a course in degrees to one of eight 45-degree sectors, each centered on its direction;
     * for example, 100 falls in [67.5, 112.5) and gives 正东, and 350 gives 北. Values below 0 or at
     * or above 360 give 未知. A null or non-numeric course throws from Double.parseDouble.
     */
    private String getDirection(String str_course) {
        double a =Double.parseDouble(str_course);
        String b="";
        if((a>=0&&a<22.5)||(a>=337.5&&a<360)){
            b="北";
        }else if(a>=22.5&&a<67.5){
            b="东北";
        }else if(a>=67.5&&a<112.5){
            b="正东";
        }else if(a>=112.5&&a<157.5){
            b="东南";
        }else if(a>=157.5&&a<202.5){
            b="正南";
        }else if(a>=202.5&&a<247.5){
            b="西南";
        }else if(a>=247.5&&a<292.5){
            b="正西";
        }else if(a>=292.5&&a<337.5){
            b="西北";
        }else{
            b="未知";
        }
        return b;
    }

    /**
     * Requires intent extras holding deviceID, brandName and carInfo. The info-window view must be
     * inflated before initMap starts location updates and before getdata runs, since both lead to
     * code that writes into its text views.
     */
    protected void initView() {
        context = this;
        Bundle b = getIntent().getExtras();
        deviceID = b.getString("deviceID");
        brandName = b.getString("brandName");
        String s = b.getString("carInfo");
        object = JSON.parseObject(s);
        // A null parse result is replaced by an empty object, so the later getString calls on it
        // still work.
        if (object == null) {
            object = new JSONObject();
        }
        Model = object.getString("Model");
        // Inflated without a parent. It is never on screen itself and is only rendered into the
        // info-window bitmap.
        view = View.inflate(getApplicationContext(), R.layout.activity_gpscar_info_window, null);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_sta = (TextView) view.findViewById(R.id.tv_sta);
        tv_stoptime = (TextView) view.findViewById(R.id.tv_stoptime);
        lv_stoptime = (LinearLayout) view.findViewById(R.id.lv_stoptime);
        rl_car_me_distance = (RelativeLayout) findViewById(R.id.rl_car_me_distance);
        tv_car_me_distance = (TextView) findViewById(R.id.tv_car_me_distance);
        tv_car_me_location = (TextView) findViewById(R.id.tv_car_me_location);
        rl_location_change = (RelativeLayout) findViewById(R.id.rl_location_change);
        initMap();// 百度地图
        timer();// 定时任务
        getdata();
    }

    private void timer() {
        // 开启定时任务
        timer = new Timer();
        // The TimerTask runs on the Timer's background thread, so it only sends message 1 and
        // leaves the request and the map work to the handler.
        TimerTask task = new TimerTask() { // 这里需要建立一个TimerTask
            @Override
            public void run() {
                System.out.println("-------设定要指定任务--------");
                Message message = new Message();
                message.what = 1; // 请求车辆信息
                handler.sendMessage(message);
            }
        };
        // 延迟20秒后执行，之后每隔20秒循环执行
        timer.schedule(task, 20 * 1000, 20 * 1000);
    }

    /**
     * Hides MapView child 1 only when it is an ImageView or ZoomControls. Then it sets zoom 17 and
     * starts location, whose fixes drive getCarInfo.
     */
    private void initMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // 去掉缩放按钮和比例尺
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        MapStatusUpdate msUpdate = MapStatusUpdateFactory.zoomTo(17f);
        mBaiduMap.setMapStatus(msUpdate);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        location();// 定位我的位置
    }

    /**
     * Sends Model "71" rather than UrlConfig.Model. On state "0" it parses lat and lng into
     * deviceLat, deviceLng and carAddress, then sends message 2 to redraw; Double.valueOf throws
     * if either value is missing or not numeric. Location fixes and timer ticks both call it, and
     * each reply triggers its own redraw.
     */
    private void getCarInfo() {
        EGRequestParams ep = new EGRequestParams();
        ep.addBodyParameter("Model", "71");// 设备
        ep.addBodyParameter("DeviceID", deviceID);
        ep.addBodyParameter("TimeZones", UrlConfig.TimeZones);
        ep.addBodyParameter("MapType", UrlConfig.MapType);
        ep.addBodyParameter("Language", UrlConfig.Language);
        ep.addBodyParameter("key", UrlConfig.key);

        HttpUtil h = new HttpUtil();
        h.setIshowLoading(false);
        h.gpsPost(this, UrlConfig.GPS_SERVER + "GetTracking", ep, new HttpUtil.onNetOpr() {
            @Override
            public void onSuccess(String succeed) {
                JSONObject object = JSON.parseObject(succeed);
                String sta = object.getString("state");
                if ("0".equals(sta)) {
                    deviceLat = object.getString("lat");
                    deviceLng = object.getString("lng");
                    carAddress = new LatLng(Double.valueOf(deviceLat),
                            Double.valueOf(deviceLng));
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                } else {
                    showCustomToast(GpsResultMsgType.getErrorInfo(sta));
                }
            }
        });
    }

    private void addCarOverlay() {
        // 添加Marker点
        centerBmpDesptor = BitmapDescriptorFactory
                .fromResource(R.drawable.carico);
        // The marker is built from deviceLat and deviceLng, so it needs a successful getCarInfo
        // reply first.
        OverlayOptions mOverlayOptionCenter = new MarkerOptions()
                .icon(centerBmpDesptor)
                .position(
                        new LatLng(Double.valueOf(deviceLat), Double
                                .valueOf(deviceLng)));
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(mOverlayOptionCenter);
    }

    private void addmyAddressOverlay() {
        // 添加Marker点
        centerBmpDesptor = BitmapDescriptorFactory.fromResource(R.drawable.car_ico);
        // Uses car_ico, the same bitmap that setMyLocationConfigeration gives the built-in
        // my-location layer.
        OverlayOptions ooA = new MarkerOptions().icon(centerBmpDesptor).position(myAddress);
        // 在地图上添加Marker，并显示
        mBaiduMap.addOverlay(ooA);
    }

    private void setCenter(LatLng latLng) {
        // Always zooms to 17, whatever zoom the user has set.
        MapStatus mMapStatus = new MapStatus.Builder().target(latLng)
                .zoom(17f).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    private void carLocation() {
        // 定义Maker坐标点
        BitmapDescriptor bitmap = null;
        bitmap = BitmapDescriptorFactory.fromResource(R.drawable.headico1);
        //构建Marker图标
        MarkerOptions option = null;
        option = new MarkerOptions();
        // Marks a fixed point written into the code, titled 车辆所在地, then sets carAddress to the
        // same point, draws the line to the user and centers there at zoom 17. DrawLines needs
        // myAddress to be non-null.
        option.title("车辆所在地").position(new LatLng(Double.parseDouble("31.876619"),
                Double.parseDouble("117.258372"))).icon(bitmap);
        //在地图上添加Marker，并显示
        mBaiduMap.addOverlay(option);

        carAddress = new LatLng(31.876619, 117.258372);

        // 画线
        DrawLines();
        // 地图中心点
        LatLng cenpt = new LatLng(Double.parseDouble("31.876619"), Double.parseDouble("117.258372"));
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(17).build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    protected void initEvent() {
        // 地图切换
        rl_location_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting from 1, clicks give 2, 0, 1, 2 and so on: midpoint, user, car. The user
                // view is skipped while myAddress is null.
                qiehuan++;
                if(qiehuan==3){
                    qiehuan=0;
                }
                if(qiehuan==0){
                    if (myAddress != null) {
                        setCenter(myAddress);
                    }
                } else if(qiehuan==1){
                    setCenter(carAddress);
                }else if(qiehuan==2){
                    setMiddleCenter();
                }
            }
        });
    }

    // 计算中间点并居中
    public void setMiddleCenter() {
        // Both branches give the smaller value plus half the gap, which is the plain midpoint;
        // device lat 31.9 and user lat 31.8 give 0.05 + 31.8 = 31.85. Longitude is handled the
        // same way. deviceLat must be set; the menu item checks it before showing the button that
        // calls this method.
        double a,b;
        if(Double.valueOf(deviceLat) - myAddressLat>0){
            a=(Double.valueOf(deviceLat) - myAddressLat) / 2 + myAddressLat;
        }else{
            a=(myAddressLat - Double.valueOf(deviceLat)) / 2 + Double.valueOf(deviceLat);
        }
        if(Double.valueOf(deviceLng) - myAddressLng>0){
            b=(Double.valueOf(deviceLng) - myAddressLng) / 2 + myAddressLng;
        }else{
            b=(myAddressLng - Double.valueOf(deviceLng)) / 2 + Double.valueOf(deviceLng);
        }
        // 设置中间点经纬度
        // 计算比例尺
        int zoom = getZoom();
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(new LatLng(Double.valueOf(a), Double.valueOf(b))).zoom(zoom).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
    }

    /**
     * Picks the first scale distance, in metres, that is larger than the car-to-user distance and
     * maps its index i to zoom 18 - i + 3. For example, 800 m first falls below 1000 at index 4,
     * giving 17, while 30 m gives 21. At 2000000 m or more no entry is larger, and the default 10
     * is returned.
     */
    private int getZoom() {
        int zoom = 10;
        String []sss={
                "50","100","200","500","1000","2000","5000","10000",
                "20000","25000","50000","100000","200000","500000","1000000","2000000"
        };
        double aa=DistanceUtil.getDistance(
                new LatLng(Double.valueOf(myAddressLat),Double.valueOf(myAddressLng)),
                new LatLng(Double.valueOf(deviceLat),Double.valueOf(deviceLng))
        );

        for(int i=0;i<sss.length;i++){
             if(Double.valueOf(sss[i])-aa>0){
                 zoom=18-i+3;
                 break;
             }
        }

        return zoom;
    }

    /**
     * Great-circle distance by the spherical law of cosines on a 6371 km sphere, converted to
     * metres; identical points give acos(1) = 0.
     */
    public double getDistance(LatLng start, LatLng end) {
        double lat1 = (Math.PI / 180) * start.latitude;
        double lat2 = (Math.PI / 180) * end.latitude;

        double lon1 = (Math.PI / 180) * start.longitude;
        double lon2 = (Math.PI / 180) * end.longitude;

        double R = 6371;

        double d = Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
                * Math.cos(lat2) * Math.cos(lon2 - lon1))
                * R;
        return d * 1000;
    }

    /**
     * Flat approximation in metres: the longitude difference is scaled by the cosine of the mean
     * latitude and combined with the latitude difference by hypot. For example, 0.01 degree of
     * latitude alone gives 0.01 × π × 6370996.81 / 180 ≈ 1112 m.
     */
    public Double Distance(double lat1, double lng1, double lat2,
                           double lng2) {
        Double R = 6370996.81;// 地球半径（米）
        Double x = (lng2 - lng1) * Math.PI * R
                * Math.cos(((lat1 + lat2) / 2) * Math.PI / 180) / 180;
        Double y = (lat2 - lat1) * Math.PI * R / 180;
        // 返回结果单位为米
        Double distance = Math.hypot(x, y);
        return distance;
    }

    /**
     * Needs both carAddress and myAddress; the handler calls it only when myAddress is set. It
     * also starts a reverse geocode of the car position, whose result fills tv_car_me_location
     * later.
     */
    public void DrawLines() {
        List<LatLng> points = new ArrayList<LatLng>();
        points.add(carAddress);
        points.add(myAddress);
        // 反地理编码
        reverseGeoCode(carAddress);
        // 画线
        OverlayOptions ooPolyline = new PolylineOptions().width(10)
                .color(0xAAFF0000).points(points);
        mBaiduMap.addOverlay(ooPolyline);
        double cc = Distance(myAddress.latitude,
                myAddress.longitude, carAddress.latitude,
                carAddress.longitude);
        // Shows kilometres with two decimals, so 1234 m gives "1.23". The pattern prints no
        // leading zero, so 500 m gives ".50".
        DecimalFormat df = new DecimalFormat("#.00");
        String className = df.format((cc / 1000));
        tv_car_me_distance.setText("人车相距" + className + "千米");
    }

    /**
     * Renders view into a bitmap, so text set on the view afterwards appears only after this runs
     * again. The window is anchored at carAddress with a y offset of -47.
     */
    private void showInfoWindow() {
        BitmapDescriptor bitmap2 = BitmapDescriptorFactory.fromView(view);
        int yOffset = -47;// info窗口偏移量
        // 创建点击marker弹窗
        mInfoWindow = new InfoWindow(bitmap2, carAddress, yOffset,
                new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                    }
                });
        // 显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops further message-1 ticks. The listener is unregistered before
        // the client stops, so later fixes no longer reach getCarInfo.
        if (timer != null) {
            timer.cancel();
        }
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        // 在activity执行onDestroy时销毁地图
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    /**
     * Each fix, about every 10 s per initLocation's scan span, refreshes myAddress and the raw
     * latitude and longitude, then at once requests the car position, so every user movement leads
     * to a redraw.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 没有定位结果时不处理
            if (location == null) {
                return;
            }
            MyLocationData.Builder builder = new MyLocationData.Builder();
            builder.accuracy(location.getRadius());
            builder.direction(location.getDirection());// 此处设置开发者获取到的方向信息，顺时针0-360
            builder.latitude(location.getLatitude());
            builder.longitude(location.getLongitude());
            locationData = builder.build();
            // 获取当前定位
            getMyLocation(location);

            myAddressLat=location.getLatitude();
            myAddressLng=location.getLongitude();
            myAddress = new LatLng(location.getLatitude(),
                    location.getLongitude());
            getCarInfo();
        }

    }

    /**
     * 获取当前定位
     *
     * @param location
     */
    public void getMyLocation(BDLocation location) {
        myLocation = location;
    }

    /**
     * 定位我的位置
     */
    public void location() {
        mLocationClient = new LocationClient(context); // 声明LocationClient类
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        initLocation();

        // Turns on the built-in my-location layer in FOLLOWING mode, using the car_ico marker.
        mBaiduMap.setMyLocationEnabled(true);
        setMyLocationConfigeration(MyLocationConfiguration.LocationMode.FOLLOWING);// 实时定位我的位置（变换中心点）NORMAL默认（不动）COMPASS罗盘模式（跟随方向）
        mLocationClient.start();
    }

    /**
     * 反地理编码
     *
     * @param ll
     */
    private void reverseGeoCode(LatLng ll) {
        // Creates a new GeoCoder for each call and destroys it in the reverse-geocode callback
        // after the address text is written. The forward-geocode callback does nothing, because
        // only reverse queries are made here.
        final GeoCoder mGeoCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            // 反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 没有检测到结果
                    tv_car_me_location
                            .setText("当前位置是：" + "抱歉，未能找到结果");
                } else {
                    tv_car_me_location.setText("当前位置是：" + result.getAddress());
                }
                mGeoCoder.destroy();
            }

            // 地理编码查询结果回调函数
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 没有检测到结果
                } else {

                }
            }
        };
        // 设置地理编码检索监听者
        mGeoCoder.setOnGetGeoCodeResultListener(listener);
        // 反地理编码查询
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
    }

    private void setMyLocationConfigeration(MyLocationConfiguration.LocationMode locationMode) {
        // Direction display is enabled, so the marker uses the direction set in each
        // MyLocationData.
        boolean enableDirection = true;
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.car_ico);
        MyLocationConfiguration config = new MyLocationConfiguration(
                locationMode, enableDirection, mCurrentMarker);
        mBaiduMap.setMyLocationConfigeration(config);
    }

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认Hight_Accuracy，设置定位模式，高精度，低功耗，仅设备
        // bd09ll asks for fixes in Baidu map coordinates; the 10000 ms span makes the client
        // repeat fixes, and each one calls getCarInfo.
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系

        int span = 10000;
        option.setScanSpan(span);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的

        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);// 可选，默认false,设置是否使用gps
        option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the find-car menu appear.
        mToolbarManager.createMenu(R.menu.menu_gps_car_location_search);
        return true;
    }

    /**
     * 点击事件
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Without a car position the item only shows a toast. Otherwise it flips find-car mode,
        // starts or stops location updates, shows or hides the distance panel and the switch
        // button, and then sends message 2 so the map is redrawn in the new mode at once.
        switch (menuItem.getItemId()) {
            // 寻车
            case R.id.tb_gps_car_shebei_location_search:
                if(TextUtils.isEmpty(deviceLat)){
                    showCustomToast("当前无位置信息");
                    return super.onOptionsItemSelected(menuItem);
                }
                zhaoche = !zhaoche;
                if (zhaoche) {
                    mLocationClient.start();
                    rl_car_me_distance.setVisibility(View.VISIBLE);
                    rl_location_change.setVisibility(View.VISIBLE);
                } else {
                    // Stopping the client also stops the fix-driven getCarInfo calls, which leaves
                    // the 20 s timer as the only refresh.
                    mLocationClient.stop();
                    rl_car_me_distance.setVisibility(View.GONE);
                    rl_location_change.setVisibility(View.GONE);
                }
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
        }
        return super.onOptionsItemSelected(menuItem);
    }


}
