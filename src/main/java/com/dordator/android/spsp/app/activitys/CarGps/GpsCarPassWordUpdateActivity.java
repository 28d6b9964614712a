/*
 * Lets the user change a GPS device's password after checking the current one on the device. The
 * car-info JSON from the intent extras fills three labels and gives the expected old password.
 * initData then asks Gps_Detail for the device record, and a successful reply replaces that
 * password. Pressing submit runs checkPwd, which compares the typed old password locally and only
 * then calls upDataPassWord. upDataPassWord checks that the two new entries match and posts them
 * to Gps_ChangePassword; a success reply closes the screen.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

@ContentView(R.layout.activity_gps_car_pass_update)
public class GpsCarPassWordUpdateActivity extends BaseAppActivity {

    private TextView tv_gps_car_pass_car_name;//车辆名称
    private TextView tv_gps_car_pass_shebei_bianhao;//设备编号
    private TextView tv_gps_car_pass_shebei_name;//设备名称
    private EditText tv_gps_car_pass_old;//老密码
    private EditText tv_gps_car_pass_new;//新密码
    private EditText tv_gps_car_pass_new_confirm;// 确认密码
    private Button bt_gps_car_pass_sumit;//提交
    /**
     * Raw JSON object text from the "carInfo" extra; it is parsed once into jsonObject in
     * initView.
     */
    private  String carInfo;
    /**
     * The "DeviceNO" extra, sent as the deviceNo body parameter of the change request.
     */
    private String DeviceNO;

    /**
     * Expected old password that checkPwd compares against; it starts as carInfo's value and is
     * overwritten when the Gps_Detail reply arrives.
     */
    private String devicePassword;
    /**
     * The "deviceID" extra, sent as the deviceId parameter of the change request.
     */
    private String deviceID;
    /**
     * The "id" field of carInfo, used as the id parameter of the Gps_Detail request.
     */
    private  String ID;
    private JSONObject jsonObject;
    @Override
    protected void init() {

        // The order matters: initView sets ID before initData sends it, and finds the submit
        // button before initEvent attaches its listener.
        initView();
        initData();
        initEvent();
    }

    protected void initView() {

        Bundle bundle = getIntent().getExtras();
        deviceID = bundle.getString("deviceID");
        carInfo = bundle.getString("carInfo");
        DeviceNO = bundle.getString("DeviceNO");

        jsonObject =JSON.parseObject(carInfo);
        // For a key missing from the JSON, fastjson's getString returns null, so ID is sent as
        // null.
        ID = jsonObject.getString("id");


        tv_gps_car_pass_car_name = (TextView) findViewById(R.id.tv_gps_car_pass_car_name);
        tv_gps_car_pass_shebei_bianhao = (TextView) findViewById(R.id.tv_gps_car_pass_shebei_bianhao);
        tv_gps_car_pass_shebei_name = (TextView) findViewById(R.id.tv_gps_car_pass_shebei_name);
        tv_gps_car_pass_car_name.setText(jsonObject.getString("carNickName"));
        tv_gps_car_pass_shebei_bianhao.setText(jsonObject.getString("deviceNo"));
        tv_gps_car_pass_shebei_name.setText(jsonObject.getString("brandName"));

        devicePassword = jsonObject.getString("devicePassword");//老的 密码

        tv_gps_car_pass_old = (EditText) findViewById(R.id.tv_gps_car_pass_old);
        tv_gps_car_pass_new = (EditText) findViewById(R.id.tv_gps_car_pass_new);
        tv_gps_car_pass_new_confirm = (EditText) findViewById(R.id.tv_gps_car_pass_new_confirm);
        bt_gps_car_pass_sumit = (Button) findViewById(R.id.bt_gps_car_pass_sumit);
    }

    protected void initData() {
        // This request runs asynchronously, so a submit pressed before its reply still checks
        // against the password taken from carInfo.
        getPasswdInfo();
    }

    protected void initEvent() {
        bt_gps_car_pass_sumit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPwd();
            }
        });
    }
    private void getPasswdInfo(){
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", ID);
        HttpUtil.post(this, UrlConfig.Gps_Detail, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The reply must be a JSON object holding a deviceInfo object; only its
                // devicePassword is kept, and the labels are left as they are.
                JSONObject object = JSON.parseObject(str).getJSONObject("deviceInfo");
                devicePassword = object.getString("devicePassword");
            }
            @Override
            public void complete(String str) {
            }
        });
    }
    private void checkPwd(){
        String oldPass = tv_gps_car_pass_old.getText().toString().trim();
        // A null or empty stored password gets the same "wrong old password" toast as a mismatch,
        // so no change request is sent in that case.
        if(!TextUtils.isEmpty(devicePassword))
        {
            // Exact, case-sensitive match against the trimmed input: if the stored value is
            // "1234", typing " 1234 " passes and "12345" fails.
            if(!devicePassword.equals(oldPass))
            {
                showCustomToast("原密码输入错误");
            }
            else
            {
               upDataPassWord();
            }
        }
        else
        {
            showCustomToast("原密码输入错误");
        }

    }
    private void upDataPassWord(){
      // Read again here; checkPwd has just confirmed that it equals devicePassword.
      String  oldPass = tv_gps_car_pass_old.getText().toString().trim();
       String newPass = tv_gps_car_pass_new.getText().toString().trim();
       String newPassConfirm = tv_gps_car_pass_new_confirm.getText().toString().trim();
       // The only rule for the new password is that both trimmed entries are equal.
       if(!newPassConfirm.equals(newPass))
       {
           showCustomToast("新密码和确认密码不一致");
       }
       else
       {
           EGRequestParams params = new EGRequestParams();
           params.addBodyParameter("deviceNo", DeviceNO);
           params.addBodyParameter("deviceId", deviceID);
           params.addBodyParameter("oldPassword", oldPass);
           // The confirm value is sent; at this point it equals newPass.
           params.addBodyParameter("newPassword", newPassConfirm);
           HttpUtil.post(this, UrlConfig.Gps_ChangePassword, params, new HttpUtil.Ok() {
               @Override
               public void success(String str) {

                   // The server's reply text is shown after the prefix "密码", and the screen then
                   // closes.
                   showCustomToast("密码"+str);
                   finish();
               }
               @Override
               public void complete(String str) {
               }
           });
       }
    }
}
