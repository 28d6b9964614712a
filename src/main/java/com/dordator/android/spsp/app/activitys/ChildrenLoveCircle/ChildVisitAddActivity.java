/*
 * Lets the user record a home visit for a child: the form is prefilled from the server, edited
 * through seven yes/no switches and two text fields, and posted back on commit. init does four
 * things in order: it reads the child id from the intent extras, wires the switch listeners,
 * requests the prefill and starts the location lookup. Each switch mirrors its state into an int
 * field where 1 means yes and 2 means no. onCommit sends those ints, the typed text and the latest
 * located address. The location operator is stopped in onDestroy.
 */
package com.dordator.android.spsp.app.activitys.ChildrenLoveCircle;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.BDLocationOpr;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.widget.WiperSwitch;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

@ContentView(R.layout.activity_child_visit_add)
public class ChildVisitAddActivity extends BaseAppActivity {
    /**
     * Child id from the intent extras; it stays null when the activity was started without extras,
     * and both requests send it as childrenId.
     */
    private String id;
    @ViewInject(R.id.parent_tel)
    private EditText parent_tel;
    @ViewInject(R.id.parent_address)
    private EditText parent_address;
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
    private EditText et_unusualDepict;
    @ViewInject(R.id.rl_hasGuardianship)
    private RelativeLayout rl_hasGuardianship;
    /**
     * Each has* flag uses 1 for yes and 2 for no and starts at 2, so a switch the user never
     * touches is submitted as no; the switch listeners and the prefill response overwrite these
     * values.
     */
    private int hasGuardian=2;
    private int hasGuardianship=2;
    private int hasParentsVisit=2;
    private int hasEducation=2;
    private int hasHousehold=2;
    private int hasHurt=2;
    private int hasUnusual=2;
    /**
     * Address from the most recent location fix; it is null until the first onOk callback. Only
     * onCommit reads it, as this.address, because onCommit declares a local with the same name.
     */
    private String address;
    private BDLocationOpr locationOpr;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            this.id=bundle.getString("id");
        }
        // The id must already be set when getData runs, because getData posts it as childrenId.
        initEvent();
        getData();
        getLocation();
    }

    /**
     * Registers one listener per switch, each writing 1 or 2 into its matching flag; the guardian
     * switch also shows or hides the guardianship row, and the unusual switch shows or hides the
     * description field.
     */
    private void initEvent() {
        switch_hasGuardian.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if(checkState== true){
                    hasGuardian=1;
                    rl_hasGuardianship.setVisibility(View.VISIBLE);
                }else {
                    hasGuardian=2;
                    // Hiding the row does not reset hasGuardianship, so whatever value it last
                    // held is still submitted.
                    rl_hasGuardianship.setVisibility(View.GONE);
                }
                wiperSwitch.setChecked(checkState);
            }
        });
        switch_hasGuardianship.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if(checkState== true){
                    hasGuardianship=1;
                }else {
                    hasGuardianship=2;
                }
                wiperSwitch.setChecked(checkState);
            }
        });
        switch_hasParentsVisit.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if(checkState== true){
                    hasParentsVisit=1;
                }else {
                    hasParentsVisit=2;
                }
                wiperSwitch.setChecked(checkState);
            }
        });
        switch_hasEducation.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if(checkState== true){
                    hasEducation=1;
                }else {
                    hasEducation=2;
                }
                wiperSwitch.setChecked(checkState);
            }
        });
        switch_hasHousehold.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if(checkState== true){
                    hasHousehold=1;
                }else {
                    hasHousehold=2;
                }
                wiperSwitch.setChecked(checkState);
            }
        });
        switch_hasHurt.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if(checkState== true){
                    hasHurt=1;
                }else {
                    hasHurt=2;
                }
                wiperSwitch.setChecked(checkState);
            }
        });
        swicth_hasUnusual.setOnChangedListener(new WiperSwitch.OnChangedListener() {
            @Override
            public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
                if(checkState== true){
                    hasUnusual=1;
                    et_unusualDepict.setVisibility(View.VISIBLE);
                }else {
                    hasUnusual=2;
                    // The typed description is likewise kept while hidden and is still posted as
                    // unusualDepict.
                    et_unusualDepict.setVisibility(View.GONE);
                }
                wiperSwitch.setChecked(checkState);
            }
        });

    }

    /**
     * Fetches the existing visit data for the child and copies it into the text fields, the flags
     * and the switches; an empty response changes nothing and leaves every flag at 2.
     */
    private void getData() {
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("childrenId",id);
        HttpUtil.post(this, UrlConfig.CHILD_VISIT_MSG, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                if(StringUtils.isEmpty(str)==false){
                    JSONObject object= JSON.parseObject(str);
                    parent_tel.setText(object.getString("parentsTel"));
                    parent_address.setText(object.getString("parentsWorkplace"));
                    // fastjson's getIntValue returns 0 for a missing key, so an absent field sets
                    // the flag to 0 rather than 2, and 0 is what gets submitted unless the user
                    // toggles that switch.
                    hasGuardian=object.getIntValue("hasGuardian");
                    // Only the value 1 checks a switch; nothing here unchecks one, so any other
                    // value leaves the switch in its starting state.
                    if(hasGuardian==1){
                        switch_hasGuardian.setChecked(true);
                        rl_hasGuardianship.setVisibility(View.VISIBLE);
                        // hasGuardianship is read only when hasGuardian is 1; otherwise it keeps
                        // its default of 2 and the guardianship row keeps its layout visibility.
                        hasGuardianship=object.getIntValue("hasGuardianship");
                        if(hasGuardianship==1){
                            switch_hasGuardianship.setChecked(true);
                        }
                    }
                    hasParentsVisit=object.getIntValue("hasParentsVisit");
                    if(hasParentsVisit==1){
                        switch_hasParentsVisit.setChecked(true);
                    }
                    hasEducation=object.getIntValue("hasEducation");
                    if(hasEducation==1){
                        switch_hasEducation.setChecked(true);
                    }
                    hasHousehold=object.getIntValue("hasHousehold");
                    if(hasHousehold==1){
                        switch_hasHousehold.setChecked(true);
                    }
                    hasHurt=object.getIntValue("hasHurt");
                    if(hasHurt==1){
                        switch_hasHurt.setChecked(true);
                    }
                    hasUnusual=object.getIntValue("hasUnusual");
                    if(hasUnusual==1){
                        swicth_hasUnusual.setChecked(true);
                        et_unusualDepict.setVisibility(View.VISIBLE);
                        // The description is loaded and shown only when hasUnusual is 1.
                        et_unusualDepict.setText(object.getString("unusualDepict"));
                    }
                }
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    /**
     * Starts location updates; each result replaces address, so the value posted is the latest fix
     * received before commit.
     */
    private void getLocation(){
        locationOpr=new BDLocationOpr(new BDLocationOpr.OnLocationResult() {
            @Override
            public void onOk(BDLocation location) {
                //获取到对应的位置等信息
                address=location.getAddrStr();
            }
        },this);
        locationOpr.startGPS();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before getLocation has created the operator.
        if (locationOpr != null) {
            locationOpr.stopGPS();
        }
    }

    /**
     * Validates in order the phone, the workplace and, only when the unusual flag is 1, the
     * description, showing a message and stopping at the first failure; it then posts every field.
     * Example: with a valid phone and workplace and hasUnusual at 2, an empty description passes
     * and is sent as an empty string.
     */
    @Event(R.id.text_commit)
    private void onCommit(View view){
        String tel=parent_tel.getText().toString().trim();
        if(StringUtils.isEmpty(tel)){
            showCustomToast("请输入父母联系方式");
            return;
        }
        if(PhoneUtils.isPhone2(tel)==false){
            showCustomToast("父母联系方式格式不正确");
            return;
        }
        // This local shadows the address field: it holds the typed workplace, while this.address
        // below is the located address.
        String address=parent_address.getText().toString().trim();
        if(StringUtils.isEmpty(address)){
            showCustomToast("请输入父母务工地点");
            return;
        }
        String desc=et_unusualDepict.getText().toString().trim();
        if(hasUnusual==1&&StringUtils.isEmpty(desc)){
            showCustomToast("请输入异常情况");
            return;
        }
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("childrenId",id);
        para.addBodyParameter("parentsTel",tel);
        para.addBodyParameter("parentsWorkplace",address);
        // Sent even if no location fix has arrived yet, in which case this.address is still null.
        para.addBodyParameter("localtionPlace",this.address);
        // Flags are concatenated into strings, so a flag at 2 is posted as the text 2.
        para.addBodyParameter("hasGuardian",hasGuardian+"");
        para.addBodyParameter("hasGuardianship",hasGuardianship+"");
        para.addBodyParameter("hasParentsVisit",hasParentsVisit+"");
        para.addBodyParameter("hasEducation",hasEducation+"");
        para.addBodyParameter("hasHousehold",hasHousehold+"");
        para.addBodyParameter("hasHurt",hasHurt+"");
        para.addBodyParameter("hasUnusual",hasUnusual+"");
        para.addBodyParameter("unusualDepict",desc);
        para.addBodyParameter("saveUserType","back");
        HttpUtil.post(this, UrlConfig.CHILD_VISIT_ADD, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // Closing happens only in success; complete does nothing, so if the post does not
                // succeed the form stays open with its inputs intact.
                showCustomToast("添加成功");
                finish();
            }

            @Override
            public void complete(String str) {

            }
        });
    }
}
