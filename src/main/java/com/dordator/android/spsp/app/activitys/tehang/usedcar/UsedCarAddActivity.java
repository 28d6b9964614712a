package com.dordator.android.spsp.app.activitys.tehang.usedcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.utils.EmojiUtils;
import com.dordator.android.spsp.app.utils.IDCardUtils;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;

/**
 * 二手车（TH010）登记一笔交易：车主姓名、身份证号、电话，车架号，车型（UsedCarModel）、品牌（UsedCarBrand）、
 * 颜色（UsedCarColor），车辆价值，是否可疑及可疑说明，一张照片；提交 USED_CAR_ADD，字段与 UsedCarDetailActivity 显示的一致。
 */
@ContentView(R.layout.activity_used_car_add)
public class UsedCarAddActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.edtSellerName)
    private EditText edtSellerName;
    @ViewInject(R.id.edtSellerId)
    private EditText edtSellerId;
    @ViewInject(R.id.edtSellerTel)
    private EditText edtSellerTel;
    @ViewInject(R.id.edtFrameNum)
    private EditText edtFrameNum;
    @ViewInject(R.id.txtModel)
    private TextView txtModel;
    @ViewInject(R.id.txtBrand)
    private TextView txtBrand;
    @ViewInject(R.id.txtColor)
    private TextView txtColor;
    @ViewInject(R.id.edtValue)
    private EditText edtValue;
    @ViewInject(R.id.layoutRemarks)
    private LinearLayout layoutRemarks;
    @ViewInject(R.id.edtRemarks)
    private EditText edtRemarks;
    @ViewInject(R.id.imgPhoto)
    private ImageView imgPhoto;

    private String enterpriseRefId;
    /** 三个选择器返回的 id（字典的 value）与名称。 */
    private String model, modelName, brand, brandName, color, colorName;
    private boolean suspicious = false;
    private String imagePath;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
        }
    }

    @Event(R.id.txtModel)
    private void onModel(View view) {
        startActivityForResult(UsedCarModel.class, "车辆型号", null);
    }

    @Event(R.id.txtBrand)
    private void onBrand(View view) {
        startActivityForResult(UsedCarBrand.class, "车辆品牌", null);
    }

    @Event(R.id.txtColor)
    private void onColor(View view) {
        startActivityForResult(UsedCarColor.class, "车辆颜色", null);
    }

    @Event(R.id.rbSuspiciousYes)
    private void onYes(View view) {
        suspicious = true;
        layoutRemarks.setVisibility(View.VISIBLE);
    }

    @Event(R.id.rbSuspiciousNo)
    private void onNo(View view) {
        suspicious = false;
        layoutRemarks.setVisibility(View.GONE);
    }

    @Event(R.id.imgPhoto)
    private void onPhoto(View view) {
        takePic();
    }

    /** 三个选择器的结果以 type 区分：CarModel、CarBrand、CarColor。 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bundle b = data.getExtras();
        String type = b.getString("type");
        if ("CarModel".equals(type)) {
            model = b.getString("id");
            modelName = b.getString("modelname");
            txtModel.setText(modelName);
        } else if ("CarBrand".equals(type)) {
            brand = b.getString("id");
            brandName = b.getString("brandname");
            txtBrand.setText(brandName);
        } else if ("CarColor".equals(type)) {
            color = b.getString("id");
            colorName = b.getString("colorname");
            txtColor.setText(colorName);
        }
    }

    @Override
    public void takeSuccess(String path) {
        super.takeSuccess(path);
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                imagePath = s;
                ImageUtil.ShowIamge(imgPhoto, UrlConfig.BASE_IMAGE_URL + s);
            }

            @Override
            public void complete(String s) {
            }
        });
    }

    @Event(R.id.btnCommit)
    private void onCommit(View view) {
        String name = edtSellerName.getText().toString().trim();
        String idNo = edtSellerId.getText().toString().trim();
        String tel = edtSellerTel.getText().toString().trim();
        String frameNum = edtFrameNum.getText().toString().trim();
        String value = edtValue.getText().toString().trim();
        String remarks = edtRemarks.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入车主姓名");
            return;
        } else if (name.length() > 20 || EmojiUtils.containsEmoji(name)) {
            showCustomToast("请输入20字以内的姓名");
            return;
        }
        if (!IDCardUtils.isIDCard(idNo)) {
            showCustomToast("请输入正确格式的身份证号");
            return;
        }
        if (!PhoneUtils.isMobileNO(tel)) {
            showCustomToast("请输入正确的手机号码");
            return;
        }
        if (StringUtils.isEmpty(frameNum)) {
            showCustomToast("请输入车架号");
            return;
        }
        if (StringUtils.isEmpty(model)) {
            showCustomToast("请选择车辆型号");
            return;
        }
        if (StringUtils.isEmpty(brand)) {
            showCustomToast("请选择车辆品牌");
            return;
        }
        if (StringUtils.isEmpty(color)) {
            showCustomToast("请选择车辆颜色");
            return;
        }
        if (value == null || !value.matches("\\d+(\\.\\d{1,2})?")) {
            showCustomToast("请输入正确的车辆价值");
            return;
        }
        if (suspicious && StringUtils.isEmpty(remarks)) {
            showCustomToast("请输入可疑描述");
            return;
        }
        if (StringUtils.isEmpty(imagePath)) {
            showCustomToast("请至少上传1张照片");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        params.addBodyParameter("sellerName", name);
        params.addBodyParameter("sellerId", idNo);
        params.addBodyParameter("sellerTel", tel);
        params.addBodyParameter("frameNum", frameNum);
        params.addBodyParameter("motorcycleType", model);
        params.addBodyParameter("motorcycleTypeName", modelName);
        params.addBodyParameter("brand", brand);
        params.addBodyParameter("brandName", brandName);
        params.addBodyParameter("color", color);
        params.addBodyParameter("colorName", colorName);
        params.addBodyParameter("value", value);
        params.addBodyParameter("isSuspicious", suspicious ? "1" : "2");
        params.addBodyParameter("suspiciousRemarks", suspicious ? remarks : "");
        params.addBodyParameter("images", imagePath);
        HttpUtil.post(this, UrlConfig.USED_CAR_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                showSuccess("数据提交成功");
                finish();
            }

            @Override
            public void complete(String s) {
            }
        });
    }
}
