/*
 * Creates or edits one geofence for a device and saves it through the GPS server's SaveGeofence
 * call. The intent extras choose the mode. With no extras or isNew true, GeofenceID becomes "0",
 * and for isNew the detail rows are hidden. Otherwise jsonData fills the name, coordinates, radius
 * and geofenceID. The set button opens WeiLanMapActivity. New lat, lng and radius values come back
 * as RefreshSender notifications, and the handler passes them to updateView on the main thread.
 * Saving checks the name and radius and then posts every value.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.LogUtil;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.HttpUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * 设置电子围栏
 */
@ContentView(R.layout.activity_weilan_add)
public class WeiLanAddActivity extends BaseAppActivity implements Observer{
    EditText et_name;
    TextView tv_jing;
    TextView tv_wei;
    TextView tv_radius;
    Button btn_save;
    LinearLayout layout1;
    LinearLayout layout2;
    LinearLayout layout3;
    Button btn_set;

    String UserID="8151020021";
    String DeviceID="1897";
    String GeofenceName="8151020021";
    String Remark="8151020021";
    String Lat="8151020021";
    String Lng="8151020021";
    String Radius="8151020021";
    /**
     * "0" marks a new fence for the server; in edit mode it holds the geofenceID read from
     * jsonData.
     */
    String GeofenceID="";
    String MapType="8151020021";
    String key="YOUR_API_KEY";


    /**
     * Current fence values shown on screen, filled from jsonData in edit mode and overwritten by
     * update() when the map screen reports back.
     */
    private String name;
    private String jing;
    private String wei;
    private String radius;
    /**
     * Both start as empty objects so initEvent can still serialize them in new mode, where nothing
     * is parsed.
     */
    private JSONObject obj=new JSONObject();
    private JSONObject obj2=new JSONObject();

    @Override
    protected void init() {
        initView();
        initEvent();
    }

    protected void initView() {
        et_name = (EditText) findViewById(R.id.et_name);
        tv_jing = (TextView) findViewById(R.id.tv_jing);
        tv_wei = (TextView) findViewById(R.id.tv_wei);
        tv_radius = (TextView) findViewById(R.id.tv_radius);
        btn_save = (Button) findViewById(R.id.btn_save);
        layout1 = (LinearLayout) findViewById(R.id.layout1);
        layout2 = (LinearLayout) findViewById(R.id.layout2);
        layout3 = (LinearLayout) findViewById(R.id.layout3);
        btn_set = (Button) findViewById(R.id.btn_set);
        RefreshSender.getInstances().addObserver(this);

        Bundle bundle = getIntent().getExtras();
        // Covers both the no-extras case and the explicit new case, but only the explicit isNew
        // case hides the rows.
        if(bundle==null||bundle.getBoolean("isNew")){
            //新增时隐藏布局
            if(bundle!=null&&bundle.getBoolean("isNew")){
                hideLayout();
            }
            GeofenceID="0";
            if(bundle!=null){
                DeviceID=bundle.getString("deviceID");
            }
            return;
        }
        DeviceID=bundle.getString("deviceID");
        String jsonData = bundle.getString("jsonData");
        String carInfo = bundle.getString("carInfo");
        obj = JSON.parseObject(jsonData);
        obj2= JSON.parseObject(carInfo);

        name = obj.getString("fenceName");
        jing = obj.getString("lng");
        wei = obj.getString("lat");
        radius=obj.getString("radius");
        GeofenceID=obj.getString("geofenceID");
        updateView();


    }
    private void hideLayout(){
        layout1.setVisibility(View.GONE);
        layout2.setVisibility(View.GONE);
        layout3.setVisibility(View.GONE);
    }
    private void showLayout(){
        layout1.setVisibility(View.VISIBLE);
        layout2.setVisibility(View.VISIBLE);
        layout3.setVisibility(View.VISIBLE);

    }

