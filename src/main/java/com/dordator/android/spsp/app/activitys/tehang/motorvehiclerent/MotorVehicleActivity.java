/*
 * Hub screen that keeps the enterprise id and name from its own intent. Tapping either entry opens
 * the matching list screen, and both receive the same two values in a fresh Bundle built by
 * extras.
 */
package com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent;

import android.os.Bundle;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

/**
 * 机动车租赁（TH015）：车辆信息（MotorVehicleListActivity）与出租记录（MotorVehicleRecordsListActivity），
 * 两者都带上企业 id 与名称。
 */
@ContentView(R.layout.activity_motor_vehicle)
public class MotorVehicleActivity extends BaseAppActivity {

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

    @Event(R.id.tv_motor_vehicle)
    private void vehicles(View view) {
        startActivity(MotorVehicleListActivity.class, "车辆信息", extras());
    }

    @Event(R.id.tv_motor_records)
    private void records(View view) {
        startActivity(MotorVehicleRecordsListActivity.class, "出租记录", extras());
    }

    /**
     * Builds a new Bundle on each tap; if this screen got no extras, both keys are put with null
     * values.
     */
    private Bundle extras() {
        Bundle bundle = new Bundle();
        bundle.putString("enterpriseRefId", enterpriseRefId);
        bundle.putString("enterprisetypeName", enterprisetypeName);
        return bundle;
    }
}
