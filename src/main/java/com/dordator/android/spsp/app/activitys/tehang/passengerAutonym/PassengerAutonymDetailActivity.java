/*
 * Shows one passenger real-name record looked up by id. init reads the "id" extra and passes it to
 * getData, which posts it to the detail endpoint. The success callback copies the returned JSON
 * fields into the injected TextViews. The review block (layout_check_detail) is made visible only
 * when state is 2 or 3 and hasIdCard is 2; otherwise the activity never changes its visibility.
 */
package com.dordator.android.spsp.app.activitys.tehang.passengerAutonym;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 行业平台 -- 乘客实名 -- 详情查看界面
 */
@ContentView(R.layout.activity_passenger_autonym_detail)
public class PassengerAutonymDetailActivity extends BaseAppActivity {

    @ViewInject(R.id.passenger_name_detail)
    private TextView passenger_name_detail;
    @ViewInject(R.id.passenger_ID_detail)
    private TextView passenger_ID_detail;
    @ViewInject(R.id.passenger_phone_detail)
    private TextView passenger_phone_detail;
    @ViewInject(R.id.passenger_carpai_detail)
    private TextView passenger_carpai_detail;
    @ViewInject(R.id.passenger_shangche_address_detail)
    private TextView passenger_shangche_address_detail;
    @ViewInject(R.id.passenger_shangche_time_detail)
    private TextView passenger_shangche_time_detail;
    @ViewInject(R.id.passenger_xiache_address_detail)
    private TextView passenger_xiache_address_detail;
    @ViewInject(R.id.passenger_driver_name_detail)
    private TextView passenger_driver_name_detail;
    @ViewInject(R.id.passenger_remarks_detail)
    private TextView passenger_remarks_detail;

    @ViewInject(R.id.layout_check_detail)
    private LinearLayout layout_check_detail;
    @ViewInject(R.id.passenger_check_result_detail)
    private TextView passenger_check_result_detail;
    @ViewInject(R.id.passenger_check_name_detail)
    private TextView passenger_check_name_detail;
    @ViewInject(R.id.passenger_check_opinion_detail)
    private TextView passenger_check_opinion_detail;
    @ViewInject(R.id.passenger_check_time_detail)
    private TextView passenger_check_time_detail;

    private String mID;

    @Override
    protected void init() {

        Bundle bundle = this.getIntent().getExtras();
        // Without extras mID stays null, and getData is still called with that null id.
        if (bundle != null){
            mID = bundle.getString("id");
        }

        getData(mID);

    }

    /**
     * 根据id 获取数据 数据加载
     * @param id
     */
    private void getData(String id){

        EGRequestParams params = new EGRequestParams();
        // The body key "id" carries the value that PassengerAutonymListActivity puts in the bundle
        // from a row's "id" field.
        params.addBodyParameter("id",id);

        HttpUtil.post(this, UrlConfig.PASSENGER_AUTONYM_DETAIL,params,new HttpUtil.Ok(){
            @Override
            public void success(String json) {

                // The response is parsed as a single JSON object, and each string field goes
                // through Helper.value with "" as its second argument before it is shown.
                JSONObject object = JSON.parseObject(json);

                passenger_name_detail.setText(Helper.value(object.getString("name"),""));
                passenger_ID_detail.setText(Helper.value(object.getString("idCard"),""));
                passenger_phone_detail.setText(Helper.value(object.getString("phone"),""));
                passenger_carpai_detail.setText(Helper.value(object.getString("carNum"),""));

                passenger_shangche_address_detail.setText(Helper.value(object.getString("startAddress"),""));

                // fastjson's getLongValue yields 0 for a missing key, so the boarding time is set
                // only for a positive timestamp; a missing startDate leaves the view with its
                // layout text.
                long startTime = object.getLongValue("startDate");
                if (startTime > 0) {
                    passenger_shangche_time_detail.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", startTime));
                }

                passenger_xiache_address_detail.setText(Helper.value(object.getString("endAddress"),""));

                passenger_driver_name_detail.setText(Helper.value(object.getString("driverName"),""));

                passenger_remarks_detail.setText(Helper.value(object.getString("remarks"),""));

                // getIntValue also yields 0 for missing keys, so a record lacking state or
                // hasIdCard never shows the review block. Example: state 3 with hasIdCard 2 shows
                // the block with "不通过", while state 2 with hasIdCard 1 keeps it hidden.
                int state = object.getIntValue("state");  // 审核状态
                int yorNo = object.getIntValue("hasIdCard");
                if ((state == 2 || state == 3) && yorNo == 2) {

                    layout_check_detail.setVisibility(View.VISIBLE);

                    // The outer condition lets only 2 or 3 reach here, so exactly one of these
                    // branches sets the result text.
                    if (state == 2){
                        passenger_check_result_detail.setText("通过");
                    }else if (state == 3){
                        passenger_check_result_detail.setText("不通过");
                    }
                    passenger_check_name_detail.setText(Helper.value(object.getString("optUserName"),""));
                    passenger_check_opinion_detail.setText(Helper.value(object.getString("opinion"),""));

                    // The review time is formatted down to seconds, unlike the boarding time's
                    // minutes; a zero or missing optTime leaves the view unset.
                    long dateTime = object.getLongValue("optTime");
                    if (dateTime > 0){
                        passenger_check_time_detail.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",dateTime));
                    }
                }
            }

            @Override
            public void complete(String json) {
            }
        });

    }

}
