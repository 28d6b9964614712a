/*
 * Entry screen with two buttons, both opening PoliceAreaListActivity. The sale button passes
 * batterytype "1" and the purchase button passes "2". Both forward the enterpriseType and name
 * extras that this screen received. init reads authLevel from preferences.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.BatterycarPolice;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.PoliceAreaListActivity;
import com.dordator.android.spsp.base.utils.PreferencesUtil;

//电瓶车主页面
@ContentView(R.layout.activity_batterycar_main)
public class BatterycarMainPoliceActivity extends BaseAppActivity {

    private JSONArray array;

    private String value;

    private String authLevel;
    //企业类型  1.区县被查询总览  2.企业被查询总览
    private String enterpriseType;

    private String enterprisename;

    private String flag;

    @Override
    protected void init() {
        // Read from stored preferences rather than from the intent.
        authLevel = PreferencesUtil.getInstatnce(this).getString("authLevel");
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // Both stay null when the intent has no extras, and null is then forwarded to the next
            // screen.
            enterpriseType = b.getString("enterpriseType");
            enterprisename = b.getString("name");
        }
    }


    //出售电瓶车
    @Event(R.id.batterycar_Sale)
    private void sal(View v) {
        Bundle bundle = new Bundle();
        // "1" marks the sale flow; buy passes "2" with the same other extras.
        bundle.putString("batterytype", "1");
        bundle.putString("enterpriseType", enterpriseType);
        bundle.putString("name", enterprisename);
        startActivity(PoliceAreaListActivity.class, "出售电瓶车", bundle);
    }

    //收购电瓶车
    @Event(R.id.batterycar_Buy)
    private void buy(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("batterytype", "2");
        bundle.putString("enterpriseType", enterpriseType);
        bundle.putString("name", enterprisename);
        startActivity(PoliceAreaListActivity.class, "收购电瓶车", bundle);
    }
}
