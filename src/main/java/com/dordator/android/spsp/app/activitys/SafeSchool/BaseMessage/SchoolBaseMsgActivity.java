/*
 * Shows the school profile. One post with empty parameters goes to the school info endpoint, and
 * the JSON object it returns is copied field by field into five text views. Nothing is filled
 * until the response arrives, and the complete callback does nothing.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage;

import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 学校基本信息：登录用户的学校（UrlConfig.SCHOOL_INFO），名称、地址、校长、电话、学生人数。
 */
@ContentView(R.layout.activity_school_base_msg)
public class SchoolBaseMsgActivity extends BaseAppActivity {

    @ViewInject(R.id.school_name)
    private TextView school_name;
    @ViewInject(R.id.school_address)
    private TextView school_address;
    @ViewInject(R.id.school_master)
    private TextView school_master;
    @ViewInject(R.id.school_phone)
    private TextView school_phone;
    @ViewInject(R.id.school_student_num)
    private TextView school_student_num;

    @Override
    protected void init() {
        // Empty params are sent, so the client does not choose the school in this request.
        HttpUtil.post(this, UrlConfig.SCHOOL_INFO, new EGRequestParams(), new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject object = JSON.parseObject(str);
                // A body that parses to null leaves every view as laid out, instead of throwing.
                if (object == null) {
                    return;
                }
                school_name.setText(Helper.value(object.getString("name"), ""));
                school_address.setText(Helper.value(object.getString("address"), ""));
                school_master.setText(Helper.value(object.getString("master"), ""));
                school_phone.setText(Helper.value(object.getString("phone"), ""));
                // studentNum is read with getString, so a numeric value is shown in its text form.
                school_student_num.setText(Helper.value(object.getString("studentNum"), ""));
            }

            @Override
            public void complete(String str) {

            }
        });
    }
}
