/*
 * Loads one seal-engraving record by id and shows the company, the applicant's name, ID and phone,
 * the creation time, a suspicion note and the status. The approve and reject buttons appear only
 * while the status is "1". check posts the decision, then returns fromType 1, the list index it
 * was given and the new state to the caller before finishing.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.KeZhang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 公安刻章详情：一条刻章记录（经办人、企业、状态）；待审核（1）时可同意（2）或不同意（3），
 * 结果以 fromType 1、index、state 交回列表。
 */
@ContentView(R.layout.activity_kezhang_police_detail)
public class KeZhang_Police_Deatil extends BaseAppActivity {

    @ViewInject(R.id.kz_company)
    private TextView kz_company;
    @ViewInject(R.id.kz_name)
    private TextView kz_name;
    @ViewInject(R.id.kz_idcard)
    private TextView kz_idcard;
    @ViewInject(R.id.kz_tel)
    private TextView kz_tel;
    @ViewInject(R.id.kz_time)
    private TextView kz_time;
    @ViewInject(R.id.kz_state)
    private TextView kz_state;
    @ViewInject(R.id.kz_remarks)
    private TextView kz_remarks;
    @ViewInject(R.id.ll_check)
    private LinearLayout ll_check;
    @ViewInject(R.id.kz_agree)
    private Button kz_agree;
    @ViewInject(R.id.kz_disagree)
    private Button kz_disagree;

    /**
     * Position of the row in the caller's list, returned unchanged with the result. getInt gives 0
     * if the extra is missing.
     */
    private String id;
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
        HttpUtil.post(this, UrlConfig.KEZHANG_POLICE_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject object = JSON.parseObject(result);
                kz_company.setText(Helper.value(object.getString("enterpriseName"), ""));
                kz_name.setText(Helper.value(object.getString("handingName"), ""));
                kz_idcard.setText(Helper.value(object.getString("handingId"), ""));
                kz_tel.setText(Helper.value(object.getString("handingTel"), ""));
                // getLongValue gives 0 when the field is missing, so the time field stays blank
                // instead of showing a formatted zero.
                long time = object.getLongValue("createTime");
                if (time > 0) {
                    kz_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
                }
                // When isSuspicious is "1", shows suspiciousRemarks, or "可疑" if it is empty.
                // Otherwise the field is cleared.
                kz_remarks.setText("1".equals(object.getString("isSuspicious"))
                        ? Helper.value(object.getString("suspiciousRemarks"), "可疑") : "");
                String state = object.getString("state");
                kz_state.setText(stateText(state));
                // Only the pending state "1" shows the decision row, so decided or finished
                // records cannot be checked again here.
                ll_check.setVisibility("1".equals(state) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    /**
     * Maps status codes "1" to "4" to their labels. Any other value, or null, gives an empty
     * string.
     */
    private static String stateText(String state) {
        if ("1".equals(state)) {
            return "待审核";
        } else if ("2".equals(state)) {
            return "同意";
        } else if ("3".equals(state)) {
            return "不同意";
        } else if ("4".equals(state)) {
            return "已完成";
        }
        return "";
    }

    @Event(R.id.kz_agree)
    private void agree(View v) {
        check(2);
    }

    @Event(R.id.kz_disagree)
    private void disagree(View v) {
        check(3);
    }

    private void check(final int state) {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        // The decision is sent as the string "2" for approve or "3" for reject.
        para.addBodyParameter("state", state + "");
        HttpUtil.post(this, UrlConfig.KEZHANG_POLICE_CHECK, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                showCustomToast("提交成功");
                Intent it = new Intent();
                // fromType 1 marks the result as coming from this detail screen, and state carries
                // the chosen decision as an int.
                it.putExtra("fromType", 1);
                it.putExtra("index", index);
                it.putExtra("state", state);
                setResult(RESULT_OK, it);
                // Finishes only on success. A failed post keeps the screen open with its buttons.
                finish();
            }

            @Override
            public void complete(String result) {
            }
        });
    }
}
