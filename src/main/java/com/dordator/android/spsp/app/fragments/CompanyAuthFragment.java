/*
 * Shows the detail of one company verification record and lets the user edit it while that is
 * allowed. The id comes from the fragment arguments. Each onResume re-posts COMPANY_AUTH_DETAIL,
 * so changes made in CompanyAuthActivity appear on return. The response's authState decides both
 * the status text and whether the modify button is shown.
 */
package com.dordator.android.spsp.app.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppFragment;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.CompanyAuth.CompanyAuthActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 单位认证详情（CompanyAuthDetailActivity 第一个标签）：COMPANY_AUTH_DETAIL（id）的 data。
 * 认证中（2）或失败（4）时可修改信息，打开 CompanyAuthActivity（id）重新提交。
 */
@ContentView(R.layout.fragment_company_auth)
public class CompanyAuthFragment extends BaseAppFragment {

    @ViewInject(R.id.txtState)
    private TextView txtState;
    @ViewInject(R.id.txtName)
    private TextView txtName;
    @ViewInject(R.id.txtCategory)
    private TextView txtCategory;
    @ViewInject(R.id.txtRegNum)
    private TextView txtRegNum;
    @ViewInject(R.id.txtLegalPerson)
    private TextView txtLegalPerson;
    @ViewInject(R.id.txtLegalPersonPhone)
    private TextView txtLegalPersonPhone;
    @ViewInject(R.id.txtAddress)
    private TextView txtAddress;
    @ViewInject(R.id.txtOrgName)
    private TextView txtOrgName;
    @ViewInject(R.id.txtCheckTime)
    private TextView txtCheckTime;
    @ViewInject(R.id.btnModify)
    private Button btnModify;

    /**
     * The record id. It is read once in init and reused for each detail request and for the modify
     * screen.
     */
    private String id;

    @Override
    protected void init(View root) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        // The button starts hidden so it cannot be tapped before the state is known.
        btnModify.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // Because the detail is loaded here and not in init, every return to this page reloads it.
        super.onResume();
        // 修改后返回时重新读取
        getData();
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        // If the arguments had no "id", this posts a null id.
        para.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.COMPANY_AUTH_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject obj = JSON.parseObject(str);
                JSONObject data = obj == null ? null : obj.getJSONObject("data");
                // A reply without a data object leaves all views as they were.
                if (data == null) {
                    return;
                }
                int authState = data.getIntValue("authState");
                // Case mapping: 3 hides the button, 4 shows it. Every other value, including 2 and
                // the 0 returned for a missing field, shows "in progress" with the button visible.
                switch (authState) {
                    case 3:
                        txtState.setText("认证成功");
                        btnModify.setVisibility(View.GONE);
                        break;
                    case 4:
                        txtState.setText("认证失败");
                        btnModify.setVisibility(View.VISIBLE);
                        break;
                    default:
                        txtState.setText("认证中");
                        btnModify.setVisibility(View.VISIBLE);
                        break;
                }
                txtName.setText(Helper.value(data.getString("name"), ""));
                txtCategory.setText(Helper.value(data.getString("categoryName"), ""));
                txtRegNum.setText(Helper.value(data.getString("regNum"), ""));
                txtLegalPerson.setText(Helper.value(data.getString("legalPerson"), ""));
                txtLegalPersonPhone.setText(Helper.value(data.getString("legalPersonPhone"), ""));
                // The address field may hold a JSON object. Commas are removed from addressName
                // before addressDetail is appended, so "A,B" plus "No.1" becomes "ABNo.1".
                String address = data.getString("address");
                String addressText = "";
                if (!StringUtils.isEmpty(address)) {
                    try {
                        JSONObject am = JSON.parseObject(address);
                        addressText = Helper.value(am.getString("addressName"), "").replace(",", "")
                                + Helper.value(am.getString("addressDetail"), "");
                    } catch (Exception e) {
                        // If the text cannot be read as that object, for any exception, the raw
                        // string is shown as is.
                        addressText = address;
                    }
                }
                txtAddress.setText(addressText);
                txtOrgName.setText(Helper.value(data.getString("orgname"), ""));
                // A missing or zero checkTime leaves the time blank.
                long checkTime = data.getLongValue("checkTime");
                txtCheckTime.setText(checkTime > 0 ? TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", checkTime) : "");
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.btnModify)
    private void onModify(View view) {
        // The same record id is passed on, so the edit screen changes this record.
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        startActivity(CompanyAuthActivity.class, "修改单位认证", bundle);
    }
}
