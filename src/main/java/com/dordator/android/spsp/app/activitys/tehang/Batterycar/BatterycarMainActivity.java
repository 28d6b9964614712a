/*
 * Entry screen for one enterprise's battery-car records. It reads `enterpriseRefId` and
 * `enterprisetypeName` from the intent extras and forwards both unchanged to either the sale list
 * or the purchase list, depending on which text view is tapped. Both values stay null when no
 * extras are given, and are then forwarded as null.
 */
package com.dordator.android.spsp.app.activitys.tehang.Batterycar;

import android.os.Bundle;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

/**
 * 电瓶车信息管理
 */
@ContentView(R.layout.activity_batterycar_main)
public class BatterycarMainActivity extends BaseAppActivity {

    //企业ref
    private String enterpriseRefId;
    private String enterprisetypeName;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName=bundle.getString("enterprisetypeName");
        }
    }

    /**
     * Runs when the view with id tv_main_sal is tapped; the buy handler below mirrors it for
     * tv_main_buy.
     */
    @Event(value = R.id.tv_main_sal)
    private void sal(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("enterpriseRefId", enterpriseRefId);
        bundle.putString("enterprisetypeName",enterprisetypeName);
        startActivity(BatterycarSaleListActivity.class, "出售电动车记录", bundle);
    }

    @Event(value = R.id.tv_main_buy)
    private void buy(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("enterpriseRefId", enterpriseRefId);
        bundle.putString("enterprisetypeName",enterprisetypeName);
        startActivity(BatterycarBuyListActivity.class, "收购电动车记录", bundle);
    }

}
