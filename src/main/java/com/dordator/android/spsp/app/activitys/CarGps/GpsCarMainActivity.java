/*
 * Shows the main screen for one GPS-tracked vehicle: a grid of eight feature tiles, the vehicle's
 * name, brand and frame number, its online status and its latest alarms. On start it reads the
 * vehicle JSON passed in the intent, logs in to the GPS server with the device number and
 * password, and uses the returned device id to load the status and the four newest alarms. A
 * main-thread Handler polls for a new alarm every 10 seconds and raises a system notification when
 * the alarm id differs from the one saved in preferences. The activity also observes RefreshSender
 * so that a rename elsewhere updates the title text.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.adapters.GpsCarAlarmMsgAdapter;
import com.dordator.android.spsp.app.adapters.GpsCarMainAdapter;
import com.dordator.android.spsp.app.models.GpsCarAlarmInfoModel;
import com.dordator.android.spsp.app.widget.simpleRecyclerView.SimpleRecyclerView;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Description：gps车辆主页面
 */
@ContentView(R.layout.activity_gpscar_main)
public class GpsCarMainActivity extends BaseAppActivity implements Observer {

    /**
     * Parallel to mIconviewArray: index i pairs a tile title with its icon, and the grid position
     * of a tile is the case number used in jump(), so reordering either array changes which screen
     * a tile opens.
     */
    private String[] mTextviewArray = {"当前位置", "历史轨迹", "电子围栏", "报警消息", "设备信息", "车辆信息", "报警设置", "一键守护"};
    /**
     * Must have the same length as mTextviewArray, because initView() indexes both arrays with the
     * title array's length.
     */
    private int[] mIconviewArray = {R.drawable.tb1_1, R.drawable.tb2_1, R.drawable.tb3_1, R.drawable.tb4_1, R.drawable.tb5_1, R.drawable.tb6_1, R.drawable.tb7_1, R.drawable.tb8_1};



    /**
     * Typed copy of the alarm rows; only gpsCarMsgList2 is handed to the alarm list view.
     */
    private List<GpsCarAlarmInfoModel> gpsCarMsgList;
    /**
     * Raw alarm rows shown by slv_gps_car_main; GetWarnList() replaces this reference on each
     * successful load and passes it to setDataSource again.
     */
    private JSONArray gpsCarMsgList2;
    private SimpleRecyclerView slv_gps_car_main;
    private GridView gridView_gps_car_main;
    private GpsCarMainAdapter mGpsCarMainAdapter;
    private GpsCarAlarmMsgAdapter mGpsCarAlarmMsgAdapter;


    private TextView tv_gps_car_main_name;
    private TextView tv_gps_car_main_brand;
    private TextView tv_gps_car_main_chejia_number;
    private TextView tv_gps_car_online;
    private TextView tv_gps_car_offline;


    private RelativeLayout rl_gps_car_show;
    /**
     * Stays null until the Login call succeeds; every later server request and every screen opened
     * from here reads it.
     */
    private String deviceID;
    private String carInfo;
    private String loginInfo;
    private String DeviceNO;
    /**
     * Comes from the intent extra "isFoucs"; "0" shows the password menu, and "1" is treated as a
     * followed vehicle that may not change the password.
     */
    private String isFoucs;
    private RecyclerView mRecy;
    private JSONArray mainJsonList;



    /**
     * Vehicle JSON parsed from the "jsonData" extra in initView(); initData(), login() and jump()
     * read fields from it, so initView() has to run first.
     */
    JSONObject obj;
    @Override
    protected void init() {
        // The order matters: initView() parses obj, which initData() needs for the device number
        // and login credentials, and initEvent() needs the views found by initView().
        initView();
        initData();
        initEvent();
        // Starts the alarm poll 10 seconds after setup; the runnable then schedules itself again,
        // until onDestroy() removes it.
        handler.postDelayed(runnable, 10000);
    }

