/*
 * Lets the user choose a normal or an abnormal condition and returns that choice to the calling
 * screen. Each handler puts a label, a "type" tag of "IsCondition" and a numeric ConditionID into
 * the result, sets RESULT_OK and finishes.
 */
package com.dordator.android.spsp.app.activitys.tehang.entertainment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

/**
 * 选择条件
 *
 */
@ContentView(R.layout.activity_condition)
public class ConditionActivity extends BaseAppActivity {
    @Override
    protected void init() {

    }

    /**
     * 正常
     *
     * @param view
     */
    @Event(R.id.Zhengchang)
    private void Zhengchang(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("Condition", "正常");
        bundle.putString("type", "IsCondition");
        // Normal maps to ConditionID 2 and abnormal to 1; callers read this number rather than the
        // label.
        bundle.putInt("ConditionID", 2);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
    /**
     * 异常
     *
     * @param view
     */
    @Event(R.id.Yichang)
    private void Yichang(View view) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("Condition", "异常");
        bundle.putString("type", "IsCondition");
        bundle.putInt("ConditionID", 1);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
