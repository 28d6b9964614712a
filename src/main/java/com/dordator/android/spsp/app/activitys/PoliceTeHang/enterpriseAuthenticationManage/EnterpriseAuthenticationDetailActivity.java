/*
 * Loads one enterprise authentication record by id from COMPANY_AUTH_DETAIL and fills read-only
 * text fields from its "data" object. The approve or reject radio row and the submit button are
 * shown only when authState is 2, so only pending records can be reviewed. onCommit validates a
 * choice and an opinion, then posts to GA_AUTH_CHECK. On success it hands the new state back to
 * the calling list together with the row index it was opened with, then closes.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.enterpriseAuthenticationManage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 企业认证详情：单位的认证信息；待审核（2）时选通过（3）或不通过（4）并填写审核意见后提交，
 * 结果以 fromType 1、index、state 交回列表。
 */
@ContentView(R.layout.activity_enterprise_authentication_detail)
public class EnterpriseAuthenticationDetailActivity extends BaseAppActivity {

    @ViewInject(R.id.auth_name)
    private TextView auth_name;
    @ViewInject(R.id.auth_regnum)
    private TextView auth_regnum;
    @ViewInject(R.id.auth_legalperson)
    private TextView auth_legalperson;
    @ViewInject(R.id.auth_phone)
    private TextView auth_phone;
    @ViewInject(R.id.auth_category)
    private TextView auth_category;
    @ViewInject(R.id.auth_address)
    private TextView auth_address;
    @ViewInject(R.id.auth_time)
    private TextView auth_time;
    @ViewInject(R.id.auth_state)
    private TextView auth_state;
    @ViewInject(R.id.auth_opinion_text)
    private TextView auth_opinion_text;
    @ViewInject(R.id.ll_pass)
    private LinearLayout ll_pass;
    @ViewInject(R.id.pass)
    private RadioButton pass;
    @ViewInject(R.id.nopass)
    private RadioButton nopass;
    @ViewInject(R.id.auth_opinion)
    private EditText auth_opinion;
    @ViewInject(R.id.commit)
    private Button commit;

    private String id;
    /**
     * The row's position in the caller's list. It is only echoed back in the result, and getInt
     * gives 0 if the extra is absent.
     */
    private int index;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            index = bundle.getInt("index");
        }
        getData();
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.COMPANY_AUTH_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // The record sits under "data" in the response. Every text field goes through
                // Helper.value with an empty fallback.
                JSONObject object = JSON.parseObject(result).getJSONObject("data");
                auth_name.setText(Helper.value(object.getString("name"), ""));
                auth_regnum.setText(Helper.value(object.getString("regNum"), ""));
                auth_legalperson.setText(Helper.value(object.getString("legalPerson"), ""));
                auth_phone.setText(Helper.value(object.getString("legalPersonPhone"), ""));
                auth_category.setText(Helper.value(object.getString("categoryName"), ""));
                JSONObject address = null;
                // address may be a JSON object. When it parses, addressName and addressDetail are
                // joined with no separator. When parsing throws, address stays null and the raw
                // string is used.
                try {
                    address = JSON.parseObject(object.getString("address"));
                } catch (Exception e) {
                    // 地址不是 JSON 时原样显示
                }
                auth_address.setText(address == null ? Helper.value(object.getString("address"), "")
                        : Helper.value(address.getString("addressName"), "") + Helper.value(address.getString("addressDetail"), ""));
                // getLongValue gives 0 for a missing field, and then the time view is left unset.
                long time = object.getLongValue("createTime");
                if (time > 0) {
                    auth_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", time));
                }
                // A missing or unknown authState gives an empty label and hides the review
                // controls below.
                int state = object.getIntValue("authState");//2-待审核3-通过4-不通过
                auth_state.setText(state == 2 ? "待审核" : state == 3 ? "通过" : state == 4 ? "不通过" : "");
                auth_opinion_text.setText(Helper.value(object.getString("opinion"), ""));
                ll_pass.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
                commit.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    @Event(R.id.commit)
    private void onCommit(View v) {
        if (!pass.isChecked() && !nopass.isChecked()) {
            showCustomToast("请选择审核结果");
            return;
        }
        // The opinion is trimmed first, so whitespace-only input counts as empty. The 100 limit is
        // on the trimmed string's Java length, so 100 Chinese characters are accepted and 101 are
        // refused.
        String opinion = auth_opinion.getText().toString().trim();
        if (StringUtils.isEmpty(opinion)) {
            showCustomToast("请填写审核意见");
            return;
        }
        if (opinion.length() > 100) {
            showCustomToast("审核意见不能超过100字");
            return;
        }
        // Passing the checks above means one button is checked. Pass maps to 3, otherwise reject
        // maps to 4.
        final int state = pass.isChecked() ? 3 : 4;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        para.addBodyParameter("authState", state + "");
        para.addBodyParameter("opinion", opinion);
        HttpUtil.post(this, UrlConfig.GA_AUTH_CHECK, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                showCustomToast("审核成功");
                // The caller reads fromType, index and state in its activity result to update the
                // reviewed row.
                Intent it = new Intent();
                it.putExtra("fromType", 1);
                it.putExtra("index", index);
                it.putExtra("state", state);
                setResult(RESULT_OK, it);
                finish();
            }

            @Override
            public void complete(String result) {
            }
        });
    }
}
