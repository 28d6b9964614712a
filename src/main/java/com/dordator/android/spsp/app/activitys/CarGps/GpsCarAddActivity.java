/*
 * Adds a battery car with its GPS device, or follows an existing one, depending on the intent's
 * type extra. initView reads the car and device JSON and fills the read-only fields. In follow
 * mode it also hides three input sections. The save button first logs in to the GPS server with
 * the device number and password to check them and to get the device's alarm string. Only after
 * that login succeeds does next register the car, broadcast a list-refresh message and close the
 * screen.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

@ContentView(R.layout.activity_gpscar_add)
public class GpsCarAddActivity extends BaseAppActivity {
    LinearLayout ll2,ll3,ll4;
    View view2,view3,view4;
    TextView tv_pai;
    TextView tv_type;
    TextView tv_number;
    EditText et_name;
    EditText et_device_no;
    EditText et_pwd;
    EditText et_tel;
    Button btn_save;

    private String CarNickName;
    private String DeviceNO;
    private String DevicePassword;
    private String DeviceID;
    private String OptUser;
    private String FrameNumber;
    private String CarQRCode;
    /**
     * "1" means follow, and any other value means add. It is sent as dataType and also as the
     * index of the refresh message.
     */
    private String type;
    private String userId;
    private String Tel;
    private String warnStr;

    private JSONObject carJson;
    private JSONObject devInfo;
    private String carNickNameOld;

    String key="YOUR_GPS_API_KEY";
    JSONObject obj;

    @Override
    protected void init() {
        initView();
        initEvent();
    }

    protected void initView() {
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        ll4 = (LinearLayout) findViewById(R.id.ll4);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
        view4 = findViewById(R.id.view4);
        tv_pai = (TextView) findViewById(R.id.tv_pai);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_number = (TextView) findViewById(R.id.tv_number);
        et_name = (EditText) findViewById(R.id.et_name);
        et_device_no = (EditText) findViewById(R.id.et_device_no);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_tel = (EditText) findViewById(R.id.et_tel);
        btn_save = (Button) findViewById(R.id.btn_save);
        Bundle bundle = getIntent().getExtras();
        type=bundle.getString("type");
        CarQRCode=bundle.getString("QRCode");

        // Follow mode hides ll2 to ll4, because save then takes the device credentials from
        // devInfo instead of the inputs.
        if ("1".equals(type)) {
            textView.setText("关注电动车");
            hideOtherView();
        } else {
            textView.setText("添加电动车");
        }
         String carInfo = bundle.getString("carInfo");
         obj=JSON.parseObject(carInfo);

        // carJson and devInfo are set only when carInfo parses to an object. Follow-mode save
        // reads from both.
        if(obj!=null){
            carJson = obj.getJSONObject("carInfo");
            devInfo = obj.getJSONObject("deviceInfo");

            // Missing brand, model or frame values are shown as empty text instead of "null".
            tv_pai.setText(carJson.getString("brandName")==null?"":carJson.getString("brandName"));
            tv_type.setText(carJson.getString("model")==null?"":carJson.getString("model"));
            tv_number.setText(carJson.getString("frameNum")==null?"":carJson.getString("frameNum"));

            FrameNumber=carJson.getString("frameNum");
            OptUser=devInfo.getString("optUser");
            carNickNameOld=devInfo.getString("carNickName");
            // The car owner's ID is taken from the stored logged-in user.
            userId= com.dordator.android.spsp.base.utils.PreferencesUtil.getInstatnce(this).getUser(this).getString("id");



        }

    }
    private void hideOtherView(){
        ll2.setVisibility(View.GONE);
        ll3.setVisibility(View.GONE);
        ll4.setVisibility(View.GONE);
    }




    protected void initEvent() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               save();
            }
        });

    }

    /**
     * Gathers the name, device number, password and phone, then validates them only in add mode,
     * in this order: name, phone, device number, password. The first failure shows a toast and
     * stops. It then runs the GPS login, and next runs only on state "0".
     */
    private void save(){
        if("1".equals(type)){
            CarNickName=devInfo.getString("carNickName");
            DeviceNO=devInfo.getString("deviceNo");
            DevicePassword=devInfo.getString("devicePassword");
            Tel=carJson.getString("buyerTel");
        }else{
             CarNickName =  et_name.getText().toString().trim();
             if(TextUtils.isEmpty(CarNickName)){
                 showCustomToast("请输入车辆名称");
                 return;
             }
             DeviceNO = et_device_no.getText().toString().trim();
             DevicePassword = et_pwd.getText().toString().trim();
             Tel = et_tel.getText().toString().trim();

            // The phone is optional, but a non-empty value must pass the mobile-number check.
            if (!TextUtils.isEmpty(Tel) && !PhoneUtils.isMobileNO(Tel)) {
                showCustomToast("手机号格式不正确");
                return;
            }
            if (StringUtils.isEmpty(DeviceNO)) {
                showCustomToast("请输入设备号");
                return;
            }
            if (StringUtils.isEmpty(DevicePassword)) {
                showCustomToast("请输入设备密码");
                return;
            }
        }
        // The device number and password act as the login name and pass, so a failed login means
        // the pair is wrong or unbound.
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("name",DeviceNO);
        params.addBodyParameter("pass",DevicePassword);
        params.addBodyParameter("loginType","1");
        params.addBodyParameter("key",key);
        new com.dordator.android.spsp.base.utils.HttpUtil()
                .gpsPost(this, UrlConfig.GPS_SERVER + "Login", params, new com.dordator.android.spsp.base.utils.HttpUtil.onNetOpr() {
                    @Override
                    public void onSuccess(String result) {
                        JSONObject obj1=JSON.parseObject(result);
                        String sta=obj1.getString("state");
                        if("0".equals(sta)){
                            JSONObject obj2 =obj1.getJSONObject("deviceInfo");
                            DeviceID=obj2.getString("deviceID");
                            // The device's alarm string from the GPS server is stored here and
                            // sent as alarmSetting when the car is added.
                            warnStr=obj2.getString("warnStr");
                            next();
                        }else{
                            showCustomToast("电瓶车未绑定设备号或设备号设备密码错误");
                        }
                    }
                });

    }
    private void next(){
        String inputName =  et_name.getText().toString().trim();
        // A non-empty typed name replaces CarNickName in either mode, including a follow-mode name
        // taken from devInfo.
        if(!TextUtils.isEmpty(inputName)){
            CarNickName = inputName;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("carNickName",CarNickName);              //车辆名
        params.addBodyParameter("frameNumber",FrameNumber);      //车架号
        params.addBodyParameter("optUser",OptUser);              //设备提供者
        params.addBodyParameter("userId",userId);                //车主

        params.addBodyParameter("carQRCode",CarQRCode);
        params.addBodyParameter("deviceNo",DeviceNO);
        params.addBodyParameter("devicePassword",DevicePassword);
        params.addBodyParameter("tel",Tel);
        params.addBodyParameter("alarmSetting",warnStr);
        params.addBodyParameter("dataType",type);     //区分是添加还是关注  //0为添加 1为关注

        if("1".equals(type)){
            // Concatenating with "" turns a null old name into the text "null".
            params.addBodyParameter("carNickNameOld",""+carNickNameOld);
        }

        String url= UrlConfig.AddBatteryCar;
         HttpUtil.post(this, url, params, new HttpUtil.Ok() {
            @Override
            public void complete(String result) {
            }
             @Override
             public void success(String result) {
                 if("1".equals(type)){
                     showCustomToast("关注车辆需要等待车主同意呦");
                 }else{
                     showCustomToast("操作成功");
                 }

                 // Broadcasts a refresh for the car list, with index set to type so the receiver
                 // can tell an add from a follow.
                 JSONObject jsonObject=new JSONObject();
                 jsonObject.put("type", MsgType.ChangeGpsCarListActivity);
                 jsonObject.put("index", type);
                 RefreshSender.getInstances().sendMessage(jsonObject.toJSONString());

                 // Closes the screen only after the toast and the refresh broadcast.
                 finish();
             }
         });
    }



}
