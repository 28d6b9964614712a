/*
 * A follow-up visit form with two modes chosen by the "type" extra. "detail" disables the inputs,
 * hides submit, loads one visit by id from PAINT_HUIFANG_DETAIL, and shows the feedback box when
 * isShow is true. Any other value, including none, is add mode: the visitor name is pre-filled
 * from the stored user, and onCommit posts the visit for paint_id to PAINT_HUIFANG_ADD. The
 * accident choice lives in accidentState, which the two toggle buttons, the detail load and the
 * submit check all share.
 */
package com.dordator.android.spsp.app.activitys.Psychiatry;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 回访登记 添加与详情页面
 * type="add"：为 paint_id 的病人登记一次回访；type="detail"：按 id 只读显示一条回访，isShow=true 时可对其反馈。
 */
@ContentView(R.layout.activity_paint_hui_fang)
public class PaintHuiFangActivity extends BaseAppActivity {
    @ViewInject(R.id.hf_time)
    private TextView hf_time;

    @ViewInject(R.id.hf_police_name)
    private EditText hf_police_name;

    @ViewInject(R.id.hf_address)
    private EditText hf_address;

    @ViewInject(R.id.accident_yes)
    private TextView accident_yes;
    @ViewInject(R.id.accident_no)
    private TextView accident_no;

    @ViewInject(R.id.commit)
    private Button commit;

    @ViewInject(R.id.fk_layout)
    private LinearLayout fk_layout;
    @ViewInject(R.id.fk_content)
    private EditText fk_content;

    //是否肇事 0未选择 1有肇事 2无肇事
    private int accidentState;

    /**
     * The patient id, used only in add mode as patID.
     */
    private String paint_id;

    /**
     * The visit id. In detail mode it is used both to load the record and as visitRefId for
     * feedback.
     */
    private String id;

    private String type;

    @Override
    protected void init() {
        // Feedback stays hidden unless the caller passes isShow true.
        boolean isShow = false;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            paint_id = bundle.getString("paint_id");
            id = bundle.getString("id");
            type = bundle.getString("type");
            isShow = bundle.getBoolean("isShow", false);
        }

        accidentState = 0;

        // Only the exact string "detail" is read-only. A null or other type falls to add mode.
        if ("detail".equals(type)) {
            //详情只读
            hf_police_name.setEnabled(false);
            hf_address.setEnabled(false);
            accident_yes.setEnabled(false);
            accident_no.setEnabled(false);
            commit.setVisibility(View.GONE);
            if (isShow) {
                fk_layout.setVisibility(View.VISIBLE);
            }
            getData();
        } else {
            //回访人默认为当前登录用户
            JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
            if (user != null && !StringUtils.isEmpty(user.getString("realName"))) {
                hf_police_name.setText(user.getString("realName"));
            }
        }
    }

    //有肇事
    @Event(value = R.id.accident_yes)
    private void onAccidentYes(View view) {
        // Tapping the selected button again clears the choice back to 0. Tapping the other button
        // switches to it. For example, from state 1, tapping "no" sets 2 and resets the "yes"
        // background.
        if (accidentState == 1) {
            accident_yes.setBackgroundResource(R.drawable.gray_rect_bg);
            accidentState = 0;
        } else {
            accident_yes.setBackgroundResource(R.drawable.select_orange_bg);
            accident_no.setBackgroundResource(R.drawable.gray_rect_bg);
            accidentState = 1;
        }
    }

    //无肇事
    @Event(value = R.id.accident_no)
    private void onAccidentNo(View view) {
        // Mirrors onAccidentYes, with state 2 for "no accident".
        if (accidentState == 2) {
            accident_no.setBackgroundResource(R.drawable.gray_rect_bg);
            accidentState = 0;
        } else {
            accident_no.setBackgroundResource(R.drawable.select_orange_bg);
            accident_yes.setBackgroundResource(R.drawable.gray_rect_bg);
            accidentState = 2;
        }
    }

    @Event(value = R.id.commit)
    private void onCommit(View view) {
        String strName = hf_police_name.getText().toString().trim();
        if (StringUtils.isEmpty(strName)) {
            showCustomToast("请输入回访人");
            return;
        }
        String strAddress = hf_address.getText().toString().trim();
        if (StringUtils.isEmpty(strAddress)) {
            showCustomToast("请输入回访地址");
            return;
        }
        // State 0 means neither button is selected, so the visit cannot be sent without a choice.
        if (accidentState == 0) {
            showCustomToast("请选择是否肇事");
            return;
        }

        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("patID", paint_id);
        para.addBodyParameter("contactPoliceName", strName);
        para.addBodyParameter("visitAddress", strAddress);
        // State 1 is sent as "1", and state 2 is sent as "0".
        para.addBodyParameter("isAccident", accidentState == 1 ? "1" : "0");
        // The operator is the id of the stored logged-in user.
        para.addBodyParameter("optUser", PreferencesUtil.getInstatnce(this).getUser(this).getString("id"));

        HttpUtil.post(PaintHuiFangActivity.this, UrlConfig.PAINT_HUIFANG_ADD, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                showCustomToast("添加成功");
                finish();
            }

            @Override
            public void complete(String response) {

            }
        });
    }

    //反馈
    @Event(value = R.id.fk_commit)
    private void onFkCommit(View view) {
        // Trimmed, so whitespace-only feedback is refused.
        String strContent = fk_content.getText().toString().trim();
        if (StringUtils.isEmpty(strContent)) {
            showCustomToast("请输入反馈内容");
            return;
        }
        commitContent(strContent);
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        HttpUtil.post(PaintHuiFangActivity.this, UrlConfig.PAINT_HUIFANG_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONObject object = JSON.parseObject(response);
                // getLongValue gives 0 for a missing time, and then the time row is not filled or
                // made visible.
                long value = object.getLongValue("optTime");
                if (value > 0) {
                    hf_time.setText("回访时间：" + TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", value));
                    hf_time.setVisibility(View.VISIBLE);
                }
                String contactPoliceName = object.getString("contactPoliceName");
                // An empty value clears the hint, so the disabled field shows blank instead of an
                // input prompt.
                if (StringUtils.isEmpty(contactPoliceName)) {
                    hf_police_name.setHint("");
                } else {
                    hf_police_name.setText(contactPoliceName);
                }
                String visitAddress = object.getString("visitAddress");
                if (StringUtils.isEmpty(visitAddress)) {
                    hf_address.setHint("");
                } else {
                    hf_address.setText(visitAddress);
                }
                // Any isAccident other than 1, including a missing one, is shown as no accident.
                if (object.getIntValue("isAccident") == 1) {
                    accidentState = 1;
                    accident_yes.setBackgroundResource(R.drawable.select_orange_bg);
                } else {
                    accidentState = 2;
                    accident_no.setBackgroundResource(R.drawable.select_orange_bg);
                }
            }

            @Override
            public void complete(String response) {

            }
        });
    }

    /**
     * Posts feedback linked to this visit through visitRefId with a fixed feedBackType, and closes
     * the screen on success.
     */
    private void commitContent(String content) {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("content", content);
        para.addBodyParameter("visitRefId", id);
        para.addBodyParameter("feedBackType", "2");
        HttpUtil.post(PaintHuiFangActivity.this, UrlConfig.REBACK, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                showCustomToast("反馈成功");
                finish();
            }

            @Override
            public void complete(String response) {

            }
        });
    }

}
