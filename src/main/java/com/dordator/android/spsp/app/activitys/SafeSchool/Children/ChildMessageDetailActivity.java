/*
 * Shows one child's information record. init reads a type flag and a record id from the launching
 * intent and calls getData. getData posts the id to the API and, in its success callback, fills
 * each text view from the parsed JSON. The birth date is shown without a time and the report time
 * with seconds. A zero timestamp leaves its view unchanged, and type 2 also reveals ll_police.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.Children;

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
 * 儿童信息
 */
@ContentView(R.layout.activity_firedrill_detail)
public class ChildMessageDetailActivity extends BaseAppActivity {

    @ViewInject(R.id.childmess_name)
    private TextView childmess_name;
    @ViewInject(R.id.childmess_school)
    private TextView childmess_school;
    @ViewInject(R.id.childmess_birthtime)
    private TextView childmess_birthtime;
    @ViewInject(R.id.childmess_sex)
    private TextView childmess_sex;
    @ViewInject(R.id.childmess_nianji)
    private TextView childmess_nianji;
    @ViewInject(R.id.childmess_class)
    private TextView childmess_class;
    @ViewInject(R.id.childmess_fathername)
    private TextView childmess_fathername;
    @ViewInject(R.id.childmess_fatherphone)
    private TextView childmess_fatherphone;
    @ViewInject(R.id.childmess_mathername)
    private TextView childmess_mathername;
    @ViewInject(R.id.childmess_matherphone)
    private TextView childmess_matherphone;
    @ViewInject(R.id.childmess_jianhuperson)
    private TextView childmess_jianhuperson;
    @ViewInject(R.id.childmess_jianhurenphone)
    private TextView childmess_jianhurenphone;
    @ViewInject(R.id.childmess_beizhu)
    private TextView childmess_beizhu;
    @ViewInject(R.id.ll_police)
    private LinearLayout ll_police;
    @ViewInject(R.id.childmess_sbperson)
    private TextView childmess_sbperson;
    @ViewInject(R.id.childmess_sbtime)
    private TextView childmess_sbtime;
    /**
     * Read from the intent extras and 0 when they are absent; only the value 2 changes what is
     * shown.
     */
    private int type;
    /**
     * Sent as the "id" body parameter; it stays null when the intent carries no extras.
     */
    private String mID;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            mID = bundle.getString("id");
        }

        // The record is loaded once here; this class has no refresh or retry.
        getData();
    }

    /**
     * Posts mID and fills every view in the success callback; the complete callback does nothing.
     */
    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", mID);
        HttpUtil.post(ChildMessageDetailActivity.this, UrlConfig.BASE_API_URL, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // A null parse result skips every update, so all views keep their layout text.
                JSONObject obj = JSON.parseObject(s);
                if (obj != null) {
                    childmess_name.setText(Helper.value(obj.getString("")));
                    childmess_school.setText(Helper.value(obj.getString("")));
                    // getLongValue returns 0 for a missing value, which is treated as "no birth
                    // date" and skips formatting.
                    long birthtime = obj.getLongValue("");
                    if (birthtime != 0) {
                        // Date-only pattern, e.g. "2010-03-05", with no time of day.
                        childmess_birthtime.setText(TimerHelper.getFromatDate("yyyy-MM-dd", birthtime));
                    }
                    childmess_sex.setText(Helper.value(obj.getString("")));
                    childmess_nianji.setText(Helper.value(obj.getString("")));
                    childmess_class.setText(Helper.value(obj.getString("")));
                    childmess_fathername.setText(Helper.value(obj.getString("")));
                    childmess_fatherphone.setText(Helper.value(obj.getString("")));
                    childmess_mathername.setText(Helper.value(obj.getString("")));
                    childmess_matherphone.setText(Helper.value(obj.getString("")));
                    childmess_jianhuperson.setText(Helper.value(obj.getString("")));
                    childmess_jianhurenphone.setText(Helper.value(obj.getString("")));
                    childmess_beizhu.setText(Helper.value(obj.getString("")));
                    // Only type 2 reveals ll_police; other values leave the visibility the layout
                    // gives it.
                    if (type == 2) {
                        ll_police.setVisibility(View.VISIBLE);
                    }
                    childmess_sbperson.setText(Helper.value(obj.getString("")));
                    // The same 0 sentinel applies here: a missing report time leaves
                    // childmess_sbtime unchanged.
                    long sbtime = obj.getLongValue("");
                    if (sbtime != 0) {
                        childmess_sbtime.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", sbtime));
                    }
                }
            }

            @Override
            public void complete(String s) {

            }
        });
    }
}
