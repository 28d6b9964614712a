/*
 * Opens the crow_edit layout and does no setup of its own in init.
 */
package com.dordator.android.spsp.app.activitys.Crowdfunding;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

@ContentView(R.layout.activity_crow_edit)
public class EditActivity extends BaseAppActivity {
    @Override
    protected void init() {

    }
}
