/*
 * Shows one record's details. init reads the "id" extra and getData posts it to
 * POLICE_GASSTATIONS_DETAIL. success then fills the text views from the returned JSON object.
 * Missing buyer fields show a fallback text. The purpose codes 1–5 and the isSuspicious codes 1
 * and 2 are turned into fixed labels. The remarks row appears only when remarks are present.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.gasstations;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

@ContentView(R.layout.activity_gasstation_detail_police)
public class GasstationDetailPoliceActivity extends BaseAppActivity {

    @ViewInject(R.id.buyer_descriptions)
    private TextView buyer_descriptions;


    /**
     * Remarks row; made visible only when suspiciousRemarks is non-empty.
     */
    @ViewInject(R.id.layout13)
    private LinearLayout layout13;

    /**
     * Shown on every open, before any data arrives.
     */
    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;


    @ViewInject(R.id.detail_person)
    private TextView detail_person;

    @ViewInject(R.id.detail_company)
    private TextView detail_company;

    @ViewInject(R.id.detail_time)
    private TextView detail_time;


    @ViewInject(R.id.buyer_names)
    private TextView buyer_names;


    @ViewInject(R.id.buyer_phones)
    private TextView buyer_phones;

    @ViewInject(R.id.buyer_IDs)
    private TextView buyer_IDs;

    @ViewInject(R.id.buyer_yongtus)
    private TextView buyer_yongtus;

    @ViewInject(R.id.buyer_moneys)
    private TextView buyer_moneys;

    @ViewInject(R.id.buyer_tips)
    private TextView buyer_tips;

    /**
     * Set from the "id" extra; stays null when the activity has no extras.
     */
    private String mID;


    @Override
    protected void init() {
        ll_company.setVisibility(View.VISIBLE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");
        }
        getData();

    }


    private void getData() {
        EGRequestParams para = new EGRequestParams();
        // With no id only a toast appears and no request is sent, so every field keeps what the
        // layout gives it.
        if (StringUtils.isEmpty(mID)) {
            showCustomToast("未获取到该条信息的id");
        } else {
            para.addBodyParameter("id", mID);
            HttpUtil.post(GasstationDetailPoliceActivity.this, UrlConfig.POLICE_GASSTATIONS_DETAIL, para, new HttpUtil.Ok() {
                @Override
                public void success(String result) {
                    JSONObject object = JSON.parseObject(result);
                    detail_person.setText(Helper.value(object.getString("realName")));
                    detail_company.setText(Helper.value(object.getString("enterpriseName")));
                    // fastjson's getLongValue yields 0 for a missing createTime, and the check
                    // below then leaves the time view untouched.
                    long time = object.getLongValue("createTime");
                    if (time != 0) {
                        detail_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",time));
                    }
                    buyer_names.setText(Helper.value(object.getString("buyerName"),"未知"));
                    buyer_phones.setText(Helper.value(object.getString("buyerTel"),"未知"));
                    buyer_IDs.setText(Helper.value(object.getString("buyerId"),"未知"));
                    String yongtu = Helper.value(object.getString("purpose"),"未知");
                    // Only "1" to "5" are mapped; any other value, the fallback text included,
                    // leaves buyer_yongtus unchanged.
                    if(yongtu.equals("1")){
                        buyer_yongtus.setText("农用机械加油");
                    }else if(yongtu.equals("2")){
                        buyer_yongtus.setText("船只加油");
                    }else if(yongtu.equals("3")){
                        buyer_yongtus.setText("摩托车加油");
                    }else if(yongtu.equals("4")){
                        buyer_yongtus.setText("汽车加油");
                    }else if(yongtu.equals("5")){
                        buyer_yongtus.setText("其他");
                    }
                    // The suffix is appended even to the fallback text.
                    buyer_moneys.setText(Helper.value(object.getString("amount"),"未知")+"元");
                    // A missing or null isSuspicious reads as 0.
                    int tips = object.getIntValue("isSuspicious");
                    // Only 1 and 2 get a label; any other value leaves buyer_tips as the layout
                    // sets it.
                    if (tips == 1) {
                        buyer_tips.setText("是");
                    }else if (tips == 2) {
                        buyer_tips.setText("否");
                    }
                    String desCrible = object.getString("suspiciousRemarks");
                    // An empty or null remark keeps the row hidden.
                    if (!StringUtils.isEmpty(desCrible)) {
                        layout13.setVisibility(View.VISIBLE);
                        buyer_descriptions.setText(desCrible);
                    }


                }

                @Override
                public void complete(String result) {
                }
            });

        }
    }
}
