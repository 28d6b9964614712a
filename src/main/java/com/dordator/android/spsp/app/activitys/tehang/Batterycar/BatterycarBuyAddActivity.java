package com.dordator.android.spsp.app.activitys.tehang.Batterycar;

import android.view.Menu;
import android.view.View;

import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 电瓶车：登记一笔收购，表单同 BatterycarSaleAddActivity，对方为出售人（sellerName、sellerId、sellerTel），
 * 另有是否可疑与可疑描述（BatterycarBuyDetailActivity 所显示的），提交 BATTERYCAR_BUY_ADD。
 */
public class BatterycarBuyAddActivity extends BatterycarSaleAddActivity {

    @Override
    protected void init() {
        super.init();
        edtName.setHint("出售人姓名");
        edtIdCard.setHint("出售人身份证号");
        edtTel.setHint("出售人电话");
        layoutSuspicious.setVisibility(View.VISIBLE);
    }

    /** 收购没有出售历史。 */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    void addPerson(EGRequestParams params, String name, String idCard, String tel) {
        params.addBodyParameter("sellerName", name);
        params.addBodyParameter("sellerId", idCard);
        params.addBodyParameter("sellerTel", tel);
        boolean suspicious = rbSuspiciousYes.isChecked();
        params.addBodyParameter("isSuspicious", suspicious ? "1" : "2");
        params.addBodyParameter("suspiciousRemarks", suspicious ? edtRemarks.getText().toString().trim() : "");
    }

    @Override
    boolean checkSuspicious() {
        if (rbSuspiciousYes.isChecked() && StringUtils.isEmpty(edtRemarks.getText().toString().trim())) {
            showCustomToast("请输入可疑描述");
            return false;
        }
        return true;
    }

    @Override
    String url() {
        return UrlConfig.BATTERYCAR_BUY_ADD;
    }
}
