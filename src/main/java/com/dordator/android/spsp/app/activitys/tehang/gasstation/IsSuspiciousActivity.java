/*
 * Lets the user pick one of two answers, returns it to the calling screen and closes. Each button
 * puts a label, the tag IsSuspicious and a numeric id (是 is 1, 否 is 2) into the result extras with
 * RESULT_OK. The type key lets the caller tell this picker's reply apart.
 */
package com.dordator.android.spsp.app.activitys.tehang.gasstation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

@ContentView(R.layout.activity_is_suspicious)
public class IsSuspiciousActivity extends BaseAppActivity{

    @Override
    protected void init() {

    }

    @Event(R.id.Niming)
    private void Niming(View view){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("Suspicious","是");
        bundle.putString("type","IsSuspicious");
        bundle.putInt("SuspiciousID",1);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

    }
    @Event(R.id.NotAnonymous)
    private void NotAnonymous(View view){
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        bundle.putString("Suspicious","否");
        bundle.putString("type","IsSuspicious");
        bundle.putInt("SuspiciousID",2);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

    }
}
