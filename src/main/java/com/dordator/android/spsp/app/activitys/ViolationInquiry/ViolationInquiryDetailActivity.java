/*
 * Shows one violation record. init reads the "id" extra and getData posts it to the violation
 * detail endpoint. The success callback then fills the ten text views from fields of the returned
 * JSON object, passing each string through Helper.value with "" as the second argument.
 */
package com.dordator.android.spsp.app.activitys.ViolationInquiry;

import android.os.Bundle;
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
 * 车辆违章详细信息
 */
@ContentView(R.layout.activity_violation_inquiry_detail)
public class ViolationInquiryDetailActivity extends BaseAppActivity {
    //车牌号码
    @ViewInject(R.id.violation_inquriy_detail_chepai_haoma)
    private TextView violation_inquriy_detail_chepai_haoma;
    //车牌类别
    @ViewInject(R.id.violation_inquriy_detail_chepai_type)
    private TextView violation_inquriy_detail_chepai_type;
    //违法时间
    @ViewInject(R.id.violation_inquriy_detail_weifa_time)
    private TextView violation_inquriy_detail_weifa_time;
    //罚款金额
    @ViewInject(R.id.violation_inquriy_detail_fakuan_money)
    private TextView violation_inquriy_detail_fakuan_money;
    //扣分数
    @ViewInject(R.id.violation_inquriy_detail_koufen)
    private TextView violation_inquriy_detail_koufen;
    //处理状态
    @ViewInject(R.id.violation_inquriy_detail_state)
    private TextView violation_inquriy_detail_state;
    //违法地点
    @ViewInject(R.id.violation_inquriy_detail_weifa_address)
    private TextView violation_inquriy_detail_weifa_address;
    //违法内容
    @ViewInject(R.id.violation_inquriy_detail_weifa_content)
    private TextView violation_inquriy_detail_weifa_content;
    //决定书编号
    @ViewInject(R.id.violation_inquriy_detail_jds_bh)
    private TextView violation_inquriy_detail_jds_bh;
    //采集机关
    @ViewInject(R.id.violation_inquriy_detail_caiji_jg)
    private TextView violation_inquriy_detail_caiji_jg;
    /**
     * Set from the "id" extra that the list screen puts in when a row is tapped. With no extras it
     * stays null, and getData is still called with it.
     */
    private String mID;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            mID = bundle.getString("id");
        }
        getData(mID);
    }
    private void getData(String id){
        EGRequestParams egRequestParams = new EGRequestParams();
        // The id is the only body parameter of the detail request.
        egRequestParams.addBodyParameter("id",id);
        HttpUtil.post(this, UrlConfig.VIOLATION_DETAIL, egRequestParams, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                JSONObject jsonObject = JSON.parseObject(s);
                //车牌号码
                violation_inquriy_detail_chepai_haoma.setText(Helper.value(jsonObject.getString("carNum"),""));
                //车牌类型
                violation_inquriy_detail_chepai_type.setText(Helper.value(jsonObject.getString("carTypeName"),""));
                // fastjson's getLongValue gives 0 for a missing field. The time is formatted as
                // year-month-day hour:minute only when it is positive; otherwise the view keeps
                // its layout text.
                long happenTime = jsonObject.getLongValue("happenTime");
                if (happenTime>0){
                    //违法时间
                    violation_inquriy_detail_weifa_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm",happenTime));
                }
                //罚款金额
                violation_inquriy_detail_fakuan_money.setText(Helper.value(jsonObject.getString("fineAmount")+"元",""));
                //扣分
                violation_inquriy_detail_koufen.setText(Helper.value(jsonObject.getString("score")+"分",""));
                //处理状态
                violation_inquriy_detail_state.setText(Helper.value(jsonObject.getString("stateStr"),""));
                //违法地点
                violation_inquriy_detail_weifa_address.setText(Helper.value(jsonObject.getString("happenPlace"),""));
                //违法内容
                violation_inquriy_detail_weifa_content.setText(Helper.value(jsonObject.getString("content"),""));
                //决定书编号
                violation_inquriy_detail_jds_bh.setText(Helper.value(jsonObject.getString("decisionBookId"),""));
                //采集机关
                violation_inquriy_detail_caiji_jg.setText(Helper.value(jsonObject.getString("captureOrg"),""));
            }

            @Override
            public void complete(String s) {

            }
        });

    }
}
