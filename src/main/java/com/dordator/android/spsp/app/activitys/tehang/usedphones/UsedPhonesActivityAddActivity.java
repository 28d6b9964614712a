package com.dordator.android.spsp.app.activitys.tehang.usedphones;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
 * 旧手机回收（TH001）登记一笔交易：出售人姓名、身份证号、电话，手机串号、型号，是否可疑及可疑说明，一张照片；
 * 提交 thUsedMobileAdd，字段与 UsedPhonesCollectionActivity 显示的一致。
 */
@ContentView(R.layout.activity_usedphones_add)
public class UsedPhonesActivityAddActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.edtSellerName)
    private EditText edtSellerName;
    @ViewInject(R.id.edtSellerId)
    private EditText edtSellerId;
    @ViewInject(R.id.edtSellerTel)
    private EditText edtSellerTel;
    @ViewInject(R.id.edtSerialNumber)
    private EditText edtSerialNumber;
    @ViewInject(R.id.edtModelType)
    private EditText edtModelType;
    @ViewInject(R.id.layoutRemarks)
    private LinearLayout layoutRemarks;
    @ViewInject(R.id.edtRemarks)
    private EditText edtRemarks;
    @ViewInject(R.id.imgPhoto)
    private ImageView imgPhoto;

    private String enterpriseRefId;
    private boolean suspicious = false;
    private String imagePath;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
        }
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
        String serialNumber = edtSerialNumber.getText().toString().trim();
        String modelType = edtModelType.getText().toString().trim();
        String remarks = edtRemarks.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入出售人姓名");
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
        if (StringUtils.isEmpty(serialNumber)) {
            showCustomToast("请输入手机串号");
            return;
        }
        if (StringUtils.isEmpty(modelType)) {
            showCustomToast("请输入手机型号");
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
        params.addBodyParameter("serialNumber", serialNumber);
        params.addBodyParameter("modelType", modelType);
        params.addBodyParameter("isSuspicious", suspicious ? "1" : "2");
        params.addBodyParameter("suspiciousRemarks", suspicious ? remarks : "");
        params.addBodyParameter("images", imagePath);
        HttpUtil.post(this, UrlConfig.thUsedMobileAdd, params, new HttpUtil.Ok() {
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