    /**
     * showLayout runs first so rows hidden for a new fence appear once map values arrive; empty
     * values leave the previous text in place.
     */
    private void updateView(){
        showLayout();
        if(!TextUtils.isEmpty(name)){
            et_name.setText(name);
        }
        if(!TextUtils.isEmpty(jing)){
            tv_jing.setText(jing);
        }
        if(!TextUtils.isEmpty(wei)){
            tv_wei.setText(wei);
        }
        if(!TextUtils.isEmpty(radius)){
            tv_radius.setText(radius+"米");
        }
    }



    protected void initEvent() {
        // The bundle is built once at init, so it carries the values from the intent, not
        // coordinates chosen later on the map. "isNew" holds GeofenceID as a string, "0" for a new
        // fence.
        final Bundle bundle=new Bundle();
        bundle.putString("radusInfo",obj.toJSONString());
        bundle.putString("carinfo",obj2.toJSONString());
        bundle.putString("isNew",GeofenceID);
        bundle.putString("deviceID",DeviceID);
        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(WeiLanMapActivity.class,"设置电子围栏",bundle);
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             add();
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        // Every RefreshSender notification reaches here; only messages whose type is
        // WeiLanAddActivity_updata are applied.
        JSONObject object = JSON.parseObject(data.toString());
        String type = object.getString("type");
        if(MsgType.WeiLanAddActivity_updata.equals(type)){
            jing = object.getString("lng");
            wei = object.getString("lat");
            radius=object.getString("radius");
            // update may be called off the main thread, so the view refresh is posted to the
            // handler instead of touching views here.
            handler.sendMessage(new Message());
        }
    }

    /**
     * Created during activity construction, so it is bound to the main thread's looper and
     * handleMessage runs where views may be changed.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            updateView();
        }
    };

    @Override
    protected void onDestroy() {
        // Deregisters so RefreshSender stops holding and calling back into a destroyed activity.
        RefreshSender.getInstances().deleteObserver(this);
        super.onDestroy();
    }

    private void add(){


        // The trimmed name is stored in GeofenceName before it is sent, so a name of only spaces
        // is rejected as empty.
        GeofenceName= et_name.getText().toString().trim();
        if(TextUtils.isEmpty(GeofenceName)){
            showCustomToast("请输入电子围栏名称");
            return;
        }
        // Only the radius is checked here; the map screen sets radius together with lat and lng in
        // update().
        if(TextUtils.isEmpty(radius)){
            showCustomToast("请选择范围");
            return;
        }

//        UserID=UserID：用户ID
//        DeviceID=DeviceID：设备ID
//        GeofenceName=GeofenceName：围栏名称
//        Remark=Remark：备注
//        Lat=Lat：围栏纬度
//        Lng=Lng：围栏经度
//        Radius=Radius：围栏半径
//        GeofenceID=GeofenceID：围栏ID。0是新增顺则是修改
//        MapType=MapType：BaiDu/GaoDe
//        key=key：接口密钥

        EGRequestParams params=new EGRequestParams();
        params.addBodyParameter("UserID","0");
        params.addBodyParameter("DeviceID",DeviceID);
        params.addBodyParameter("GeofenceName",GeofenceName);
        params.addBodyParameter("Remark",Remark);
        // Lat is sent from wei and Lng from jing, matching how initView and update fill them from
        // "lat" and "lng".
        params.addBodyParameter("Lat",wei);
        params.addBodyParameter("Lng",jing);
        params.addBodyParameter("Radius",radius);
        params.addBodyParameter("GeofenceID",GeofenceID);
        params.addBodyParameter("MapType","BaiDu");
        params.addBodyParameter("key",key);
        new HttpUtil().gpsPost(this, com.dordator.android.spsp.base.utils.UrlConfig.GPS_SERVER + "SaveGeofence", params, new HttpUtil.onNetOpr() {
            @Override
            public void onSuccess(String s) {
                LogUtil.e(s);
                // The raw body is compared: exactly "0" counts as failure, and any other body
                // counts as success and closes the screen.
                if(!"0".equals(s)){
                    showCustomToast("操作成功");
                    finish();
                }else{
                    showCustomToast("操作失败");
                }
            }
        });
    }


}
