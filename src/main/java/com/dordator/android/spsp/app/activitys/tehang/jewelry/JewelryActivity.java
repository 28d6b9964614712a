/*
 * Builds one purchase record over several user actions and sends it in a single post from
 * onCommit. Fields carry the shared state. The type picker's result lands in category and
 * categoryName through onActivityResult, and the radio buttons set suspicious and toggle the
 * remarks row. Each photo taken through the base class is uploaded at once, and its server path is
 * kept in imagePath. onCommit validates in a fixed order, stops at the first failure with a toast,
 * and closes the screen only when the add request succeeds.
 */
package com.dordator.android.spsp.app.activitys.tehang.jewelry;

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
 * 典当、金银首饰（TH004）登记一笔收购：出售人姓名、身份证号、电话，物品类型（JewelryTypeActivity），金额，
 * 是否可疑及可疑说明，一张照片；提交 JEWELRY_ADD，字段与 JewelryQueryActivity 显示的一致。
 */
@ContentView(R.layout.activity_jewelry_add)
public class JewelryActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.edtSellerName)
    private EditText edtSellerName;
    @ViewInject(R.id.edtSellerId)
    private EditText edtSellerId;
    @ViewInject(R.id.edtSellerTel)
    private EditText edtSellerTel;
    @ViewInject(R.id.txtJewelryType)
    private TextView txtJewelryType;
    @ViewInject(R.id.edtPrice)
    private EditText edtPrice;
    @ViewInject(R.id.layoutRemarks)
    private LinearLayout layoutRemarks;
    @ViewInject(R.id.edtRemarks)
    private EditText edtRemarks;
    @ViewInject(R.id.imgPhoto)
    private ImageView imgPhoto;

    /**
     * Read from the intent in init and forwarded unchanged; null if the intent has no extras.
     */
    private String enterpriseRefId;
    /** 类型：JewelryTypeActivity 返回的 TypeValue 与 name。 */
    private String category;
    private String categoryName;
    /**
     * Starts false, so remarks are not required until onYes runs; onYes and onNo are its only
     * writers.
     */
    private boolean suspicious = false;
    /**
     * Server-returned path of the last successful upload; a later photo overwrites it, so at most
     * one image is submitted.
     */
    private String imagePath;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
        }
    }

    @Event(R.id.txtJewelryType)
    private void onType(View view) {
        startActivityForResult(JewelryTypeActivity.class, "物品类型", null);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The "Type_type" marker ties the result to the type picker; any other result gets only
        // the superclass call above.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null
                && "Type_type".equals(data.getExtras().getString("type"))) {
            category = data.getExtras().getString("TypeValue");
            categoryName = data.getExtras().getString("name");
            txtJewelryType.setText(categoryName);
        }
    }

    @Override
    public void takeSuccess(String path) {
        // The superclass's takeSuccess runs before the upload is started.
        super.takeSuccess(path);
        EGRequestParams para = new EGRequestParams();
        // The file is sent uncompressed because isCompress is "false"; if the upload never
        // succeeds, imagePath keeps its earlier value.
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                imagePath = s;
                // The preview loads the server copy, built by prefixing the returned path with
                // BASE_IMAGE_URL, not the local file.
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
        String price = edtPrice.getText().toString().trim();
        String remarks = edtRemarks.getText().toString().trim();
        // Checks run in form order and the first failing one returns, so each tap shows at most
        // one message.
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
        if (StringUtils.isEmpty(category)) {
            showCustomToast("请选择物品类型");
            return;
        }
        if (!isAmount(price)) {
            showCustomToast("请输入正确的金额");
            return;
        }
        // Remarks are required only when suspicious is true; otherwise any leftover text in the
        // hidden box is ignored.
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
        params.addBodyParameter("category", category);
        params.addBodyParameter("categoryName", categoryName);
        params.addBodyParameter("price", price);
        // Suspicious is coded "1" for yes and "2" for no.
        params.addBodyParameter("isSuspicious", suspicious ? "1" : "2");
        // Sends an empty string, not the hidden box's contents, when not suspicious.
        params.addBodyParameter("suspiciousRemarks", suspicious ? remarks : "");
        params.addBodyParameter("images", imagePath);
        HttpUtil.post(this, UrlConfig.JEWELRY_ADD, params, new HttpUtil.Ok() {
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

    /** 金额：数字，最多两位小数。 */
    private static boolean isAmount(String s) {
        // Accepts digits with an optional one- or two-digit fraction: "12", "12.5" and "12.50"
        // pass, while "12.", ".5", "12.345", "-3" and "" fail.
        return s != null && s.matches("\\d+(\\.\\d{1,2})?");
    }
}
