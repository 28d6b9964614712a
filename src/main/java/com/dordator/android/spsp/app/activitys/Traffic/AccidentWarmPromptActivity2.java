package com.dordator.android.spsp.app.activitys.Traffic;

import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

/**
 * 提示页面（二）：拍照取证的要求，下一步进入拍照取证，记下一起新的事故。
 */
@ContentView(R.layout.activity_warm_prompt2)
public class AccidentWarmPromptActivity2 extends BaseAppActivity {

    @Override
    protected void init() {

    }

    @Event(R.id.btn_next)
    private void onNext(View view) {
        startActivity(DPaiZhaoActivity.class, "拍照取证");
        finish();
    }
}
