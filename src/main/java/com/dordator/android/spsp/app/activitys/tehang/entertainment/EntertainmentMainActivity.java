/*
 * Landing screen for one entertainment venue. It reads the enterprise id and name from the
 * launching intent and, when the employee entry is tapped, forwards both to
 * EntertainmentEmployeeCollectionActivity.
 */
package com.dordator.android.spsp.app.activitys.tehang.entertainment;

import android.os.Bundle;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

/**
 * 娱乐场所（TH011）：TeHangCommActivity 为一家场所打开的首页；从业人员一项打开
 * EntertainmentEmployeeCollectionActivity（登记、查看、离职）。
 */
@ContentView(R.layout.activity_entertainment_main)
public class EntertainmentMainActivity extends BaseAppActivity {

    private String enterpriseRefId;
    private String enterprisetypeName;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
        }
    }

    /**
     * Both values are null if the intent had no extras, and they are forwarded as they are.
     */
    @Event(value = R.id.tv_main_employee)
    private void employee(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("enterpriseRefId", enterpriseRefId);
        bundle.putString("enterprisetypeName", enterprisetypeName);
        startActivity(EntertainmentEmployeeCollectionActivity.class, "从业人员", bundle);
    }
}
