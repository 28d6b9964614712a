/*
 * Shows one saved home visit read-only. init reads the record id from the intent extras, and
 * getData posts it, then fills two text views and seven switches from the response. Only a flag
 * value of 1 checks a switch or reveals a dependent view, and the switches are disabled once
 * populated. Nothing is posted back from this screen.
 */
package com.dordator.android.spsp.app.activitys.ChildrenLoveCircle;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.widget.WiperSwitch;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

@ContentView(R.layout.activity_child_visit_detail)
public class ChildVisitDeatilActivity extends BaseAppActivity {
    /**
     * Record id of the visit, which the list screen's item click passes as id; it is null when the
     * activity was started without extras.
     */
    private String id;
    @ViewInject(R.id.parent_tel)
    private TextView parent_tel;
    @ViewInject(R.id.parent_address)
    private TextView parent_address;
    @ViewInject(R.id.switch_hasGuardian)
    private WiperSwitch switch_hasGuardian;
    @ViewInject(R.id.switch_hasGuardianship)
    private WiperSwitch switch_hasGuardianship;
    @ViewInject(R.id.switch_hasParentsVisit)
    private WiperSwitch switch_hasParentsVisit;
    @ViewInject(R.id.switch_hasEducation)
    private WiperSwitch switch_hasEducation;
    @ViewInject(R.id.switch_hasHousehold)
    private WiperSwitch switch_hasHousehold;
    @ViewInject(R.id.switch_hasHurt)
    private WiperSwitch switch_hasHurt;
    @ViewInject(R.id.swicth_hasUnusual)
    private WiperSwitch swicth_hasUnusual;
    @ViewInject(R.id.et_unusualDepict)
    private TextView et_unusualDepict;
    @ViewInject(R.id.rl_hasGuardianship)
    private RelativeLayout rl_hasGuardianship;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            this.id=bundle.getString("id");
        }
        getData();
    }

    private void getData() {
        EGRequestParams para=new EGRequestParams();
        // Keyed by the visit record id, whereas the add screen keys its requests by childrenId.
        para.addBodyParameter("id",id);
        HttpUtil.post(this, UrlConfig.CHILD_VISIT_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject object= JSON.parseObject(str);
                parent_tel.setText(object.getString("parentsTel"));
                parent_address.setText(object.getString("parentsWorkplace"));
                // Values are kept in locals rather than fields since nothing reads them after
                // display; getIntValue yields 0 for a missing key, which leaves the switch
                // unchecked just like any value other than 1.
                int hasGuardian=object.getIntValue("hasGuardian");
                // The guardianship row is shown and its flag read only when hasGuardian is 1;
                // otherwise the row keeps its layout visibility and the guardianship switch is
                // left as is.
                if(hasGuardian==1){
                    switch_hasGuardian.setChecked(true);
                    rl_hasGuardianship.setVisibility(View.VISIBLE);
                    int hasGuardianship=object.getIntValue("hasGuardianship");
                    if(hasGuardianship==1){
                        switch_hasGuardianship.setChecked(true);
                    }
                }
                int hasParentsVisit=object.getIntValue("hasParentsVisit");
                if(hasParentsVisit==1){
                    switch_hasParentsVisit.setChecked(true);
                }
                int hasEducation=object.getIntValue("hasEducation");
                if(hasEducation==1){
                    switch_hasEducation.setChecked(true);
                }
                int hasHousehold=object.getIntValue("hasHousehold");
                if(hasHousehold==1){
                    switch_hasHousehold.setChecked(true);
                }
                int hasHurt=object.getIntValue("hasHurt");
                if(hasHurt==1){
                    switch_hasHurt.setChecked(true);
                }
                int hasUnusual=object.getIntValue("hasUnusual");
                // The description view is made visible and filled only for a value of 1; for any
                // other value it keeps its layout visibility and text.
                if(hasUnusual==1){
                    swicth_hasUnusual.setChecked(true);
                    et_unusualDepict.setVisibility(View.VISIBLE);
                    et_unusualDepict.setText(object.getString("unusualDepict"));
                }
                // All seven switches are disabled after their checked state is applied; this
                // screen registers no change listeners on them.
                switch_hasGuardian.setEnabled(false);
                switch_hasGuardianship.setEnabled(false);
                switch_hasParentsVisit.setEnabled(false);
                switch_hasEducation.setEnabled(false);
                switch_hasHousehold.setEnabled(false);
                switch_hasHurt.setEnabled(false);
                swicth_hasUnusual.setEnabled(false);
            }

            @Override
            public void complete(String str) {

            }
        });
    }
}
