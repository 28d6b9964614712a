/*
 * Lets a reviewer approve or reject a record, identified by the id passed in the extras, and post
 * the decision to the server. setpass and setnopass switch ispass between "1" and "2", restyle the
 * two choice boxes and show or hide the code row. aettime fills the issue date text from a date
 * picker. setshenpi checks the fields for the current choice and posts all of them. On success it
 * returns RESULT_OK with a "state" extra of "true" and finishes.
 */
package com.dordator.android.spsp.app.activitys.EleAnBaoCard;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.util.Calendar;

@ContentView(R.layout.activity_eleanbao_shenpi)
public class EleanbaoCardAuthActivity extends BaseAppActivity {
    @ViewInject(R.id.eleanbaoauth_code)
    private EditText eleanbaoauth_code;
    /**
     * 审核意见
     */
    @ViewInject(R.id.eleanbaoauth_yijian)
    private EditText eleanbaoauth_yijian;
    /**
     * 通过
     */
    @ViewInject(R.id.eleanbao_shenpitrue)
    private TextView eleanbao_shenpitrue;
    /**
     * 不通过
     */
    @ViewInject(R.id.elelanbao_shenpifalse)
    private TextView elelanbao_shenpifalse;


    @ViewInject(R.id.ll_nopass)
    private LinearLayout ll_nopass;
    @ViewInject(R.id.ll_pass)
    private LinearLayout ll_pass;
    @ViewInject(R.id.ll_anbaocode)
    private LinearLayout ll_anbaocode;
    @ViewInject(R.id.auth_times)
    private TextView auth_times;
    @ViewInject(R.id.ll_anbaoyijian)
    private LinearLayout ll_anbaoyijian;
    /**
     * Null when the activity is started without extras; it is sent as the "id" parameter in either
     * case.
     */
    private String id;

    @Override
    protected void init() {
        Bundle datas = getIntent().getExtras();
        if (datas != null) {
            id = datas.getString("id");
        }
        // The code row starts visible to match the default ispass of "1".
        ll_anbaocode.setVisibility(View.VISIBLE);
    }

    /**
     * "1" means pass and "2" means no pass; the value is sent as auditState, and pass is the
     * default.
     */
    private String ispass = "1";

    @Event(R.id.ll_pass)
    private void setpass(View view) {
        ispass = "1";
        ll_anbaocode.setVisibility(View.VISIBLE);
        ll_pass.setBackgroundResource(R.drawable.blue_stroke_bg);
        ll_nopass.setBackgroundResource(R.drawable.grey_stroke_bg);
        eleanbao_shenpitrue.setTextColor(Color.parseColor("#50a3ef"));
        elelanbao_shenpifalse.setTextColor(Color.parseColor("#333333"));
    }

    @Event(R.id.ll_nopass)
    private void setnopass(View view) {
        ispass = "2";
        // Hides the code row when rejecting, but any code already typed is kept and still sent.
        ll_anbaocode.setVisibility(View.GONE);
        ll_pass.setBackgroundResource(R.drawable.grey_stroke_bg);
        ll_nopass.setBackgroundResource(R.drawable.blue_stroke_bg);
        eleanbao_shenpitrue.setTextColor(Color.parseColor("#333333"));
        elelanbao_shenpifalse.setTextColor(Color.parseColor("#50a3ef"));
    }

    private Dialog dialog1 = null;
    /**
     * Created once with the activity, so the picker always opens at that date rather than at the
     * last date chosen.
     */
    private Calendar calendar = Calendar.getInstance();

    @Event(R.id.ll_anbaotime)
    private void aettime(View view) {
        DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picker's month is 0-based, hence the +1, and nothing is zero-padded: year Y,
                // month 2, day 5 gives "Y-3-5".
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                auth_times.setText(date);
            }
        };
        dialog1 = new DatePickerDialog(this, mDateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();
    }

    @Event(R.id.eleanbaoauth_tijiao)
    private void setshenpi(View view) {
        String code = eleanbaoauth_code.getText().toString().trim();
        String yijian = eleanbaoauth_yijian.getText().toString().trim();
        String faztime = auth_times.getText().toString().trim();
        // Pass requires a code and an issue date, and reject requires an opinion; the
        // 100-character limit on the opinion applies to both choices.
        if ("1".equals(ispass)) {
            if (StringUtils.isEmpty(code)) {
                showCustomToast("请输入保安编号！");
                return;
            }
            if (StringUtils.isEmpty(faztime)) {
                showCustomToast("请选择发证时间！");
                return;
            }
        } else if ("2".equals(ispass)) {
            if (StringUtils.isEmpty(yijian)) {
                showCustomToast("请输入审核意见！");
                return;
            }
        }
        if (!StringUtils.isEmpty(yijian)) {
            if (yijian.length() > 100) {
                showCustomToast("审核意见最多输入100字符!");
                return;
            }
        }

        EGRequestParams params = new EGRequestParams();
        // All five fields are sent whatever the choice, so a rejection still carries any code and
        // date entered.
        params.addBodyParameter("auditState", ispass);
        params.addBodyParameter("securityNumber", code);
        params.addBodyParameter("auditOpinion", yijian);
        params.addBodyParameter("issuingTime", faztime);
        params.addBodyParameter("id", id);
        HttpUtil.post(EleanbaoCardAuthActivity.this, UrlConfig.ELEBAOAN_AUTH, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                Bundle bundles = new Bundle();
                bundles.putString("state", "true");
                Intent intent = new Intent();
                intent.putExtras(bundles);
                // The caller gets RESULT_OK with state "true"; complete does nothing, so the
                // screen stays open unless success runs.
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void complete(String response) {

            }
        });
    }
}
