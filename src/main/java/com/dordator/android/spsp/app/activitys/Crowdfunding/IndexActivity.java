/*
 * Entry screen with three tiles that all open the same list screen. Each tile passes its own
 * FROM_TYPE value (1, 17 or 273) and its own title. Nothing is set up in init.
 */
package com.dordator.android.spsp.app.activitys.Crowdfunding;

import android.os.Bundle;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

@ContentView(R.layout.activity_crow_index)
public class IndexActivity extends BaseAppActivity {
    @Override
    protected void init() {

    }

    /**
     * The three handlers differ only in the FROM_TYPE value and the title passed to ListAcitivity.
     */
    @Event(R.id.linCrow1)
    private void onLinCrow1Click(View source) {
        Bundle bue = new Bundle();
        bue.putInt(ListAcitivity.FROM_TYPE, 1);
        startActivity(ListAcitivity.class, "我要追逃", bue);
    }

    @Event(R.id.linCrow2)
    private void onLinCrow2Click(View source) {
        Bundle bue = new Bundle();
        bue.putInt(ListAcitivity.FROM_TYPE, 17);
        startActivity(ListAcitivity.class, "我要举证", bue);
    }

    @Event(R.id.linCrow3)
    private void onLinCrow3Click(View source) {
        Bundle bue = new Bundle();
        bue.putInt(ListAcitivity.FROM_TYPE, 273);
        startActivity(ListAcitivity.class, "我要寻人", bue);
    }
}
