/*
 * Records one bulk fuel sale: the buyer's identity, a purpose chosen in UsageActivity, an amount,
 * a suspicious choice from IsSuspiciousActivity with remarks, and one photo. These are posted with
 * the enterprise id to GASSTATION_ADD. Both pickers report back through onActivityResult, which
 * tells them apart by the "type" extra and fills purpose or suspiciousId. The photo is uploaded
 * right after capture and its server path kept in imagePath. onCommit submits only when both
 * pickers have answered and an upload has succeeded.
 */
package com.dordator.android.spsp.app.activitys.tehang.gasstation;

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
 * 加油站（TH002）登记一笔散装油销售：购油人姓名、身份证号、电话，用途（UsageActivity），金额，
 * 是否可疑（IsSuspiciousActivity）及可疑说明，一张照片；提交 GASSTATION_ADD，字段与 GasstationDetailActivity 显示的一致。
 */
@ContentView(R.layout.activity_gasstation_add)
public class GasstationAddActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.edtBuyerName)
    private EditText edtBuyerName;
    @ViewInject(R.id.edtBuyerId)
    private EditText edtBuyerId;
    @ViewInject(R.id.edtBuyerTel)
    private EditText edtBuyerTel;
    @ViewInject(R.id.txtUsage)
    private TextView txtUsage;
    @ViewInject(R.id.edtAmount)
    private EditText edtAmount;
    @ViewInject(R.id.txtSuspicious)
    private TextView txtSuspicious;
    @ViewInject(R.id.layoutRemarks)
    private LinearLayout layoutRemarks;
    @ViewInject(R.id.edtRemarks)
    private EditText edtRemarks;
    @ViewInject(R.id.imgPhoto)
    private ImageView imgPhoto;

    private String enterpriseRefId;
    /** 用途：UsageActivity 返回的 UsageValue。 */
    private String purpose;
    /** 是否可疑：IsSuspiciousActivity 返回的 SuspiciousID，1 是，2 否。 */
    private int suspiciousId = 0;
    /**
     * Holds the server path from the last successful upload; each new photo replaces it.
     */
    private String imagePath;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
        }
    }

    @Event(R.id.txtUsage)
    private void onUsage(View view) {
        startActivityForResult(UsageActivity.class, "用途", null);
    }

    @Event(R.id.txtSuspicious)
    private void onSuspicious(View view) {
        startActivityForResult(IsSuspiciousActivity.class, "是否可疑", null);
    }

    @Event(R.id.imgPhoto)
    private void onPhoto(View view) {
        takePic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results or results without extras change nothing, so earlier picks are kept.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        // The two pickers are told apart by their "type" extra, not by request code.
        if ("Usage_type".equals(bundle.getString("type"))) {
            purpose = bundle.getString("UsageValue");
            txtUsage.setText(bundle.getString("name"));
        } else if ("IsSuspicious".equals(bundle.getString("type"))) {
            suspiciousId = bundle.getInt("SuspiciousID");
            txtSuspicious.setText(bundle.getString("Suspicious"));
            // The remarks panel is shown only for SuspiciousID 1; any other value hides it.
            layoutRemarks.setVisibility(suspiciousId == 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The file is uploaded uncompressed to UP_LOAD_FILE. The returned path is stored and displayed
     * by prefixing BASE_IMAGE_URL.
     */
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
        String name = edtBuyerName.getText().toString().trim();
        String idNo = edtBuyerId.getText().toString().trim();
        String tel = edtBuyerTel.getText().toString().trim();
        String amount = edtAmount.getText().toString().trim();
        // remarks is read regardless of the choice. It is checked and sent only when suspiciousId
        // is 1.
        String remarks = edtRemarks.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入购油人姓名");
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
        // purpose stays null until UsageActivity returns, so opening this screen and submitting
        // straight away stops here.
        if (StringUtils.isEmpty(purpose)) {
            showCustomToast("请选择用途");
            return;
        }
        // The amount must be digits with an optional point followed by one or two decimals. "50",
        // "12.5" and "12.50" pass; "12.", ".5", "12.345" and "-3" fail.
        if (amount.isEmpty() || !amount.matches("\\d+(\\.\\d{1,2})?")) {
            showCustomToast("请输入正确的金额");
            return;
        }
        // 0 is the initial value, so this catches a form where the suspicious picker was never
        // answered.
        if (suspiciousId == 0) {
            showCustomToast("请选择是否可疑");
            return;
        }
        if (suspiciousId == 1 && StringUtils.isEmpty(remarks)) {
            showCustomToast("请输入可疑描述");
            return;
        }
        // Blocks submission until an upload has returned a path, even if a photo was already
        // taken.
        if (StringUtils.isEmpty(imagePath)) {
            showCustomToast("请至少上传1张照片");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        params.addBodyParameter("buyerName", name);
        params.addBodyParameter("buyerId", idNo);
        params.addBodyParameter("buyerTel", tel);
        params.addBodyParameter("purpose", purpose);
        params.addBodyParameter("amount", amount);
        // The picker's id is sent as text, for example 2 becomes "2". Remarks are sent only for 1,
        // so leftover text in the hidden field is dropped.
        params.addBodyParameter("isSuspicious", String.valueOf(suspiciousId));
        params.addBodyParameter("suspiciousRemarks", suspiciousId == 1 ? remarks : "");
        params.addBodyParameter("images", imagePath);
        // success shows a message and finishes the activity. complete is empty.
        HttpUtil.post(this, UrlConfig.GASSTATION_ADD, params, new HttpUtil.Ok() {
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
