/*
 * Lets a user either add a daily report for a patient or view an existing one read-only, depending
 * on whether an "id" extra was passed. Without an id, the form stays editable and onCommit
 * validates it and posts it. With an id, init calls getData, which fills the form from the server
 * and then disables every input and hides the commit button. Two int states, medState and
 * inHosTreatState (0 means nothing chosen, 1 or 2 one of two options), are shared by the four
 * toggle handlers, the commit check and the text watcher. These keep the "at home" toggles and the
 * service-place text mutually exclusive.
 */
package com.dordator.android.spsp.app.activitys.Psychiatry;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 日常上报 添加与详情页面
 */
@ContentView(R.layout.activity_shangbao_add)
public class PaintShangBaoActivity extends BaseAppActivity {
    /**
     * Together with no_eat, picks the medication state; the orange background marks the selected
     * one.
     */
    @ViewInject(R.id.eat)
    private TextView eat;
    @ViewInject(R.id.no_eat)
    private TextView no_eat;

    /**
     * Together with out_hospital, picks inHosTreatState: 1 here, 2 there.
     */
    @ViewInject(R.id.in_hospital)
    private TextView in_hospital;

    @ViewInject(R.id.out_hospital)
    private TextView out_hospital;

    /**
     * Service place, filled only for the away-from-home case; it cannot be used together with any
     * toggle.
     */
    @ViewInject(R.id.ser_address)
    private EditText ser_address;

    @ViewInject(R.id.life)
    private EditText life;

    @ViewInject(R.id.treat)
    private EditText treat;

    @ViewInject(R.id.mark)
    private EditText mark;
    /**
     * Hidden in detail mode, so a loaded report can't be resubmitted.
     */
    @ViewInject(R.id.commit)
    private Button commit;

    //服药状况
    private int medState;
    //是否入院治疗
    private int inHosTreatState;

    /**
     * Patient id, sent as patId when adding a report.
     */
    private  String paint_id;

    /**
     * Report id; a non-empty value switches the screen to read-only detail mode.
     */
    private String id;

    @Override
    protected void init() {
        // Extras may be absent; both ids then stay null and the screen is in add mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            paint_id = bundle.getString("paint_id");
            id=bundle.getString("id");
        }


         // Zero means neither option of the pair is selected yet.
         medState=0;
        inHosTreatState=0;



        ser_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change, including the clearing setText below; the field is empty
                // by then, so it does not loop. Example: medState 1 and the user types "a", so the
                // toast shows and the text is wiped.
                if((medState!=0||inHosTreatState!=0)&&!StringUtils.isEmpty(ser_address.getText().toString())){
                    showCustomToast("已选择在家的状态,服务处所不可编辑");
                    ser_address.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only an existing report is fetched; for a new one the form starts blank.
        if(!StringUtils.isEmpty(id)){
            getData();
        }
    }

    //服药
    @Event(value = R.id.eat)
    private void onEat(View view) {
        // Trimmed, so a blank-only service place does not block the toggles.
        String address = ser_address.getText().toString().trim();
        if (!StringUtils.isEmpty(address)) {
            showCustomToast("已填写服务处所，在家状态不可编辑");
            return;
        }
        // Three-way cycle for this button: 0 goes to 1 and is highlighted, 1 goes back to 0 and is
        // greyed, 2 goes to 1 with the highlight moved off no_eat.
        if (medState == 0) {
            //未选择过
            eat.setBackgroundResource(R.drawable.select_orange_bg);
            medState = 1;
        } else if (medState == 1) {
            //选过服药 则取消
            eat.setBackgroundResource(R.drawable.gray_rect_bg);
            medState = 0;
        } else if (medState == 2) {
            //选过未服药 选择 服药
            eat.setBackgroundResource(R.drawable.select_orange_bg);
            no_eat.setBackgroundResource(R.drawable.gray_rect_bg);
            medState = 1;
        }

    }

