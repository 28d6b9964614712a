package com.dordator.android.spsp.app.activitys.WorkFlow;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 流程详情（PoliceWorkFlowListFragment 的一行）：WORK_FLOW_DETAIL 的流程名称、状态、申请人、申请时间、当前环节、
 * 申请内容（applyInfo）和审批记录（auditList）。待审批（flag "2"）时“审批”打开 PoliceWorkFlowCheckActivity，
 * 审批成功后带 RESULT_OK 返回列表。
 */
@ContentView(R.layout.activity_work_flow_detail)
public class WorkFlowDetailActivity extends BaseAppActivity {

    @ViewInject(R.id.wf_detail_name)
    private TextView txtName;
    @ViewInject(R.id.wf_detail_status)
    private TextView txtStatus;
    @ViewInject(R.id.wf_detail_applyor)
    private TextView txtApplyor;
    @ViewInject(R.id.wf_detail_date)
    private TextView txtDate;
    @ViewInject(R.id.wf_detail_step)
    private TextView txtStep;
    @ViewInject(R.id.wf_detail_info)
    private LinearLayout infoLayout;
    @ViewInject(R.id.wf_detail_history)
    private LinearLayout historyLayout;
    @ViewInject(R.id.wf_detail_check)
    private Button btnCheck;

    private String wfid;
    private String workId;
    private String flag;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            wfid = bundle.getString("wfid");
            workId = bundle.getString("workId");
            flag = bundle.getString("flag");
            txtName.setText(Helper.value(bundle.getString("wfName"), ""));
        }
        btnCheck.setVisibility("2".equals(flag) ? View.VISIBLE : View.GONE);
        getData();
    }

    private void getData() {
        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("orgId", user.getString("orgRefId"));
        para.addBodyParameter("userId", user.getString("accountRefId"));
        para.addBodyParameter("wfid", wfid);
        para.addBodyParameter("userRName", user.getString("realName"));
        para.addBodyParameter("workId", workId);
        para.addBodyParameter("flag", flag);
        HttpUtil.workflowPost(this, UrlConfig.WORK_FLOW_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject o = JSON.parseObject(result);
                txtName.setText(Helper.value(o.getString("wfName"), ""));
                txtStatus.setText(Helper.value(o.getString("wfStatus"), ""));
                txtApplyor.setText(Helper.value(o.getString("applyor"), ""));
                txtDate.setText(Helper.value(o.getString("applyDate"), ""));
                txtStep.setText(Helper.value(o.getString("currentStep"), ""));
                infoLayout.removeAllViews();
                JSONArray info = o.getJSONArray("applyInfo");
                for (int i = 0; info != null && i < info.size(); i++) {
                    JSONObject field = info.getJSONObject(i);
                    String value = "派出所".equals(field.getString("fieldName"))
                            ? field.getString("fieldDisPlayName") : field.getString("fieldValue");
                    infoLayout.addView(line(field.getString("fieldName") + "：" + Helper.value(value, "")));
                }
                historyLayout.removeAllViews();
                JSONArray audits = o.getJSONArray("auditList");
                for (int i = 0; audits != null && i < audits.size(); i++) {
                    JSONObject a = audits.getJSONObject(i);
                    long time = a.getLongValue("auditTime");
                    String when = time > 0 ? TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", time) : "";
                    String verdict = "1".equals(a.getString("state")) ? "同意" : "退回";
                    historyLayout.addView(line(when + " " + Helper.value(a.getString("userName"), "") + " " + verdict
                            + "：" + Helper.value(a.getString("opinion"), "")));
                }
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    private TextView line(String text) {
        TextView tv = new TextView(this);
        tv.setMinHeight(60);
        tv.setText(text);
        return tv;
    }

    @Event(R.id.wf_detail_check)
    private void onCheck(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("wfid", wfid);
        bundle.putString("workId", workId);
        startActivityForResult(PoliceWorkFlowCheckActivity.class, "审批", bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
