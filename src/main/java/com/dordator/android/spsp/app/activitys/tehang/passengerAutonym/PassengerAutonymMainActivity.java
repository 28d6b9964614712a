/*
 * Entry screen for passenger real-name work. It keeps enterpriseRefId and enterprisetypeName from
 * its extras and forwards them with a flag to the screen chosen by the tapped view. The two
 * certification handlers open PassengerAutonymAddActivity with flag 2 (无证) or 1 (有证). The two list
 * handlers open PassengerAutonymListActivity with flag 1 (review list) or 2 (history), which that
 * screen sends as flagList. Handlers are bound through @Event annotations on view ids.
 */
package com.dordator.android.spsp.app.activitys.tehang.passengerAutonym;

import android.os.Bundle;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

/**
 * 行业平台 -- 乘客实名 -- 实名认证有证、无证都走到该界面
 */
@ContentView(R.layout.activity_passenger_autonym_main)
public class PassengerAutonymMainActivity extends BaseAppActivity {

    private String enterpriseRefId;
    private String enterprisetypeName;

    @Override
    protected void init() {

        Bundle bundle = this.getIntent().getExtras();
        // Without extras both fields stay null and are forwarded as null.
        if (bundle != null){
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
        }
    }

    /**
     * 实名认证 无证
     * @param view
     */
    @Event(R.id.paasenger_noID)
    private void wuZheng(View view){

        // The add screen receives enterpriseRefId and the flag only, not enterprisetypeName.
        Bundle bundle = new Bundle();
        bundle.putString("enterpriseRefId", enterpriseRefId);
        bundle.putInt("flag", 2);
        startActivity(PassengerAutonymAddActivity.class, "编辑", bundle);
    }

    /**
     * 实名认证 有证
     * @param view
     */
    @Event(R.id.passenger_haveID)
    private void youZheng(View view){
        Bundle bundle = new Bundle();
        bundle.putString("enterpriseRefId", enterpriseRefId);
        bundle.putInt("flag", 1);
        startActivity(PassengerAutonymAddActivity.class, "编辑", bundle);
    }

    /**
     * 审核列表
     * @param view
     */
    @Event(R.id.chaLay)
    private void chaLay(View view) {

        Bundle bundle = new Bundle();
        bundle.putString("enterpriseRefId", enterpriseRefId);
        bundle.putString("enterprisetypeName", enterprisetypeName);
        // This 1 becomes the list's flagList filter; it is read by a different screen than the 1
        // that youZheng passes, so the two numbers mean separate things.
        bundle.putInt("flag", 1);
        startActivity(PassengerAutonymListActivity.class, "乘客实名", bundle);

    }

    /**
     * 审核历史记录
     * @param view
     */
    @Event(R.id.historyList)
    private void historyList(View view){
        Bundle bundle = new Bundle();
        bundle.putString("enterpriseRefId", enterpriseRefId);
        bundle.putString("enterprisetypeName", enterprisetypeName);
        bundle.putInt("flag", 2);
        startActivity(PassengerAutonymListActivity.class, "乘客实名", bundle);
    }

}
