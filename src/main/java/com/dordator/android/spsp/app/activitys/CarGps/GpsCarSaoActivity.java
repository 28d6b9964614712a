/*
 * Activity shell whose init override is empty, setting up nothing.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

import com.dordator.android.spsp.BaseAppActivity;

public class GpsCarSaoActivity extends BaseAppActivity{
    @Override
    protected void init() {
    }
}
