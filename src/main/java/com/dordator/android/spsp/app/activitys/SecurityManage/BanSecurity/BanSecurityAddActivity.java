package com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 提交一份流程申请（wfid、wfName 由 BanSecurityListActivity 给出）：申请人、身份证号、联系电话、单位名称、申请说明，
 * 以 applyInfo（fieldName、fieldDisPlayName、fieldValue 的数组，即公安审批页 PoliceWorkFlowCheckActivity 逐行显示的内容）
 * 提交 UrlConfig.WORK_FLOW_APPLY；新申请处理中，在公安的流程审批待审批列表里出现。
 */
@ContentView(R.layout.activity_ban_security_add)
public class BanSecurityAddActivity extends BaseAppActivity {

    @ViewInject(R.id.edtName)
    private EditText edtName;
    @ViewInject(R.id.edtIdCard)
    private EditText edtIdCard;
    @ViewInject(R.id.edtPhone)
    private EditText edtPhone;
    @ViewInject(R.id.edtCompany)
    private EditText edtCompany;
    @ViewInject(R.id.edtRemark)
    private EditText edtRemark;

    private String wfid;
    private String wfName;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            wfid = bundle.getString("wfid");
            wfName = bundle.getString("wfName");
        }
        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
        if (user != null) {
            edtName.setText(Helper.value(user.getString("realName"), ""));
            edtIdCard.setText(Helper.value(user.getString("idCard"), ""));
            edtPhone.setText(Helper.value(user.getString("mobile"), ""));
        }
    }

    @Event(R.id.btnCommit)
    private void onCommit(View view) {
        String name = edtName.getText().toString().trim();
        String idCard = edtIdCard.getText().toString().trim();
        String phone = edtPhone.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入申请人！");
            return;
        }
        if (StringUtils.isEmpty(idCard)) {
            showCustomToast("请输入身份证号！");
            return;
        }
        if (StringUtils.isEmpty(phone)) {
            showCustomToast("请输入联系电话！");
            return;
        }
        JSONArray applyInfo = new JSONArray();
        field(applyInfo, "申请人", name);
        field(applyInfo, "身份证号", idCard);
        field(applyInfo, "联系电话", phone);
        field(applyInfo, "单位名称", edtCompany.getText().toString().trim());
        field(applyInfo, "申请说明", edtRemark.getText().toString().trim());

        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("wfid", wfid);
        para.addBodyParameter("wfName", wfName);
        para.addBodyParameter("applyInfo", applyInfo.toJSONString());
        HttpUtil.workflowPost(this, UrlConfig.WORK_FLOW_APPLY, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                showSuccess("提交成功，请等待审核！");
                finish();
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    private static void field(JSONArray applyInfo, String label, String value) {
        JSONObject field = new JSONObject();
        field.put("fieldName", label);
        field.put("fieldDisPlayName", label);
        field.put("fieldValue", value);
        applyInfo.add(field);
    }
}
