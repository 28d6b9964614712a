/*
 * Registers a tenant with a name, an ID number, a suspicious yes/no answer with a remark, and a
 * single photo. The radio handlers keep the suspicious flag and the remark row's visibility in
 * step. Taking a photo uploads it at once and keeps only the newest server path. Commit checks the
 * fields in order and posts them, closing the screen on success.
 */
package com.dordator.android.spsp.app.activitys.tehang.tenant;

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
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;

/**
 * 旅业出租屋（TH003）登记租客：姓名、身份证号，是否可疑及可疑说明，一张照片；提交 TENANT_ADD。
 * 新租客待审核，在 TenantSHListActivity 里分配房号入住（TenantSHActivity），之后在 TenantLiveInList 里。
 */
@ContentView(R.layout.activity_tenant_add)
public class TenantAddActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.edtName)
    private EditText edtName;
    @ViewInject(R.id.edtIdNo)
    private EditText edtIdNo;
    @ViewInject(R.id.layoutRemarks)
    private LinearLayout layoutRemarks;
    @ViewInject(R.id.edtRemarks)
    private EditText edtRemarks;
    @ViewInject(R.id.imgPhoto)
    private ImageView imgPhoto;

    /**
     * From the launching extras; stays null without extras.
     */
    private String enterpriseRefId;
    /**
     * Changed only by the two radio clicks. The false default matches the No choice.
     */
    private boolean suspicious = false;
    /**
     * Holds only the newest upload; each new photo replaces the one before.
     */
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
        // Reveals the remark row, which commit then requires to be non-empty.
        layoutRemarks.setVisibility(View.VISIBLE);
    }

    @Event(R.id.rbSuspiciousNo)
    private void onNo(View view) {
        suspicious = false;
        // Hides the row. Typed text stays in the field but is no longer sent.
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
                // Set only on a successful upload, so a failed one keeps any earlier photo.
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
        String name = edtName.getText().toString().trim();
        String idNo = edtIdNo.getText().toString().trim();
        String remarks = edtRemarks.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入租客姓名");
            return;
        } else if (name.length() > 20 || EmojiUtils.containsEmoji(name)) {
            showCustomToast("请输入20字以内的姓名");
            return;
        }
        // Unlike the passenger form, the ID check here is unconditional.
        if (!IDCardUtils.isIDCard(idNo)) {
            showCustomToast("请输入正确格式的身份证号");
            return;
        }
        // The remark is required only when the tenant is marked suspicious.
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
        params.addBodyParameter("name", name);
        params.addBodyParameter("idNo", idNo);
        // 1 means suspicious and 2 means not.
        params.addBodyParameter("isSuspicious", suspicious ? "1" : "2");
        // Drops the remark when the tenant is not suspicious, even if text remains in the field.
        params.addBodyParameter("suspiciousRemarks", suspicious ? remarks : "");
        // A single path, with no list joining.
        params.addBodyParameter("images", imagePath);
        HttpUtil.post(this, UrlConfig.TENANT_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // Closes only on success.
                showSuccess("数据提交成功");
                finish();
            }

            @Override
            public void complete(String s) {
            }
        });
    }
}
