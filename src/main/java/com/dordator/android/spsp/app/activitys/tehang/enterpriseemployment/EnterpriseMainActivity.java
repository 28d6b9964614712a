/*
 * Hub for a unit's staff management. It shows the unit name, lets the user pick a unit type
 * through CompanyType, and opens the on-duty and departed staff lists. type starts as the caller's
 * "type1" string and is replaced by "type=" plus the chosen id when CompanyType returns, so lists
 * opened after a pick use the chosen type. conditionType, enterpriseRefId and the unit name pass
 * through unchanged.
 */
package com.dordator.android.spsp.app.activitys.tehang.enterpriseemployment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

/**
 * 从业人员管理（TH006、YJSP、BUILDING、STAFFAGENCY、TEMPLE 共用）：单位名称，单位类型（CompanyType 选择），
 * 在职员工（ZaiZhiListActivity）、离职员工（LiZhiListActivity）。
 * TeHangCommActivity 的 type1（"type=类型代码"）与 conditionType（"conditionType=值"）作为两个列表的 type、conditionType
 * 传下去；选了单位类型后 type 换成 "type=" + 所选类型的 id。
 */
@ContentView(R.layout.activity_enterprise_main)
public class EnterpriseMainActivity extends BaseAppActivity {
    @ViewInject(R.id.txtCompanyName)
    private TextView txtCompanyName;
    @ViewInject(R.id.txtCompanyType)
    private TextView txtCompanyType;

    private String type;
    private String conditionType;
    private String enterpriseRefId;
    private String enterprisetypeName;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type1");
            conditionType = bundle.getString("conditionType");
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
        }
        txtCompanyName.setText(enterprisetypeName);
    }

    /** 单位类型：CompanyType 按 type、conditionType 列出类型。 */
    @Event(R.id.txtCompanyType)
    private void onCompanyType(View view) {
        // The picker opens only when type is non-empty and contains "=", as in a "key=value"
        // string such as "type=12".
        if (StringUtils.isEmpty(type) || !type.contains("=")) {
            showCustomToast("未获取到单位类型");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("conditionType", conditionType);
        startActivityForResult(CompanyType.class, "单位类型", bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is accepted only if it is OK and marked with type "CompanyType"; anything else
        // leaves type and the label unchanged. For example, a returned id of "5" sets type to
        // "type=5".
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null
                && "CompanyType".equals(data.getExtras().getString("type"))) {
            type = "type=" + data.getExtras().getString("id");
            txtCompanyType.setText(data.getExtras().getString("companyname"));
        }
    }

    @Event(R.id.btnZaiZhi)
    private void onZaiZhi(View view) {
        startActivity(ZaiZhiListActivity.class, "在职员工", staffBundle());
    }

    @Event(R.id.btnLiZhi)
    private void onLiZhi(View view) {
        startActivity(LiZhiListActivity.class, "离职员工", staffBundle());
    }

    /**
     * Both list screens get the same four extras. The bundle is built at tap time, so it reflects
     * any type picked earlier.
     */
    private Bundle staffBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("conditionType", conditionType);
        bundle.putString("enterpriseRefId", enterpriseRefId);
        bundle.putString("enterprisetypeName", enterprisetypeName);
        return bundle;
    }
}
