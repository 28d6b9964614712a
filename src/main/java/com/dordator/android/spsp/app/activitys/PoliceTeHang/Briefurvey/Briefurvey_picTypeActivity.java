/*
 * A menu screen with two entries, photo and map, that forwards the record id and state it was
 * started with to the chosen sub-screen. It then relays that sub-screen's result back to its own
 * caller. init reads the incoming extras, the two click handlers pass them on with
 * startActivityForResult, and onActivityResult copies the returned bundle into the fields, sets it
 * as this screen's result and finishes.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.Briefurvey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

@ContentView(R.layout.briefrevy_pictype_layout)
public class Briefurvey_picTypeActivity extends BaseAppActivity {

    @ViewInject(R.id.map)
    private LinearLayout map;
    @ViewInject(R.id.photo)
    private LinearLayout photo;

    /**
     * Defaults of "" and -1 remain when the screen is started without extras.
     */
    String mInfo_ID="";
    private int mInfo_statu=-1;

    @Override
    protected void init() {

        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            // Bundle.getInt returns 0, not -1, if "state" is absent from a non-null bundle.
            mInfo_statu=bundle.getInt("state");
            mInfo_ID=bundle.getString("id");

        }

    }

    @Event(R.id.photo)
    private void setPhoto(View v){
        Bundle bundle=new Bundle();
        bundle.putInt("state",mInfo_statu);
        bundle.putString("id",mInfo_ID);
        // Both handlers send the same id and state, differing only in target screen and title.
        this.startActivityForResult(Briefurvey_picType_photoActivity.class, "现场照片" , bundle);

    }

    @Event(R.id.map)
    private void setMap(View v){
        Bundle bundle=new Bundle();
        bundle.putInt("state",mInfo_statu);
        bundle.putString("id",mInfo_ID);
        this.startActivityForResult(Briefurvey_ScencAnalysisCopyRightActivity.class, "现场图" , bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result data is relayed, whatever the resultCode was.
        if(data!=null){
            Bundle bundle= data.getExtras();
            mInfo_ID=bundle.getString("id");
            // The inner getInt is evaluated first and used as the default, so an absent "state"
            // yields -1.
            mInfo_statu=bundle.getInt("state",bundle.getInt("state",-1));

            Intent it=new Intent();
            // The sub-screen's bundle is passed through unchanged, so this screen closes as soon
            // as a sub-screen returns data.
            it.putExtras(bundle);
            setResult(RESULT_OK, it);
            finish();
        }

    }
}
