/*
 * Reads a sale id from the launching intent and posts it once to the detail endpoint in init. The
 * success callback then fills the injected text views from the returned JSON object. Apart from
 * mID, nothing is kept past that one request. The views keep their layout state until the reply
 * arrives, and complete does nothing.
 */
package com.dordator.android.spsp.app.activitys.tehang.gasstation;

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

/**
 * 加油站（TH002）一笔销售的详情（GASSTATION_DETAIL，id）：购油人、电话、身份证号、用途、金额、是否可疑及说明、登记时间。
 * 用途代码的名称与公安端的 GasstationDetailPoliceActivity 相同。
 */
@ContentView(R.layout.activity_gasstation_detail)
public class GasstationDetailActivity extends BaseAppActivity {
    @ViewInject(R.id.txtBuyerName)
    private TextView txtBuyerName;
    @ViewInject(R.id.txtBuyerTel)
    private TextView txtBuyerTel;
    @ViewInject(R.id.txtBuyerId)
    private TextView txtBuyerId;
    @ViewInject(R.id.txtPurpose)
    private TextView txtPurpose;
    @ViewInject(R.id.txtAmount)
    private TextView txtAmount;
    @ViewInject(R.id.txtSuspicious)
    private TextView txtSuspicious;
    @ViewInject(R.id.layoutRemarks)
    private LinearLayout layoutRemarks;
    @ViewInject(R.id.txtRemarks)
    private TextView txtRemarks;
    @ViewInject(R.id.txtTime)
    private TextView txtTime;

    /**
     * Purpose codes are 1-based, so code 1 maps to index 0: code 3 shows 摩托车加油 and code 5 shows
     * 其他.
     */
    private static final String[] PURPOSES = {"农用机械加油", "船只加油", "摩托车加油", "汽车加油", "其他"};

    /**
     * Stays null when the intent has no extras, and is still posted as the id parameter.
     */
    private String mID;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", mID);
        HttpUtil.post(this, UrlConfig.GASSTATION_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject object = JSON.parseObject(result);
                txtBuyerName.setText(Helper.value(object.getString("buyerName"), "未知"));
                txtBuyerTel.setText(Helper.value(object.getString("buyerTel"), "未知"));
                txtBuyerId.setText(Helper.value(object.getString("buyerId"), "未知"));
                // fastjson's getIntValue gives 0 for a missing key; 0 falls outside 1..5 and shows
                // 未知, as does any larger code such as 6.
                int purpose = object.getIntValue("purpose");
                txtPurpose.setText(purpose >= 1 && purpose <= PURPOSES.length ? PURPOSES[purpose - 1] : "未知");
                txtAmount.setText(Helper.value(object.getString("amount"), "未知") + "元");
                // Only the exact string "1" counts as suspicious; "2", a missing key or any other
                // value shows 否.
                txtSuspicious.setText("1".equals(object.getString("isSuspicious")) ? "是" : "否");
                String remarks = object.getString("suspiciousRemarks");
                // The remarks row is only ever made visible here, never hidden again, so an empty
                // or missing remark leaves it as the layout set it.
                if (!StringUtils.isEmpty(remarks)) {
                    layoutRemarks.setVisibility(View.VISIBLE);
                    txtRemarks.setText(remarks);
                }
                // getLongValue gives 0 when createTime is absent; the time view is then left
                // untouched rather than showing the epoch start.
                long time = object.getLongValue("createTime");
                if (time != 0) {
                    txtTime.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
                }
            }

            @Override
            public void complete(String result) {
            }
        });
    }
}
