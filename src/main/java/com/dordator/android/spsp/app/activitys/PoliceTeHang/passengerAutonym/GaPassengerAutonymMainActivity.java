/*
 * Entry screen for passenger real-name records. init copies the filter extras it was started with,
 * falling back to "1" for flag and to empty strings for the area id and dates. Each of two buttons
 * forwards all of these values to GaPassengerAutonymListActivity, and the two handlers differ only
 * in flagList: 1 for the passenger list and 2 for history.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.passengerAutonym;

import android.os.Bundle;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

/**
 * 乘客实名入口：查看旅客名单或历史记录
 */
@ContentView(value = R.layout.activity_ga_passenger_autonym_main)
public class GaPassengerAutonymMainActivity extends BaseAppActivity {

    private String enterpriseType;
    private String areid;
    private String startime;
    private String endtime;
    private String dataorcompany;
    /**
     * Stays "1" when the screen is opened without extras.
     */
    private String flag="1";

    @Override
    protected void init() {

        /**<p>获取从UI界面传回来的数据</p>*/
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
            flag = bundle.getString("flag");
            if(StringUtils.isEmpty(flag)){
                flag="1";
            }
            areid = bundle.getString("areaID");
            if(StringUtils.isEmpty(areid)){
                areid="";
            }
            startime = bundle.getString("startime");
            if(StringUtils.isEmpty(startime)){
                startime="";
            }
            endtime = bundle.getString("endtime");
            if(StringUtils.isEmpty(endtime)){
                endtime="";
            }
            // Passed on as received; the list screen uses "1" or "2" to choose which endpoint it
            // posts to.
            dataorcompany=bundle.getString("dataorcompany");
        }
    }

    /**
     * 查看旅客名单
     *
     * @param view
     */
    @Event(value = R.id.passenger_list)
    private void chaLays(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("enterpriseType", enterpriseType);
        // The bundle keys must match what GaPassengerAutonymListActivity reads, including "areaID"
        // and "startime". flagList 1 asks for the current list.
        bundle.putInt("flagList",1);
        bundle.putString("flag", flag);
        bundle.putString("areaID", areid);
        bundle.putString("startime", startime);
        bundle.putString("endtime", endtime);
        bundle.putString("dataorcompany",dataorcompany);
        startActivity(GaPassengerAutonymListActivity.class, "乘客实名", bundle);
    }

    /**
     * 查看历史记录
     *
     * @param view
     */
    @Event(value = R.id.passenger_history)
    private void historyList(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("enterpriseType", enterpriseType);
        // Same bundle as chaLays except that flagList 2 asks for history records.
        bundle.putInt("flagList",2);
        bundle.putString("flag", flag);
        bundle.putString("areaID", areid);
        bundle.putString("startime", startime);
        bundle.putString("endtime", endtime);
        bundle.putString("dataorcompany", dataorcompany);
        startActivity(GaPassengerAutonymListActivity.class, "乘客实名", bundle);
    }
}
