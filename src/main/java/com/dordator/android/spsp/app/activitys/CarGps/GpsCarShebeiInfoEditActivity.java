/*
 * Edit form for a GPS device's details, prefilled from the raw GetDeviceDetail JSON passed in
 * "sheBeiInfo". On commit, UpdateSheiBeiInfo checks five fields in order and posts the device
 * name, car number, device phone, contact name and contact phone to the server's UpdateDevice
 * call. The reply's state picks a toast. State "2005" also reopens the info screen with deviceID
 * and closes this one. The number, type and expiry fields are shown but not read on submit, so
 * changes to them are not sent.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

import android.app.AlertDialog;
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
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.widget.DateTimePickerDialog;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.text.SimpleDateFormat;

@ContentView(R.layout.activity_gps_car_shebei_edit)
public class GpsCarShebeiInfoEditActivity extends BaseAppActivity {

    private EditText et_shebei_name; //设备名称
    private EditText et_shebei_bianhao;//编号
    /**
     * A TextView rather than an EditText, so it is not typed into; its value is not sent with the
     * update.
     */
    TextView et_shebei_daoqi_time;//到期时间
    private EditText et_shebei_chepai_bianhao;//车牌号码
    private EditText et_shebei_type;//类型
    private EditText et_shebei_phone;//手机号
    private EditText et_shebei_contact_person;//联系人
    private EditText et_shebei_contact_phone;//联系人电话
    private Button bt_shebei_update_commit;
    private String deviceID;
    /**
     * Raw device JSON from the info screen; initData parses it, so it must be a JSON object
     * string.
     */
    private String sheBeiInfo;

    @Override
    protected void init() {

        // initView must run first: it reads sheBeiInfo and binds the fields that initData fills.
        initView();
        initData();
        initEvent();
    }

    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        deviceID = bundle.getString("deviceID");
        sheBeiInfo = bundle.getString("sheBeiInfo");

        et_shebei_name = (EditText) findViewById(R.id.et_shebei_name);
        et_shebei_bianhao = (EditText) findViewById(R.id.et_shebei_bianhao);
        et_shebei_daoqi_time = (TextView) findViewById(R.id.et_shebei_daoqi_time);
        et_shebei_chepai_bianhao = (EditText) findViewById(R.id.et_shebei_chepai_bianhao);
        et_shebei_type = (EditText) findViewById(R.id.et_shebei_type);
        et_shebei_phone = (EditText) findViewById(R.id.et_shebei_phone);
        et_shebei_contact_person = (EditText) findViewById(R.id.et_shebei_contact_person);
        et_shebei_contact_phone = (EditText) findViewById(R.id.et_shebei_contact_phone);

        bt_shebei_update_commit = (Button) findViewById(R.id.bt_shebei_update_commit);
    }

    private void initData() {
        JSONObject jsonObject = JSON.parseObject(sheBeiInfo);
        et_shebei_name.setText(jsonObject.getString("name"));
        // The number and type are prefilled like the other fields, but UpdateSheiBeiInfo never
        // reads them back.
        et_shebei_bianhao.setText(jsonObject.getString("sn"));
        et_shebei_daoqi_time.setText(jsonObject.getString("hireExpireTime"));
        et_shebei_chepai_bianhao.setText(jsonObject.getString("carNum"));
        et_shebei_type.setText(jsonObject.getString("type"));
        et_shebei_phone.setText(jsonObject.getString("phone"));
        et_shebei_contact_person.setText(jsonObject.getString("userName"));
        et_shebei_contact_phone.setText(jsonObject.getString("cellPhone"));
    }

    protected void initEvent() {
        bt_shebei_update_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateSheiBeiInfo();
            }
        });
        //设备到期时间
        et_shebei_daoqi_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
    private void showDateDialog() {
        // The picker starts at the current time; the chosen epoch milliseconds are written into
        // the expiry label as a day-only string.
        DateTimePickerDialog dialog = new DateTimePickerDialog(this, System.currentTimeMillis());
        dialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {

            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                et_shebei_daoqi_time.setText(getStringDate(date));
            }
        });
        dialog.show();
    }


    /**
     * Formats epoch milliseconds as year-month-day in the device's default time zone;
     * DateFormat.format accepts the Long as a Number. A new formatter is built on each call.
     */
    public static String getStringDate(Long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(date);
        return dateString;
    }

    private void UpdateSheiBeiInfo() {
        // All five inputs are trimmed, so whitespace-only entries count as empty in the checks
        // below.
        final String DeviceName = et_shebei_name.getText().toString().trim();
        final String CarNum = et_shebei_chepai_bianhao.getText().toString().trim();
        final String PhoneNumbe = et_shebei_phone.getText().toString().trim();
        final String CellPhone = et_shebei_contact_phone.getText().toString().trim();
        final String CarUserName = et_shebei_contact_person.getText().toString().trim();
        // Checks stop at the first failure with one toast: an empty device name and a bad phone
        // number show only "设备名称为空". Each phone is format-checked by PhoneUtils.isMobileNO only
        // after its emptiness check passes.
        if (TextUtils.isEmpty(DeviceName)) {
            showCustomToast("设备名称为空");
        } else if (TextUtils.isEmpty(CarNum)) {
            showCustomToast("车牌编号为空");
        } else if (TextUtils.isEmpty(PhoneNumbe)) {
            showCustomToast("设备电话为空");
        } else if (!PhoneUtils.isMobileNO(PhoneNumbe)) {
            showCustomToast("设备电话格式错误");
        } else if (TextUtils.isEmpty(CarUserName)) {
            showCustomToast("联系人为空");
        } else if (TextUtils.isEmpty(CellPhone)) {
            showCustomToast("联系电话为空");
        } else if (!PhoneUtils.isMobileNO(CellPhone)) {
            showCustomToast("联系电话格式错误");
        } else {
            EGRequestParams para = new EGRequestParams();
            para.addBodyParameter("DeviceID", deviceID);
            para.addBodyParameter("DeviceName", DeviceName);
            para.addBodyParameter("CarNum", CarNum);
            // Body keys are sent exactly as the UpdateDevice call names them, including
            // "PhoneNumbe".
            para.addBodyParameter("PhoneNumbe", PhoneNumbe);
            para.addBodyParameter("CarUserName", CarUserName);
            para.addBodyParameter("CellPhone", CellPhone);
            // Unlike the detail query, this request sends the key but no TimeZones.
            para.addBodyParameter("key", UrlConfig.key);
            new HttpUtil().gpsPost(this, UrlConfig.GPS_SERVER + "UpdateDevice", para, new HttpUtil.onNetOpr() {
                @Override
                public void onSuccess(String s) {
                    JSONObject jsonObject = JSON.parseObject(s);
                    String state = jsonObject.getString("state");
                    // Only "2005" counts as success. The reopened info page gets only deviceID,
                    // not isFoucs, so its edit menu appears.
                    if ("2005".equals(state)) {
                        showCustomToast("修改成功");
                        Bundle bundle = new Bundle();
                        bundle.putString("deviceID", deviceID);
                        startActivity(GpsCarSheBeiInfoActivity.class, "设备信息", bundle);
                        finish();
                    } else if ("2004".equals(state)) {
                        showCustomToast("修改失败");
                    } else if ("2003".equals(state)) {
                        showCustomToast("车牌号已经存在（车牌号不能相同）");
                    } else if ("2002".equals(state)) {
                        showCustomToast("设备不存在");
                    } else if ("2001".equals(state)) {
                        // Any other state, including "0", shows nothing and leaves the form open.
                        showCustomToast("系统错误");
                    }
                }
            });
        }
    }
}
