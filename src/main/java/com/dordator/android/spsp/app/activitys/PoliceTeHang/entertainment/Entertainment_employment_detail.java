/*
 * Shows one employee record from a venue. init shows the company block, hides btn_LiZhi and
 * imag12, reads the id extra and calls getData, which posts the id and fills the views from the
 * reply. The employment state decides the status text and how the entry and leave dates are joined
 * into a period.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.entertainment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

@ContentView(R.layout.activity_entertainment_employee_query)
public class Entertainment_employment_detail extends BaseAppActivity {
    @ViewInject(R.id.layout60)
    private LinearLayout layout60;
    @ViewInject(R.id.show_employee_ID)
    private TextView show_employee_ID;
    @ViewInject(R.id.entry)
    private RelativeLayout entry;
    @ViewInject(R.id.show_employee_name)
    private TextView show_employee_name;
    @ViewInject(R.id.show_employee_zaizhi)
    private TextView show_employee_zaizhi;
    @ViewInject(R.id.show_employee_tel)
    private TextView show_employee_tel;
    @ViewInject(R.id.show_employee_addressdetail)
    private TextView show_employee_addressdetail;
    @ViewInject(R.id.btn_LiZhi)
    private Button btn_LiZhi;
    @ViewInject(R.id.imag12)
    private ImageView imag12;
    @ViewInject(R.id.lizhi_times)
    private TextView lizhi_times;
    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;
    @ViewInject(R.id.detail_company)
    private TextView detail_company;
    @ViewInject(R.id.detail_time)
    private TextView detail_time;
    @ViewInject(R.id.detail_person)
    private TextView detail_person;
    @ViewInject(R.id.zaizhi_time)
    private TextView zaizhi_time;

    /**
     * Record id from the intent extras; null if the activity was started without extras.
     */
    String id;

    @Override
    protected void init() {
        // These visibilities are fixed before the request is sent.
        ll_company.setVisibility(View.VISIBLE);
        btn_LiZhi.setVisibility(View.GONE);
        imag12.setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            id = bundle.getString("id");
        }
        getData();
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.POLICE_EMPLOYMENT_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject object = JSON.parseObject(str);
                detail_person.setText(Helper.value(object.getString("realName")));
                detail_company.setText(Helper.value(object.getString("enterpriseAuthName")));
                // fastjson's getLongValue yields 0 for an absent field, so 0 counts as no time and
                // the view is left unset.
                long createTime = object.getLongValue("createTime");
                if (createTime != 0) {
                    detail_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", createTime));
                }
                // name and idNo are set directly, while realName, enterpriseAuthName, tel and
                // staffAddress pass through Helper.value first.
                show_employee_name.setText(object.getString("name"));
                show_employee_ID.setText(object.getString("idNo"));
                show_employee_tel.setText(Helper.value(object.getString("tel")));
                show_employee_addressdetail.setText(Helper.value(object.getString("staffAddress")));
                // time is the entry time and times the leave time, both epoch milliseconds.
                long time = object.getLongValue("entryTime");
                long times = object.getLongValue("leaveTime");
                String flag = object.getString("state");
                // "1" means still employed, shown as the period from the entry date in yyyy-MM-dd
                // to "至今" (to date).
                if("1".equals(flag)){
                    show_employee_zaizhi.setText("在职");
                    zaizhi_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", time) + "~ " + "至今");
                }else if("2".equals(flag)){
                    show_employee_zaizhi.setText("离职");
                    if (time != 0 && times != 0) {
                        zaizhi_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", time) + "~" + TimerHelper.getFromatDate("yyyy-MM-dd", times));
                    }
                }
            }

            @Override
            public void complete(String str) {

            }
        });
    }
}
