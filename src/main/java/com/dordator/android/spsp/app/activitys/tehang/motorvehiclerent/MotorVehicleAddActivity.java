/*
 * Validates the owner and vehicle fields and posts them in one request when commit is tapped,
 * closing the screen on success. The only state brought in is enterpriseRefId from the intent.
 * Nothing is kept between taps, so each tap reads every field again.
 */
package com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.EmojiUtils;
import com.dordator.android.spsp.app.utils.IDCardUtils;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 机动车租赁：登记一辆出租车辆（车主姓名、身份证号、电话，车牌号、品牌、型号），提交 MOTOR_ADD；
 * 字段即车辆列表（name、phone、carNum、brandName）与 MotorVehicleDetailActivity 所显示的。
 */
@ContentView(R.layout.activity_motor_vehicle_add)
public class MotorVehicleAddActivity extends BaseAppActivity {
    @ViewInject(R.id.edtOwnerName)
    private EditText edtOwnerName;
    @ViewInject(R.id.edtOwnerId)
    private EditText edtOwnerId;
    @ViewInject(R.id.edtOwnerTel)
    private EditText edtOwnerTel;
    @ViewInject(R.id.edtCarNum)
    private EditText edtCarNum;
    @ViewInject(R.id.edtBrand)
    private EditText edtBrand;
    @ViewInject(R.id.edtModel)
    private EditText edtModel;

    private String enterpriseRefId;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
        }
    }

    @Event(R.id.btnCommit)
    private void onCommit(View view) {
        String name = edtOwnerName.getText().toString().trim();
        String idCard = edtOwnerId.getText().toString().trim();
        String phone = edtOwnerTel.getText().toString().trim();
        String carNum = edtCarNum.getText().toString().trim();
        String brand = edtBrand.getText().toString().trim();
        String model = edtModel.getText().toString().trim();
        // Checks stop at the first failure with a toast, in this order: name, ID card, mobile
        // number, plate, brand.
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入车主姓名");
            return;
        } else if (name.length() > 20 || EmojiUtils.containsEmoji(name)) {
            showCustomToast("请输入20字以内的姓名");
            return;
        }
        if (!IDCardUtils.isIDCard(idCard)) {
            showCustomToast("请输入正确格式的身份证号");
            return;
        }
        if (!PhoneUtils.isMobileNO(phone)) {
            showCustomToast("请输入正确的手机号码");
            return;
        }
        // Plate and brand are only checked for being non-empty; their format is not validated.
        if (StringUtils.isEmpty(carNum)) {
            showCustomToast("请输入车牌号");
            return;
        }
        if (StringUtils.isEmpty(brand)) {
            showCustomToast("请输入品牌");
            return;
        }
        // Model has no check and is posted even when empty.
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        params.addBodyParameter("name", name);
        params.addBodyParameter("idCard", idCard);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("carNum", carNum);
        // The brand goes under the key brandName, the same key the detail screen reads back.
        params.addBodyParameter("brandName", brand);
        params.addBodyParameter("model", model);
        HttpUtil.post(this, UrlConfig.MOTOR_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // finish is reached only through success; otherwise the form stays filled and
                // commit can be tapped again.
                showSuccess("数据提交成功");
                finish();
            }

            @Override
            public void complete(String s) {
            }
        });
    }
}
