/*
 * Lets the user pick one of two outcomes, returns it to the activity that started this one for a
 * result, then closes. Both handlers build the same three extras and differ only in which view's
 * text they use and in the type and PoliceValue they report.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

@ContentView(R.layout.activity_shen_he_result)
public class ShenHeResultActivity extends BaseAppActivity {
    @ViewInject(R.id.shenhe_yes)
    private TextView shenhe_yes;
    @ViewInject(R.id.shenhe_no)
    private TextView shenhe_no;

    @Override
    protected void init() {

    }

    @Event(R.id.shenhe_yes)
    private void yes(View view) {
        // The visible label is returned as name, trimmed of surrounding whitespace.
        String sYes = shenhe_yes.getText().toString().trim();
        Bundle bundle = new Bundle();
        bundle.putString("name", sYes);
        bundle.putString("type", "shehe_yes");
        // The yes choice reports PoliceValue "1", and the no handler reports "2".
        bundle.putString("PoliceValue", "1");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        finish();
    }

    @Event(R.id.shenhe_no)
    private void no(View view) {
        String sNo = shenhe_no.getText().toString().trim();
        Bundle bundle = new Bundle();
        bundle.putString("name", sNo);
        bundle.putString("type", "shehe_no");
        bundle.putString("PoliceValue", "2");
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // RESULT_OK is set for both choices, so callers must read type or PoliceValue to tell them
        // apart.
        this.setResult(RESULT_OK, intent);
        finish();
    }
}
