/*
 * Registers one pipeline lease from a lessee's name, ID number, phone, county or township, and
 * street address. The fields are checked in order and then posted to CONDUIT_COMPANY_ADD together
 * with the enterprise id read from the launching intent. enterpriseRefId is read once in init and
 * is sent unchanged with every submission. A successful request shows a message and closes the
 * screen.
 */
package com.dordator.android.spsp.app.activitys.tehang.conduit;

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
 * 管道燃气（TH007）登记一次管道租赁：承租人姓名、身份证号、电话、所在县区乡镇、具体地址；提交 CONDUIT_COMPANY_ADD，
 * 字段与 ConduitCompanyLeaseListActivity、ConduitCompanyDetailActivity 显示的一致，租赁时间为登记时间。
 */
@ContentView(R.layout.activity_conduit_company_add)
public class ConduitCompanyAddActivity extends BaseAppActivity {
    @ViewInject(R.id.edtName)
    private EditText edtName;
    @ViewInject(R.id.edtIdNo)
    private EditText edtIdNo;
    @ViewInject(R.id.edtTel)
    private EditText edtTel;
    @ViewInject(R.id.edtAddressName)
    private EditText edtAddressName;
    @ViewInject(R.id.edtAddressDetail)
    private EditText edtAddressDetail;

    /**
     * Holds the enterprise the lease belongs to. It stays null when the launching intent has no
     * extras.
     */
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
        // Every field is trimmed before checking, so input made only of spaces counts as empty and
        // surrounding whitespace is never sent.
        String name = edtName.getText().toString().trim();
        String idNo = edtIdNo.getText().toString().trim();
        String tel = edtTel.getText().toString().trim();
        String addressName = edtAddressName.getText().toString().trim();
        String addressDetail = edtAddressDetail.getText().toString().trim();
        // Checks run top to bottom and stop at the first failure, so the user sees one toast at a
        // time in field order. The name is rejected if it is empty, longer than 20 characters (a
        // 21-character name fails), or contains emoji.
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入承租人姓名");
            return;
        } else if (name.length() > 20 || EmojiUtils.containsEmoji(name)) {
            showCustomToast("请输入20字以内的姓名");
            return;
        }
        // ID number and phone have no separate empty check here; an empty string goes straight to
        // IDCardUtils and PhoneUtils.
        if (!IDCardUtils.isIDCard(idNo)) {
            showCustomToast("请输入正确格式的身份证号");
            return;
        }
        if (!PhoneUtils.isMobileNO(tel)) {
            showCustomToast("请输入正确的手机号码");
            return;
        }
        if (StringUtils.isEmpty(addressName)) {
            showCustomToast("请输入所在县区、乡镇");
            return;
        }
        if (StringUtils.isEmpty(addressDetail)) {
            showCustomToast("请输入具体地址");
            return;
        }
        // The request carries exactly the trimmed values that passed the checks above, under these
        // keys, plus the enterprise id.
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        params.addBodyParameter("name", name);
        params.addBodyParameter("idNo", idNo);
        params.addBodyParameter("tel", tel);
        params.addBodyParameter("addressName", addressName);
        params.addBodyParameter("addressDetail", addressDetail);
        // success shows a message and finishes the activity. complete is empty, so nothing else
        // happens when the request ends.
        HttpUtil.post(this, UrlConfig.CONDUIT_COMPANY_ADD, params, new HttpUtil.Ok() {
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
