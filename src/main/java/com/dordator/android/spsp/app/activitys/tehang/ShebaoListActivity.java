/*
 * Opens one of three list screens for a single enterprise, using the type code and enterprise data
 * taken from the launching intent. init must run first so that the fields are filled. Each click
 * handler then copies the fields into a fresh Bundle. It opens the enterprise-side screen when
 * type is 0 and the police-side screen when type is 2.
 */
package com.dordator.android.spsp.app.activitys.tehang;

import android.os.Bundle;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.CivilExplosives.CivilExplosivesListActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosives.GaCivilExplosivesListActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesProfit.GaProfitListActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesProfit.ProfitListActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit.CivilUnprofitActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit.GaCivilListActivity;

/**
 * 民爆物品入口界面，按 type 跳转到企业端(0)或公安端(2)的列表
 */
@ContentView(R.layout.activity_shebao_index)
public class ShebaoListActivity extends BaseAppActivity {
    /**
     * Set from the "type" int extra. It stays 0 when there are no extras, so the type 0 screens
     * are chosen. Any value other than 0 or 2 makes all three rows do nothing when tapped.
     */
    private int type;
    private String enterpriseType;
    private String enterpriseRefId;
    private String enterprisetypeName;
    @Override
    protected void init() {
        // Without extras, all three string fields stay null and are forwarded as null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            type = bundle.getInt("type");
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
            enterpriseType = bundle.getString("enterpriseType");
        }
    }

    /**
     * Only this row forwards type to the next screen; the other two rows send just the three
     * enterprise strings.
     */
    @Event(R.id.linCrow1)
    private void onLinCrow1Click(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putString("enterpriseType",enterpriseType);
        bundle.putString("enterpriseRefId",enterpriseRefId);
        bundle.putString("enterprisetypeName",enterprisetypeName);
        if (type == 0){
            startActivity(CivilExplosivesListActivity.class,"民爆危险品",bundle);
        }else if (type == 2){
            startActivity(GaCivilExplosivesListActivity.class,"民爆危险品",bundle);
        }

    }
    /**
     * Same routing as the first row, but the Bundle has no "type" entry, so the opened screen
     * cannot tell which side it was reached from.
     */
    @Event(R.id.linCrow3)
    private void onLinCrow3Click(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("enterpriseType",enterpriseType);
        bundle.putString("enterpriseRefId",enterpriseRefId);
        bundle.putString("enterprisetypeName",enterprisetypeName);
        if (type == 0){
            startActivity(ProfitListActivity.class,"爆破营业许可",bundle);
        }else if (type== 2){
            startActivity(GaProfitListActivity.class,"爆破营业许可",bundle);
        }

    }
    @Event(R.id.linCrow2)
    private void onLinCrow2Click(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("enterpriseType",enterpriseType);
        bundle.putString("enterpriseRefId",enterpriseRefId);
        bundle.putString("enterprisetypeName",enterprisetypeName);
        if (type == 0){
            startActivity(CivilUnprofitActivity.class,"非营业爆破许可",bundle);
        }else if (type == 2){
            startActivity(GaCivilListActivity.class,"非营业爆破许可",bundle);
        }
    }

}
