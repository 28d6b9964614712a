/*
 * Loads one rental vehicle by id with a single post in init and copies six string fields from the
 * JSON reply into text views. The company row is filled earlier, from the intent rather than from
 * the reply.
 */
package com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 机动车租赁：一辆出租车辆的详情（MOTOR_DETAIL，按 id），单位名称取自调用方的 enterprisetypeName。
 */
@ContentView(R.layout.activity_motor_vehicle_detail)
public class MotorVehicleDetailActivity extends BaseAppActivity {
    @ViewInject(R.id.motor_detail_company)
    private TextView motor_detail_company;
    @ViewInject(R.id.motor_detail_name)
    private TextView motor_detail_name;
    @ViewInject(R.id.motor_detail_idcard)
    private TextView motor_detail_idcard;
    @ViewInject(R.id.motor_detail_phone)
    private TextView motor_detail_phone;
    @ViewInject(R.id.motor_detail_carnum)
    private TextView motor_detail_carnum;
    @ViewInject(R.id.motor_detail_brand)
    private TextView motor_detail_brand;
    @ViewInject(R.id.motor_detail_model)
    private TextView motor_detail_model;

    private String id;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            // Set from the intent before the request, so it shows even when the request fails.
            motor_detail_company.setText(Helper.value(bundle.getString("enterprisetypeName"), ""));
        }
        // Runs even when the intent had no extras, in which case id is posted as null and the
        // company row is left untouched.
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.MOTOR_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                JSONObject object = JSON.parseObject(s);
                // Each of the six fields goes through Helper.value with "" as its fallback, so all
                // of them are handled the same way when a key is absent.
                motor_detail_name.setText(Helper.value(object.getString("name"), ""));
                motor_detail_idcard.setText(Helper.value(object.getString("idCard"), ""));
                motor_detail_phone.setText(Helper.value(object.getString("phone"), ""));
                motor_detail_carnum.setText(Helper.value(object.getString("carNum"), ""));
                motor_detail_brand.setText(Helper.value(object.getString("brandName"), ""));
                motor_detail_model.setText(Helper.value(object.getString("model"), ""));
            }

            @Override
            public void complete(String s) {
            }
        });
    }
}
