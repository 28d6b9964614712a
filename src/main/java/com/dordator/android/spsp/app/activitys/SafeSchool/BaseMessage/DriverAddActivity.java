/*
 * Inflates activity_driver_add on top of BaseTackPhotoActivity's photo-taking base; its init does
 * no setup of its own.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;

@ContentView(R.layout.activity_driver_add)
public class DriverAddActivity extends BaseTackPhotoActivity {

    @Override
    protected void init() {

    }
}
