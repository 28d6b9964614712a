/*
 * Lets a reviewer load a blasting permit application, pick a pass or fail result and post it with
 * an opinion. init fetches PROFIT_DETAIL using the intent id and uses the status to decide whether
 * the review section appears. The result picker fills result through onActivityResult. onCommit
 * checks the inputs and posts to PROFIT_CHECK, closing the screen on success.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosivesProfit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit.ShenHeResultActivity;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 公安端审核爆破作业许可（GaProfitListActivity 的一行）：PROFIT_DETAIL 的申请信息，
 * 审核结果（ShenHeResultActivity：通过 1、不通过 2）和审核意见，提交 PROFIT_CHECK。
 * 通过进入下一环节，不通过为办理失败（status 6）；已办结或已失败的申请只能查看。
 */
@ContentView(R.layout.activity_profit_check)
public class ProfitCheckActivity extends BaseAppActivity {

    @ViewInject(R.id.check_com_name)
    private TextView txtComName;
    @ViewInject(R.id.check_user_name)
    private TextView txtUserName;
    @ViewInject(R.id.check_tel)
    private TextView txtTel;
    @ViewInject(R.id.check_police)
    private TextView txtPolice;
    @ViewInject(R.id.check_item)
    private TextView txtItem;
    @ViewInject(R.id.check_status)
    private TextView txtStatus;
    @ViewInject(R.id.check_layout)
    private LinearLayout layoutCheck;
    @ViewInject(R.id.check_result)
    private TextView txtResult;
    @ViewInject(R.id.check_opinion)
    private EditText edtOpinion;

    private String id;
    /*审核结果：1 通过，2 不通过*/
    private String result;

    /**
     * The array is indexed by status. Slot 0 is empty, and statuses 1 to 4 are the stages that can
     * still be reviewed.
     */
    static final String[] STEPS = {"", "业务科室审查", "支队领导审核", "局领导审批", "服务大厅(治安支队)办结", "办结", "办理失败"};

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        // The section stays hidden until the detail arrives, so nothing can be reviewed before the
        // status is known.
        layoutCheck.setVisibility(View.GONE);
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.PROFIT_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject jsb = JSON.parseObject(str);
                txtComName.setText(Helper.value(jsb.getString("comName"), ""));
                txtUserName.setText(Helper.value(jsb.getString("userName"), ""));
                txtTel.setText(Helper.value(jsb.getString("tel"), ""));
                txtPolice.setText(Helper.value(jsb.getString("GajName"), "") + " " + Helper.value(jsb.getString("pcsName"), ""));
                txtItem.setText(Helper.value(jsb.getString("proName"), ""));
                int status = jsb.getIntValue("status");
                // A status of 0, a negative value or anything past 6 shows no step. fastjson also
                // returns 0 when status is absent.
                txtStatus.setText(status > 0 && status < STEPS.length ? STEPS[status] : "");
                // Only stages 1 to 4 can be reviewed. Status 5 or 6 keeps the section hidden; for
                // example, status 6 shows 办理失败 with no controls.
                layoutCheck.setVisibility(status >= 1 && status <= 4 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.check_result)
    private void onResult(View v) {
        startActivityForResult(ShenHeResultActivity.class, "审核结果", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // The result picker returns its code under PoliceValue, and anything other than 1 is
            // shown as a fail.
            result = data.getExtras().getString("PoliceValue");
            txtResult.setText("1".equals(result) ? "通过" : "不通过");
        }
    }

    @Event(R.id.check_commit)
    private void onCommit(View v) {
        // A result must be chosen before submitting.
        if (StringUtils.isEmpty(result)) {
            showCustomToast("请选择审核结果！");
            return;
        }
        String opinion = edtOpinion.getText().toString().trim();
        // An opinion is required only for a fail; a pass may be sent with an empty opinion.
        if ("2".equals(result) && StringUtils.isEmpty(opinion)) {
            showCustomToast("请输入审核意见！");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        params.addBodyParameter("result", result);
        params.addBodyParameter("opinion", opinion);
        HttpUtil.post(this, UrlConfig.PROFIT_CHECK, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                showSuccess("审核完成！");
                finish();
            }

            @Override
            public void complete(String str) {
            }
        });
    }
}