    //未服药
    @Event(value = R.id.no_eat)
    private void onNoEat(View view) {
        String address = ser_address.getText().toString().trim();
        if (!StringUtils.isEmpty(address)) {
            showCustomToast("已填写服务处所，在家状态不可编辑");
            return;
        }
        // Mirror of onEat: 0 goes to 2, 1 goes to 2 with eat greyed, 2 goes back to 0.
        if (medState == 0) {
            //首次选择
            no_eat.setBackgroundResource(R.drawable.select_orange_bg);
            medState = 2;
        } else if (medState == 1) {
            eat.setBackgroundResource(R.drawable.gray_rect_bg);
            no_eat.setBackgroundResource(R.drawable.select_orange_bg);
            medState = 2;
        } else if (medState == 2) {
            no_eat.setBackgroundResource(R.drawable.gray_rect_bg);
            medState = 0;
        }

    }


    //入院治疗
    @Event(value = R.id.in_hospital)
    private void inHospital(View view) {
        String address = ser_address.getText().toString().trim();
        if (!StringUtils.isEmpty(address)) {
            showCustomToast("已填写服务处所，在家状态不可编辑");
            return;
        }
        // Same cycle for hospital treatment, with value 1 for this button and 2 for out_hospital.
        if (inHosTreatState == 0) {
            //首次选择
            inHosTreatState = 1;
            in_hospital.setBackgroundResource(R.drawable.select_orange_bg);
        } else if (inHosTreatState == 1) {
            inHosTreatState = 0;
            in_hospital.setBackgroundResource(R.drawable.gray_rect_bg);
        } else if (inHosTreatState == 2) {
            inHosTreatState = 1;
            in_hospital.setBackgroundResource(R.drawable.select_orange_bg);
            out_hospital.setBackgroundResource(R.drawable.gray_rect_bg);

        }

    }

    //非入院治疗
    @Event(value = R.id.out_hospital)
    private void outHospital(View view) {
        String address = ser_address.getText().toString().trim();
        if (!StringUtils.isEmpty(address)) {
            showCustomToast("已填写服务处所，在家状态不可编辑");
            return;
        }
        // 0 goes to 2, 1 goes to 2 with in_hospital greyed, 2 goes back to 0.
        if (inHosTreatState == 0) {
            //首次选择
            inHosTreatState = 2;
            out_hospital.setBackgroundResource(R.drawable.select_orange_bg);

        } else if (inHosTreatState == 1) {
            inHosTreatState = 2;
            in_hospital.setBackgroundResource(R.drawable.gray_rect_bg);
            out_hospital.setBackgroundResource(R.drawable.select_orange_bg);
        } else if (inHosTreatState == 2) {
            inHosTreatState = 0;
            out_hospital.setBackgroundResource(R.drawable.gray_rect_bg);
        }

    }


