/*
 * Declares an activity whose init step is empty, so it loads no data.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.kz;

import com.dordator.android.spsp.BaseAppActivity;

public class PliceKzListAcitivity extends BaseAppActivity {
    @Override
    protected void init() {

    }
}