    private void initData() {
        DeviceNO = obj.getString("deviceNo");
        login();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only state "0" inflates the password menu; "1" and any other value leave the toolbar
        // without items, while the method still returns true.
        if ("0".equals(isFoucs)){
            mToolbarManager.createMenu(R.menu.menu_gps_setpwd);
        }else if ("1".equals(isFoucs)){
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar menu is matched by group id, so any item in tb_group_add opens this branch.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                Bundle bundle = new Bundle();
                bundle.putString("carInfo", carInfo);
                bundle.putString("loginInfo", loginInfo);
                bundle.putString("deviceID", deviceID);
                bundle.putString("DeviceNO", DeviceNO);
                // Even if the menu is shown, a followed vehicle ("1") gets a toast instead of the
                // password screen, and a missing device id (login not yet finished or failed) also
                // stops navigation.
                if ("1".equals(isFoucs)){
                    showCustomToast("关注车辆无权限修改密码");
                }else {
                    if (deviceID == null) {
                        showCustomToast("获取设备ID失败");
                    } else {
                        startActivity(GpsCarPassWordUpdateActivity.class, "密码修改", bundle);
                    }
                }


                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Created while the activity is constructed on the main thread, so the polling runnable runs
     * on the UI thread and may touch views and start notifications directly.
     */
    Handler handler=new Handler();
    /**
     * Polls for new alarms: each run sends one request and reposts itself 10 seconds later,
     * whether or not that request succeeds.
     */
    Runnable runnable = new Runnable() {

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void run() {

            System.out.println("........在执行.........");

            getLatestAlarmMsg();
            handler.postDelayed(this, 10000);// 间隔10秒再次调用本身
        }
    };


    private void getLatestAlarmMsg(){
        EGRequestParams params = new EGRequestParams();
        // The last alarm id already notified, kept in preferences so it survives restarts; an
        // empty value is sent as "0".
        String oldAlarmMsgId = PreferencesUtil.getInstatnce(this).getString("alarmMsgId");
        if (TextUtils.isEmpty(oldAlarmMsgId)){
            oldAlarmMsgId = "0";
        }
        params.addBodyParameter("ID", deviceID);
        params.addBodyParameter("typeID", "1");
        // LastID tells the server which alarm the app last saw; the reply's "id" is compared with
        // the stored id below.
        params.addBodyParameter("LastID", oldAlarmMsgId);
        params.addBodyParameter("TimeZones", UrlConfig.TimeZones);
        params.addBodyParameter("Language", UrlConfig.Language);
        params.addBodyParameter("key", UrlConfig.key);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setIshowLoading(false);
        httpUtil.gpsPost(GpsCarMainActivity.this, UrlConfig.GPS_SERVER + "GetNewWarn", params, new HttpUtil.onNetOpr() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onSuccess(String s) {

                JSONObject object = JSON.parseObject(s);
                String state = object.getString("state");
                // Only state "0" carries an alarm; other states are ignored silently here, unlike
                // the other requests, which show an error toast.
                if ("0".equals(state)) {
                    String warnTxt = object.getString("warnTxt");
                    String alarmMsgId = object.getString("id");
                    // A notification is raised only when the returned id differs from the saved
                    // one, so an alarm repeated on the next 10-second poll does not notify twice.
                    if (!alarmMsgId.equals(PreferencesUtil.getInstatnce(GpsCarMainActivity.this).getString("alarmMsgId"))){
                        String NOTIFICATION_SERVICE = Context.NOTIFICATION_SERVICE;
                        NotificationManager mNotificationManager = (NotificationManager) GpsCarMainActivity.this.getSystemService(NOTIFICATION_SERVICE);

                        Notification.Builder builder = new Notification.Builder(GpsCarMainActivity.this);

                        builder.setSmallIcon(R.drawable.logo);
                        builder.setContentTitle("电瓶车报警通知");
                        builder.setContentText(warnTxt);
                        builder.setWhen(System.currentTimeMillis());
                        builder.setDefaults(Notification.DEFAULT_ALL);
                        builder.setAutoCancel(true);


                        Bundle bundle = new Bundle();
                        bundle.putString("carInfo", carInfo);
                        bundle.putString("loginInfo", loginInfo);
                        bundle.putString("deviceID", deviceID);
                        bundle.putString("DeviceNO", DeviceNO);

                        Intent intent = new Intent(GpsCarMainActivity.this,GpsCarAlarmMsgActivity.class);
                        intent.putExtras(bundle);

                        // Tapping the notification opens GpsCarAlarmMsgActivity with the same four
                        // extras that jump() passes to its screens.
                        PendingIntent pendingIntent = PendingIntent.getActivity(GpsCarMainActivity.this, 0, intent, 0);
                        builder.setContentIntent(pendingIntent);

                        Notification notification = builder.build();
                        // The fixed id 124 makes each new alarm replace the previous notification
                        // from this screen instead of stacking.
                        mNotificationManager.notify(124, notification);

                        // Saving the id after notifying is what suppresses duplicates on the next
                        // poll and sets the LastID of the next request.
                        PreferencesUtil.getInstatnce(GpsCarMainActivity.this).save("alarmMsgId",alarmMsgId);
                    }
                }
            }
        });
    }


    private void login() {
        //登陆
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("name", obj.getString("deviceNo"));
        para.addBodyParameter("pass", obj.getString("devicePassword"));
        para.addBodyParameter("loginType", "1");
        para.addBodyParameter("key", UrlConfig.key);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.gpsPost(this, UrlConfig.GPS_SERVER + "Login", para, new HttpUtil.onNetOpr() {
            @Override
            public void onSuccess(String s) {
                // The raw login reply is kept and passed on to child screens as "loginInfo".
                loginInfo = s;

                JSONObject object = JSON.parseObject(s);
                String state = object.getString("state");
                if ("0".equals(state)) {
                    JSONObject object1 = (JSONObject) object.get("deviceInfo");
                    deviceID = object1.getString("deviceID");
                    // The status request needs a device id, so it runs only when the reply
                    // contains a non-empty one; the alarm list request below runs in either case.
                    if (!TextUtils.isEmpty(deviceID)){
                        getdata();
                    }
                    GetWarnList(object1.getString("deviceID"));

                } else {
                    showCustomToast(GpsResultMsgType.getErrorInfo(state));
                }
            }
        });

    }

    private void GetWarnList(String deviceID) {
        //获取报警信息
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("ID", deviceID);
        para.addBodyParameter("PageNo", "1");
        // Only the first page of four alarms is requested, so the main screen shows at most the
        // four latest entries; the full list is in GpsCarAlarmMsgActivity.
        para.addBodyParameter("PageCount", "4");
        para.addBodyParameter("TypeID", "1");
        para.addBodyParameter("TimeZones", UrlConfig.TimeZones);
        para.addBodyParameter("Language", UrlConfig.Language);
        para.addBodyParameter("key", UrlConfig.key);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.gpsPost(this, UrlConfig.GPS_SERVER + "GetWarnList", para, new HttpUtil.onNetOpr() {
            @Override
            public void onSuccess(String s) {
                JSONObject object = JSON.parseObject(s);
                String state = object.getString("state");
                // State "2002" leads to an empty list: the current rows are cleared and the view
                // is given the empty array.
                if ("2002".equals(state)) {
                    gpsCarMsgList2.clear();
                    slv_gps_car_main.setDataSource(gpsCarMsgList2);
                } else if ("0".equals(state)) {
                    gpsCarMsgList.clear();
                    List<GpsCarAlarmInfoModel> gpsCarMsgListTemp = JSONArray.parseArray(object.getString("arr"), GpsCarAlarmInfoModel.class);
                    // The "arr" field is parsed twice, once into models and once as raw JSON, and
                    // the raw array becomes the list's new data source.
                    gpsCarMsgList2 = JSONArray.parseArray(object.getString("arr"));
                    gpsCarMsgList.addAll(gpsCarMsgListTemp);
                    slv_gps_car_main.setDataSource(gpsCarMsgList2);

                } else {
                    // Any other state shows the message that GpsResultMsgType maps that state to.
                    showCustomToast(GpsResultMsgType.getErrorInfo(state));
                }
            }
        });

    }

    protected void initView() {
        // Registered here and removed in onDestroy(), so the observer's lifetime matches the
        // activity.
        RefreshSender.getInstances().addObserver(this);

        Bundle bundle = getIntent().getExtras();
        carInfo = bundle.getString("jsonData");
        isFoucs = bundle.getString("isFoucs");
        // The vehicle JSON arrives as a string in "jsonData"; the header fields below read
        // carNickName, brandName and frameNumber from it.
        obj = JSON.parseObject(carInfo);
        obj.getString("CARNICKNAME");
        tv_gps_car_main_name = (TextView) findViewById(R.id.tv_gps_car_main_name);
        tv_gps_car_main_brand = (TextView) findViewById(R.id.tv_gps_car_main_brand);
        tv_gps_car_main_chejia_number = (TextView) findViewById(R.id.tv_gps_car_main_chejia_number);
        tv_gps_car_online = (TextView)findViewById(R.id.tv_gps_car_online);
        tv_gps_car_offline = (TextView)findViewById(R.id.tv_gps_car_offline);
        slv_gps_car_main = (SimpleRecyclerView) findViewById(R.id.slv_gps_car_main);
        rl_gps_car_show = (RelativeLayout) findViewById(R.id.rl_gps_car_show);
        mRecy = (RecyclerView) findViewById(R.id.gridView_gps_car_main);
        tv_gps_car_main_name.setText(obj.getString("carNickName"));
        tv_gps_car_main_brand.setText(obj.getString("brandName"));
        tv_gps_car_main_chejia_number.setText(obj.getString("frameNumber"));
        mGpsCarMainAdapter = new GpsCarMainAdapter(this, mTextviewArray, mIconviewArray);


        // Turns the two parallel arrays into JSON rows with "title" and "icon" keys, which is the
        // shape onBindData() in setGrid() reads.
        mainJsonList = new JSONArray();
        for (int i=0;i<mTextviewArray.length;i++) {
            JSONObject object = new JSONObject();
            object.put("title",mTextviewArray[i]);
            object.put("icon",mIconviewArray[i]);
            mainJsonList.add(object);
        }
        setGrid();

        // Both alarm lists must exist before setWarnList(), which binds the still-empty raw array
        // to the list view.
        gpsCarMsgList = new ArrayList<>();
        gpsCarMsgList2 = new JSONArray();

        setWarnList();
    }


    protected void initEvent() {
        rl_gps_car_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("deviceID", deviceID);
                startActivity(GpsCarAlarmMsgActivity.class, "报警消息", bundle);
            }
        });

        // Returning true from onTouch consumes every touch on the alarm list, so the list itself
        // never reacts; opening the alarm screen goes through rl_gps_car_show.
        slv_gps_car_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    default:
                        return true;

                }
            }
        });
    }

    /**
     * 一键守护：将全部报警项设置为开启
     */

    String[] sta_arr = {"1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1", "1"};
    /**
     * Builds the "turn every alarm on" setting by joining the thirteen "1" entries of sta_arr with
     * spilt and then removing one trailing character; with "-" this gives
     * "1-1-1-1-1-1-1-1-1-1-1-1-1", 25 characters.
     */
    private void onKeySet(String spilt) {
        String setting = "";
        for (String s:sta_arr) {
            setting += s+spilt;
        }
        // Removing exactly one character matches a one-character separator such as the "-" passed
        // from jump().
        setting = setting.substring(0, setting.length() - 1);
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("setting", setting);
        params.addBodyParameter("deviceNo", DeviceNO);
        params.addBodyParameter("deviceId", deviceID);
        // Uses the static HttpUtil.post with the alarm-setting URL rather than the GPS server's
        // gpsPost, and reports success only through a toast.
        HttpUtil.post(this, UrlConfig.Gps_UpdateBatteryAlarmSetting, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                showCustomToast("一键设置成功");
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    /**
     * 获取设备状态并显示
     */
    private void getdata() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("ID", deviceID);
        params.addBodyParameter("PageNo", "1");
        // Asks for a single device record; only the "status" of the first element is read below.
        params.addBodyParameter("PageCount", "1");
        params.addBodyParameter("TypeID", "1");
        params.addBodyParameter("IsAll", "true");
        params.addBodyParameter("Language", UrlConfig.Language);
        params.addBodyParameter("key", UrlConfig.key);
        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setIshowLoading(false);
        httpUtil.gpsPost(this, UrlConfig.GPS_SERVER + "GetDeviceList",
                params, new HttpUtil.onNetOpr() {
                    @Override
                    public void onSuccess(String s) {
                        JSONObject object = JSON.parseObject(s);
                        String state = object.getString("state");
                        String statName = "";
                        if ("0".equals(state)) {

                            JSONArray array = object.getJSONArray("arr");
                            if(array!=null&&array.size()>0) {
                                // Only the part of the status before the first "-" is used as the
                                // code; for example a status of "3-5" gives "3".
                                String stat = array.getJSONObject(0).getString("status").split("-")[0];
                                // The offline view is shown by default, and only codes "1"
                                // (moving) and "2" (static) switch to the online view; an unknown
                                // code keeps the offline view with its previous text.
                                tv_gps_car_offline.setVisibility(View.VISIBLE);
                                tv_gps_car_online.setVisibility(View.GONE);
                                switch (stat) {
                                    case "2":
                                        statName = "静止";
                                        tv_gps_car_offline.setVisibility(View.GONE);
                                        tv_gps_car_online.setVisibility(View.VISIBLE);
                                        tv_gps_car_online.setText(statName);
                                        break;
                                    case "3":
                                        statName = "离线";
                                        tv_gps_car_offline.setText(statName);
                                        break;
                                    case "4":
                                        statName = "欠费";
                                        tv_gps_car_offline.setText(statName);
                                        break;
                                    case "0":
                                        statName = "未启用";
                                        tv_gps_car_offline.setText(statName);
                                        break;
                                    case "1":
                                        statName = "运动";
                                        tv_gps_car_offline.setVisibility(View.GONE);
                                        tv_gps_car_online.setVisibility(View.VISIBLE);
                                        tv_gps_car_online.setText(statName);
                                        break;
                                }
                            }

                        } else {
                            showCustomToast(GpsResultMsgType.getErrorInfo(state));
                        }
                    }
                });

    }


    @Override
    public void update(Observable observable, Object data) {
        // Notifications from RefreshSender are JSON strings, and only the type
        // MsgType.FreshGpsCarMainActivity is handled.
        JSONObject object = JSON.parseObject(data.toString());
        new Message();
        if (MsgType.FreshGpsCarMainActivity.equals(object.getString("type"))) {
            final String name = object.getString("CarName");
            // The observer may be notified off the main thread, so the new car name is posted to
            // the UI thread before the TextView is changed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_gps_car_main_name.setText(name);
                }
            });


        }
    }

    @Override
    protected void onDestroy(){
        // Stops the 10-second poll; without this the handler would keep the runnable and the
        // activity alive after the screen is closed.
        handler.removeCallbacks(runnable);
        // Unregisters from the RefreshSender singleton so that it no longer holds a reference to a
        // destroyed activity.
        RefreshSender.getInstances().deleteObserver(this);
        super.onDestroy();
    }


    public  void setGrid(){
        // Four columns, so the eight tiles form two rows.
        mRecy.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 4));
        mRecy.setDataSource(mainJsonList);

        mRecy.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {

                View view = LayoutInflater.from(GpsCarMainActivity.this).inflate(R.layout.list_item_gps_car,null,false);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
                return new MyViewHolder1(view);
            }

            @Override
            public void onBindData(BaseViewHolder holder,final int position) {
              // Each bound tile reads its title and icon from mainJsonList at the same position,
              // and a tap passes that position to jump().
              if (mainJsonList.size()>=1){
                  JSONObject model = mainJsonList.getJSONObject((position));
                  MyViewHolder1 holdel = (MyViewHolder1)holder;
                  holdel.txtTilte.setText(model.getString("title"));
                  // The icon was stored as an int resource id, so it is read back as a string and
                  // parsed to an int.
                  holdel.iv.setImageResource(Integer.parseInt( model.getString("icon")));
                  holdel.itemView.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View v) {

                          jump(position);
                      }
                  });
              }
            }
        });
    }

    public void setWarnList(){
        // One column, giving a plain vertical list of alarm rows.
        slv_gps_car_main.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        slv_gps_car_main.setDataSource(gpsCarMsgList2);

        slv_gps_car_main.show();
    }

    private   void jump(int position){
        Bundle bundle = new Bundle();
        bundle.putString("carInfo", carInfo);
        bundle.putString("loginInfo", loginInfo);
        bundle.putString("deviceID", deviceID);
        bundle.putString("DeviceNO", DeviceNO);
        // Cases 0 to 7 follow the tile order of mTextviewArray; every case gets the four shared
        // extras, case 0 also gets brandName, cases 2 and 4 also get isFoucs, and case 7 sends a
        // request instead of opening a screen.
        switch (position) {

            case 0:
                bundle.putString("brandName", obj.getString("brandName"));
                startActivity(GpsCarLocationActivity.class, "当前位置", bundle);
                break;
            case 1:
                startActivity(GpsCarGuiJiSearchActivity.class, "历史轨迹", bundle);
                break;
            case 2:
                bundle.putString("isFoucs", isFoucs);
                startActivity(WeiLanListActivity.class, "电子围栏", bundle);
                break;
            case 3:
                startActivity(GpsCarAlarmMsgActivity.class,"报警消息", bundle);

                break;
            case 4:
                bundle.putString("isFoucs", isFoucs);
                startActivity(GpsCarSheBeiInfoActivity.class, "设备信息", bundle);
                break;
            case 5:
                startActivity(GpsCarInfoActivity.class, "查看车辆信息", bundle);
                break;
            case 6:
                startActivity(AlarmSettingActivity.class, "报警设置", bundle);
                break;
            case 7:
                // "一键守护" (one-tap guard) sends the all-on alarm setting joined with "-".
                onKeySet("-");
                break;


            default:
                break;
        }
    }

    /**
     * 功能菜单项
     */
    private static class MyViewHolder1 extends BaseViewHolder {
        /**
         * View holder for one grid tile; the views are looked up by id in list_item_gps_car, and
         * the tile's click listener is set in onBindData().
         */
        TextView txtTilte;
        ImageView iv;

        public MyViewHolder1(View itemView) {
            super(itemView);
            txtTilte = (TextView) itemView.findViewById(R.id.txtTilte);
            iv = (ImageView) itemView.findViewById(R.id.iv);
        }

        /**
         * Left empty because tile taps are handled by the listener set on itemView in setGrid().
         */
        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * View holder for a row with a name, a time and a warning text, found by id in the inflated
     * view; its click callbacks do nothing.
     */
    private static class MyViewHolder2 extends BaseViewHolder {
        TextView tv_jinqin_item_name;
        TextView tv_jinqin_item_time;
        TextView tv_jinqin_item_warn;

        public MyViewHolder2(View itemView) {
            super(itemView);
            tv_jinqin_item_name = (TextView) itemView.findViewById(R.id.tv_jinqin_item_name);
            tv_jinqin_item_time = (TextView) itemView.findViewById(R.id.tv_jinqin_item_time);
            tv_jinqin_item_warn = (TextView) itemView.findViewById(R.id.tv_jinqin_item_warn);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

}
