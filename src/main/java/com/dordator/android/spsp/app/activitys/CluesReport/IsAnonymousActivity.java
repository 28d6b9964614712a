/*
 * Lets the user pick anonymous or named reporting, returns the choice to the caller as a RESULT_OK
 * result and closes.
 */
package com.dordator.android.spsp.app.activitys.CluesReport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

/**
 * 类描述：是否匿名选择
 */
@ContentView(R.layout.activity_is_anonymous)
public class IsAnonymousActivity extends BaseAppActivity {

    @Override
    protected void init() {

    }
     //匿名
    @Event(R.id.Anonymous)
    private void Niming(View view){
        Intent intent =new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("Anonymous","匿名");
        bundle.putString("type","IsAnonymous");
        // AnonymousID 1 means anonymous and 2 means named; "Anonymous" carries the matching label,
        // and "type" is fixed to "IsAnonymous" in both cases.
        bundle.putInt("AnonymousID", 1);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
    //不匿名
    @Event(R.id.NotAnonymous)
    private  void NotAnonymous(View view){
        Intent intent =new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("Anonymous","不匿名");
        bundle.putString("type","IsAnonymous");
        bundle.putInt("AnonymousID", 2);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        // Closes right after setting the result, so the caller receives it as soon as this screen
        // returns.
        finish();
    }
}
