/*
 * Shows the result of a unit certification request. init reads the record id and pass-through
 * values from the intent. getData posts the id to the detail endpoint and fills the text views
 * from the JSON "data" object, masking the license number and the legal person's name. The
 * authState returned by the server picks the status label, its color and the button text. onModify
 * uses the same value to open either the staff list or the detail screen, and closes this one in
 * both cases.
 */
package com.dordator.android.spsp.app.activitys.CompanyAuth;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * <p>Description:
 * <p>单位认证审核结果
 * <p>
 */
@ContentView(R.layout.activity_company_auth_sb)
public class CompanyAuthSbActivity extends BaseAppActivity {
    @ViewInject(R.id.name)//单位名称
    private TextView name;
    @ViewInject(R.id.type)//单位性质
    private TextView type;
    @ViewInject(R.id.number)//许可证号
    private TextView number;
    @ViewInject(R.id.fr_name)//法人姓名
    private TextView fr_name;
    @ViewInject(R.id.pcs)//派出所
    private TextView pcs;
    @ViewInject(R.id.date)//审核日期
    private TextView date;
    @ViewInject(R.id.state)//认证状态
    private TextView state;
    @ViewInject(R.id.modify)//修改信息
    private Button modify;
    @ViewInject(R.id.rl_number)
    private RelativeLayout ll_number;
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    @ViewInject(R.id.hao)
    private TextView hao;

    /**
     * id selects the record to fetch. istate and isSB are not used here except to be forwarded to
     * the next screen by onModify.
     */
    private String id;
    private int istate;
    /**
     * Set only when the detail response arrives. Until then it is 0, so onModify opens the detail
     * screen.
     */
    private int authState;
    private boolean isSB;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            // Bundle.getInt gives 0 when "state" is absent.
            istate = bundle.getInt("state");
            isSB = bundle.getBoolean("isSB");
        }
        getData();
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.COMPANY_AUTH_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String string) {
                JSONObject obj = JSON.parseObject(string);
                if (obj != null) {
                    JSONObject objData = obj.getJSONObject("data");
                    if (objData != null) {
                        authState = objData.getIntValue("authState");
                        // Values other than 2, 3 and 4 leave the status label and the button
                        // unchanged.
                        switch (authState) {
                            case 2://认证中
                                state.setText("认证中");
                                modify.setVisibility(View.VISIBLE);
                                state.setTextColor(Color.parseColor("#50a3ef"));
                                break;
                            case 3://认证成功
                                state.setText("认证成功");
                                modify.setVisibility(View.VISIBLE);
                                // Only state 3 changes the button text, which matches onModify
                                // opening the staff list for that state.
                                modify.setText("查看从业人员");
                                state.setTextColor(Color.parseColor("#fea545"));
                                break;
                            case 4://认证失败
                                state.setText("认证失败");
                                modify.setVisibility(View.VISIBLE);
                                state.setTextColor(Color.parseColor("#d4d4d4"));
                                break;
                        }
                        name.setText(objData.getString("name"));
                        type.setText(objData.getString("categoryName"));
                        String category = objData.getString("category");
                        // The category id is compared exactly. One value hides the license number
                        // row, another changes the number label and shows hao, and any other value
                        // leaves both as they are.
                        if ("96BA5038D5E64F7E8F6DE7715F457BFF".equals(category)) {
                            ll_number.setVisibility(View.GONE);
                        } else if ("0E5C55F1F708451AB2A97115CB456A1F".equals(category)) {
                            tv_number.setText("宗教证字皖");
                            hao.setVisibility(View.VISIBLE);
                        }
                        String regnum = objData.getString("regNum");
                        if (!StringUtils.isEmpty(regnum)){
                            // Numbers of six characters or fewer are replaced entirely by six
                            // asterisks, e.g. "12345" shows as "******".
                            if(regnum.length()<=6){
                                number.setText("******");
                            }else {
                                // Six middle characters are masked, and the rest are split between
                                // both ends with any odd one going to the end. For length 18,
                                // (18-6)/2 = 6, so indices 0-5 are kept, 6-11 are masked and 12-17
                                // are kept. For length 7, nothing is kept in front and only the
                                // last character remains.
                                number.setText(regnum.substring(0,(regnum.length()-6)/2)+"******"+regnum.substring((regnum.length()-6)/2+6,regnum.length()));
                            }
                        }
                        String legalPerson = objData.getString("legalPerson");
                        if (!StringUtils.isEmpty(legalPerson)) {
                            // The first character becomes an asterisk, so a one-character name
                            // shows as just "*".
                            fr_name.setText("*" + legalPerson.substring(1, legalPerson.length()));
                        }
                        pcs.setText(objData.getString("orgname"));

                        long checkTime = objData.getLongValue("checkTime");
                        // getLongValue yields 0 for a missing checkTime, so the date view is
                        // filled only when the server sent a positive timestamp.
                        if (checkTime > 0) {
                            date.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", checkTime));
                        }
                    }
                }
            }

            @Override
            public void complete(String string) {

            }
        });
    }

    @Event(R.id.modify)
    private void onModify(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putInt("state", istate);
        bundle.putBoolean("isSB", isSB);
        // State 3 leads to the staff list. Every other value, including the initial 0, goes to the
        // certification detail screen. Both screens receive the same bundle, and finish removes
        // this screen from the back stack.
        if (authState == 3) {
            startActivity(StaffAddListActivity.class, "从业人员", bundle);

        } else {
            startActivity(CompanyAuthDetailActivity.class, "单位认证详情", bundle);
        }
        this.finish();
    }
}