    @Event(value = R.id.commit)
    private void onCommit(View view) {
        String strSer = ser_address.getText().toString().trim();
        // Valid inputs are either both states 0 with a service place, or both states non-zero.
        // Example: medState 0 and inHosTreatState 2 skips the first branch and stops at the
        // medication prompt.
        if (medState ==  0 && inHosTreatState == 0) {
            //外出务工
            if (StringUtils.isEmpty(strSer)) {
                showCustomToast("请选择在家或外出务工其中一种情况");
                return;
            }

        } else if (medState == 0) {
            //未选择服药状况
            showCustomToast("请选择服药情况");
            return;
        } else if (inHosTreatState == 0) {
            //未选择入院治疗
            showCustomToast("请选择是否需要入院治疗");
            return;
        }


        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("patId", paint_id);
        // Both states can only be 0 here when strSer is non-empty, so only workPlace is sent.
        // Otherwise both states go out as decimal strings such as "1" and "2".
        if (medState ==  0 && inHosTreatState == 0) {
            //外出务工
            para.addBodyParameter("workPlace", strSer);
        } else {
            para.addBodyParameter("medState", medState+"");
            para.addBodyParameter("inHosTreatState", inHosTreatState+"");
        }


        // Optional free-text fields are sent only when they are not blank after trimming.
        String strLife = life.getText().toString().trim();
        if (!StringUtils.isEmpty(strLife)) {
            para.addBodyParameter("livingSituation", strLife);
        }
        String strTreat = treat.getText().toString().trim();
        if (!StringUtils.isEmpty(strTreat)) {
            para.addBodyParameter("treatSituation", strTreat);
        }

        String strMark = mark.getText().toString().trim();
        if (!StringUtils.isEmpty(strMark)) {
            para.addBodyParameter("remarks", strMark);
        }

        // The operator is the id of the stored logged-in user.
        para.addBodyParameter("optUser", PreferencesUtil.getInstatnce(this).getUser(this).getString("id"));

        // On success the screen closes, returning to the caller; complete does nothing here.
        HttpUtil.post(PaintShangBaoActivity.this, UrlConfig.PAINT_SHANGBAO_ADD, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                showCustomToast("添加成功");
                finish();

            }

            @Override
            public void complete(String response) {

            }
        });


    }

    /**
     * Loads one report by its id for read-only display.
     */
    private void getData(){
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("id",id);
        HttpUtil.post(PaintShangBaoActivity.this, UrlConfig.PAINT_SHANGBAO_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONObject object= JSON.parseObject(response);
                // fastjson's getIntValue yields 0 for a missing key, so states stay 0 unless the
                // report is marked as at home.
                int isInHome=object.getIntValue("isInHome");
                if(isInHome==1){
                    medState=object.getIntValue("medState");
                    if(medState==1){
                        eat.setBackgroundResource(R.drawable.select_orange_bg);
                    }else if(medState==2){
                        no_eat.setBackgroundResource(R.drawable.select_orange_bg);
                    }
                    inHosTreatState=object.getIntValue("inHosTreatState");
                    if(inHosTreatState==1){
                        in_hospital.setBackgroundResource(R.drawable.select_orange_bg);
                    }else if(inHosTreatState==2){
                        out_hospital.setBackgroundResource(R.drawable.select_orange_bg);
                    }
                }
                // Blank values clear the hint, so disabled empty fields show nothing instead of
                // input prompts.
                String workPlace=object.getString("workPlace");
                if(!StringUtils.isEmpty(workPlace)){
                    ser_address.setText(workPlace);
                }else {
                    ser_address.setHint("");

                }
                String livingSituation=object.getString("livingSituation");
                if(StringUtils.isEmpty(livingSituation)){
                    life.setHint("");
                }else {
                    life.setText(livingSituation);
                }
                String treatSituation=object.getString("treatSituation");
                if(StringUtils.isEmpty(treatSituation)){
                    treat.setHint("");
                }else {
                    treat.setText(treatSituation);
                }
                String remarks=object.getString("remarks");
                if(StringUtils.isEmpty(remarks)){
                    mark.setHint("");
                }else {
                    mark.setText(remarks);
                }


                // Disabling every input after filling makes the detail view read-only, and the
                // toggle handlers can no longer change the states.
                eat.setEnabled(false);
                no_eat.setEnabled(false);
                in_hospital.setEnabled(false);
                out_hospital.setEnabled(false);
                ser_address.setEnabled(false);
                life.setEnabled(false);
                treat.setEnabled(false);
                mark.setEnabled(false);
                commit.setVisibility(View.GONE);


            }

            @Override
            public void complete(String response) {

            }
        });
    }

    /**
     * Posts feedback text linked to this report id with feedBackType "2"; only a success toast
     * follows.
     */
    private void commitContent(String content){
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("content",content);
        para.addBodyParameter("visitRefId",id);
        para.addBodyParameter("feedBackType","2");
        HttpUtil.post(PaintShangBaoActivity.this, UrlConfig.REBACK, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                showCustomToast("反馈成功");
            }

            @Override
            public void complete(String response) {

            }
        });
    }

}
