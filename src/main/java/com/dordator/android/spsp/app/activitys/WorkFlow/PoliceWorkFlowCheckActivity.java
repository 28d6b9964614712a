/*
 * Shows one police workflow application for approval and submits the approver's decision. init
 * reads wfid and workId from the launching Intent's extras. getData then posts them, with the
 * stored user's ids, to the detail endpoint; on success, loadUI builds one label/value row per
 * applyInfo entry inside the load_ui container. The agree and disagree buttons both go through
 * check, which posts the decision, the typed opinion and the user's role ids to the check endpoint
 * and, on success, finishes with RESULT_OK. Both requests read the same wfid and workId fields, so
 * they rely on init having run first.
 */
package com.dordator.android.spsp.app.activitys.WorkFlow;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 公安流程审批
 */
@ContentView(R.layout.activity_police_work_flow_check)
public class PoliceWorkFlowCheckActivity extends BaseAppActivity {

    /**
     * Free-text approval opinion, sent as auditOpinion when either button is pressed.
     */
    @ViewInject(R.id.sp_idea)
    private EditText sp_idea;

    private String wfid;

    private String workId;

    @Override
    protected void init() {
        // Without extras, wfid and workId stay null and are still passed to both requests.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            wfid = bundle.getString("wfid");
            workId = bundle.getString("workId");
        }
        // The detail request starts once per init, and loadUI only appends rows, so calling
        // getData again would add a second copy of every row.
        getData();
    }

    @ViewInject(R.id.load_ui)
    private LinearLayout loadUi;

    /**
     * 获取到详情
     */
    private void getData() {
        // The stored user JSON supplies the org, account and real-name values; flag is fixed to
        // "2" for this detail request.
        JSONObject jsonObject = PreferencesUtil.getInstatnce(this).getUser(this);
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("orgId", jsonObject.getString("orgRefId")); //组织id
        para.addBodyParameter("userId", jsonObject.getString("accountRefId")); // 用户id
        para.addBodyParameter("wfid", wfid); //工作流ID
        para.addBodyParameter("RoleId", jsonObject.getString("")); //角色ID
        para.addBodyParameter("DeptId", jsonObject.getString("")); //部门ID
        para.addBodyParameter("DutyId", jsonObject.getString("")); //职务ID
        para.addBodyParameter("userRName", jsonObject.getString("realName")); //用户真实姓名
        para.addBodyParameter("workId", workId);
        para.addBodyParameter("flag", "2");
        // Only the success callback renders rows; the complete callback does nothing here.
        HttpUtil.workflowPost(this, UrlConfig.WORK_FLOW_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                loadUI(result);
            }

            @Override
            public void complete(String result) {

            }
        });
    }

    private void loadUI(String result) {
        JSONObject jsonObject = JSON.parseObject(result);
        // If the response has no applyInfo array, the container stays empty.
        JSONArray jsonArray = jsonObject.getJSONArray("applyInfo");

        if (jsonArray != null) {
            // Each entry becomes a horizontal row holding a fixed-width, right-aligned title and a
            // value, followed by a thin divider, all appended to loadUi in array order.
            for (int i = 0; i < jsonArray.size(); i++) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setLayoutParams(lp);
                // Rows are at least 100 px tall even when both texts fit on one line.
                linearLayout.setMinimumHeight(100);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);

                JSONObject object = (JSONObject) jsonArray.get(i);

                TextView textView = new TextView(this);
                textView.setLayoutParams(textTitle());
                textView.setTextColor(Color.parseColor("#333333"));
                textView.setTextSize(16);
                textView.setGravity(Gravity.END);
                textView.setText(object.getString("fieldName"));
                linearLayout.addView(textView);
                TextView textView1 = new TextView(this);
                textView1.setLayoutParams(textCount());
                textView1.setTextColor(Color.parseColor("#333333"));
                textView1.setTextSize(16);
                // For the 派出所 field the display name is shown instead of the raw fieldValue; every
                // other field shows fieldValue.
                if ("派出所".equals(object.getString("fieldName"))) {
                    textView1.setText(object.getString("fieldDisPlayName"));
                } else {
                    textView1.setText(object.getString("fieldValue"));
                }
                linearLayout.addView(textView1);
                loadUi.addView(linearLayout);
                View viewLine = new View(this);
                // viewLp doubles its argument, so this divider is 2 px tall.
                viewLine.setLayoutParams(viewLp(1));
                viewLine.setBackgroundColor(Color.parseColor("#f5f8fa"));
                loadUi.addView(viewLine);
            }
        }
    }

    private LinearLayout.LayoutParams textTitle() {
        // Titles have a fixed width of 160 px, so values line up in one column.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(160, LinearLayout.LayoutParams.WRAP_CONTENT);
        return ll;
    }

    private LinearLayout.LayoutParams textCount() {
        // The value takes the width left after the title, minus 32 px on each side.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setMargins(32, 0, 32, 0);
        return ll;
    }

    /**
     * Height is in pixels and doubled, so viewLp(1) gives a 2 px full-width line.
     */
    private LinearLayout.LayoutParams viewLp(int height) {
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height * 2);
        return ll;
    }

    /**
     * Agree sends auditResult 1 with isNext 0.
     */
    @Event(R.id.btn_agree)
    private void onAgree(View view) {
        check(1, 0);
    }

    /**
     * Disagree sends auditResult 2 with isNext 1.
     */
    @Event(R.id.btn_disagree)
    private void onDisagree(View view) {
        check(2, 1);
    }

    /**
     * 提交审批结果
     */
    private void check(int auditResult, int isNext) {
        JSONObject jsonObject = PreferencesUtil.getInstatnce(this).getUser(this);
        EGRequestParams para = new EGRequestParams();
        // Unlike getData, orgId here comes from account.user.orgid, and it is left out entirely
        // when either nested object is missing.
        JSONObject account = jsonObject.getJSONObject("account");
        if (account != null) {
            JSONObject user = account.getJSONObject("user");
            if (user != null) {
                para.addBodyParameter("orgId", user.getString("orgid")); //组织id
            }
        }

        para.addBodyParameter("userId", jsonObject.getString("accountRefId")); // 用户id
        para.addBodyParameter("wfid", wfid); //工作流ID
        para.addBodyParameter("userRName", jsonObject.getString("realName")); //用户真实姓名
        para.addBodyParameter("workId", workId);
        // The approver id is the same accountRefId that is sent as userId.
        para.addBodyParameter("auditId", jsonObject.getString("accountRefId"));
        para.addBodyParameter("auditResult", auditResult + "");
        // The opinion is sent exactly as typed, so a blank field gives an empty string.
        para.addBodyParameter("auditOpinion", sp_idea.getText().toString()); //审批意见
        para.addBodyParameter("attachmentIds", "");
        para.addBodyParameter("isNext", isNext + "");
        para.addBodyParameter("nextAuditor", "");  // 下个处理人员
        para.addBodyParameter("nextAuditorName", "");
        para.addBodyParameter("sendMail", "false");
        para.addBodyParameter("sendMsg", "false");
        para.addBodyParameter("DeptId", "");
        // Role ids from roleList are joined with commas, so ids 3 and 7 give "3,7"; a missing or
        // empty list leaves RoleId as an empty string.
        JSONArray roleList = jsonObject.getJSONArray("roleList");
        String roleId = "";
        if (roleList != null && roleList.size() > 0) {
            for (int i = 0; i < roleList.size(); i++) {
                JSONObject object = (JSONObject) roleList.get(i);
                // A comma is added only once roleId already holds text, so the first id gets no
                // leading separator.
                if (StringUtils.isEmpty(roleId)) {
                    roleId += object.getString("id");
                } else {
                    roleId += "," + object.getString("id");
                }
            }
        }
        para.addBodyParameter("RoleId", roleId); //角色id
        para.addBodyParameter("DutyId", "");
        para.addBodyParameter("editColumns", "");
        para.addBodyParameter("CurrentStep", "");

        HttpUtil.workflowPost(this, UrlConfig.WORK_FLOW_CHECK, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // On success the screen shows a toast, reports RESULT_OK to its caller and closes;
                // the complete callback does nothing.
                showCustomToast("审批成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void complete(String result) {

            }
        });
    }
}
