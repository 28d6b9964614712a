/*
 * Shows one GPS device's details, read from the GPS server's GetDeviceDetail call for the
 * "deviceID" extra. A reply with state "0" fills eight labels, and "2002" and any other state show
 * a toast instead. The raw reply is kept in sheBeiInfo and handed to GpsCarShebeiInfoEditActivity
 * through the toolbar edit item, which also closes this screen. After a successful save, the edit
 * screen opens a fresh copy of this page with only deviceID.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

@ContentView(R.layout.activity_gps_car_shebei_info)
public class GpsCarSheBeiInfoActivity extends BaseAppActivity {

    private TextView tv_shebei_name; //设备名称
    private TextView tv_shebei_bianhao;//编号
    private TextView tv_shebei_daoqi_time;//到期时间
    private TextView tv_shebei_chepai_bianhao;//车牌号码
    private TextView tv_shebei_type;//类型
    private TextView tv_shebei_phone;//手机号
    private TextView tv_shebei_contact_person;//联系人
    private TextView tv_shebei_contact_phone;//联系人电话
    private String deviceID;
    /**
     * From the "isFoucs" extra; it is null when the extra is absent, which counts as not "1".
     */
    private  String isFoucs;
    /**
     * Raw GetDeviceDetail reply, stored before its state is checked; it stays null until a reply
     * arrives.
     */
    private String sheBeiInfo;
    @Override
    protected void init() {

        // initView must run first: it reads deviceID, which GetDeviceDetail sends, and it binds
        // the labels that setValue fills.
        initView();
        initData();
        initEvent();
    }
    //加载数据
    private void initData(){
        GetDeviceDetail();
    }
    private void GetDeviceDetail(){
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("DeviceID",deviceID);
        // Besides the device id, the query carries the TimeZones and key constants from UrlConfig.
        para.addBodyParameter("TimeZones", UrlConfig.TimeZones);
        para.addBodyParameter("key", UrlConfig.key);

        new HttpUtil().gpsPost(this, UrlConfig.GPS_SERVER + "GetDeviceDetail", para, new HttpUtil.onNetOpr() {
            @Override
            public void onSuccess(String s) {
                sheBeiInfo = s;
                JSONObject jsonObject = JSON.parseObject(s);
                String state = jsonObject.getString("state");
                // State "2002" gets this screen's own wording rather than GpsResultMsgType's
                // generic "no result" text.
                if("2002".equals(state)){
                    showCustomToast("查询无相应设备信息");
                }else if("0".equals(state)){
                    setValue(jsonObject);
                }else{
                    // Every state other than "0" and "2002" is turned into text by
                    // GpsResultMsgType, and unlisted codes become "未知的错误".
                    showCustomToast(GpsResultMsgType.getErrorInfo(state));
                }
            }
        });
    }
    /**
     * Copies eight fields of the reply into the labels, for example sn to the number and
     * hireExpireTime to the expiry.
     */
    private void setValue(JSONObject jsonObject){
        tv_shebei_name.setText(jsonObject.getString("name"));
        tv_shebei_bianhao.setText(jsonObject.getString("sn"));
        tv_shebei_daoqi_time.setText(jsonObject.getString("hireExpireTime"));
        tv_shebei_chepai_bianhao.setText(jsonObject.getString("carNum"));
        tv_shebei_type.setText(jsonObject.getString("type"));
        tv_shebei_phone.setText(jsonObject.getString("phone"));
        tv_shebei_contact_person.setText(jsonObject.getString("userName"));
        tv_shebei_contact_phone.setText(jsonObject.getString("cellPhone"));
    }
    //填充title右上角的回调函数
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 关注的车辆（isFoucs 为 "1"）不能修改；修改后重新打开的本页不带 isFoucs
        if (!"1".equals(isFoucs)) {
            mToolbarManager.createMenu(R.menu.menu_gps_shebei_edit);
        }
        // Returning true lets the menu display; with isFoucs "1" nothing was inflated, so no edit
        // item appears.
        return true;
    }

    //右上角点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.tb_gps_car_shebei_edit:
                 Bundle bundle = new  Bundle();
                  // The edit screen prefills its form from this raw JSON, so it gets the same keys
                  // that setValue reads.
                  bundle.putString("sheBeiInfo",sheBeiInfo);
                 bundle.putString("deviceID",deviceID);
                 startActivity(GpsCarShebeiInfoEditActivity.class, "设备信息", bundle);
                // This page closes here because the edit screen opens a new one after saving,
                // which avoids a stale copy underneath.
                this.finish();
                break;
        }
        // Other items, such as toolbar navigation, go to the base class handling.
        return super.onOptionsItemSelected(item);
    }

    protected void initView() {
        Bundle bundle = getIntent().getExtras();
        deviceID = bundle.getString("deviceID");
        isFoucs = bundle.getString("isFoucs");

        tv_shebei_name = (TextView) findViewById(R.id.tv_shebei_name);
        tv_shebei_bianhao = (TextView) findViewById(R.id.tv_shebei_bianhao);
        tv_shebei_daoqi_time = (TextView) findViewById(R.id.tv_shebei_daoqi_time);
        tv_shebei_chepai_bianhao = (TextView) findViewById(R.id.tv_shebei_chepai_bianhao);
        tv_shebei_type = (TextView) findViewById(R.id.tv_shebei_type);
        tv_shebei_phone = (TextView) findViewById(R.id.tv_shebei_phone);
        tv_shebei_contact_person = (TextView) findViewById(R.id.tv_shebei_contact_person);
        tv_shebei_contact_phone = (TextView) findViewById(R.id.tv_shebei_contact_phone);
    }

    protected void initEvent() {
    }
}
