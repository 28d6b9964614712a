/*
 * A screen whose init hook is empty, adding nothing beyond BaseAppActivity.
 */
package com.dordator.android.spsp.app.activitys.tehang.electricar;

import com.dordator.android.spsp.BaseAppActivity;

public class ElectriCarQueryActivity extends BaseAppActivity {

    @Override
    protected void init() {

    }
}
