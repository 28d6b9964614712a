/*
 * First prompt screen in the new-accident flow; its next button opens the second prompt.
 */
package com.dordator.android.spsp.app.activitys.Traffic;

import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

/**
 * 提示页面
 */
@ContentView(R.layout.activity_warm_prompt1)
public class AccidentWarmPromptActivity1 extends BaseAppActivity {
    @Override
    protected void init() {

    }

    @Event(R.id.btn_next)
    private void onNext(View view){
        startActivity(AccidentWarmPromptActivity2.class,"温馨提示");
        // This screen is closed after opening the next one, so going back does not return to it.
        finish();
    }
}
