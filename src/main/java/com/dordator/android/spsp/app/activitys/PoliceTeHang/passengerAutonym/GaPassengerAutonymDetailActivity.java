/*
 * Shows one passenger real-name record fetched by id, and lets the user review it. init takes the
 * id from the launching intent, and getData posts it, fills the text views from the returned JSON
 * object and uses its state to choose between the review button and the review-result block. The
 * review button opens a bottom sheet. Its radio buttons set shenhe, and its confirm button sends
 * that value with the typed opinion through shenheCommitMessage. A successful submission closes
 * the sheet, reloads the same record so the screen shows the new result, and broadcasts a refresh
 * message.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.passengerAutonym;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.material.app.BottomSheetDialog;
import com.dordator.android.material.drawable.ThemeDrawable;
import com.dordator.android.material.util.ViewUtil;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.EmojiUtils;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

@ContentView(R.layout.activity_ga_passenger_autonym_detail)
public class GaPassengerAutonymDetailActivity extends BaseAppActivity {


    /**
     * The review outcome to submit: 2 for pass, 3 for reject. It is set back to 2 whenever the
     * sheet opens.
     */
    private int shenhe = 2;
    private int state;
    /**
     * Created anew by each check call, and cancelled after a successful submission.
     */
    private BottomSheetDialog mBottomSheetDialog;

    /**
     * Record id read from the intent extras. It is used both to load the record and to identify it
     * when a review is submitted.
     */
    private String mID;

    @ViewInject(R.id.ga_passenger_name_detail)
    private TextView ga_passenger_name_detail;

    @ViewInject(R.id.ga_passenger_ID_detail)
    private TextView ga_passenger_ID_detail;

    @ViewInject(R.id.ga_passenger_phone_detail)
    private TextView ga_passenger_phone_detail;

    @ViewInject(R.id.ga_passenger_carpai_detail)
    private TextView ga_passenger_carpai_detail;

    @ViewInject(R.id.ga_passenger_shangche_address_detail)
    private TextView ga_passenger_shangche_address_detail;

    @ViewInject(R.id.ga_passenger_shangche_time_detail)
    private TextView ga_passenger_shangche_time_detail;

    @ViewInject(R.id.ga_passenger_xiache_address_detail)
    private TextView ga_passenger_xiache_address_detail;

    @ViewInject(R.id.ga_passenger_caiji_danwei_detail)
    private TextView ga_passenger_caiji_danwei_detail;

    @ViewInject(R.id.ga_passenger_caiji_person_detail)
    private TextView ga_passenger_caiji_person_detail;

    @ViewInject(R.id.ga_passenger_caiji_time_detail)
    private TextView ga_passenger_caiji_time_detail;

    @ViewInject(R.id.ga_passenger_remark_detail)
    private TextView ga_passenger_remark_detail;




    ////////审核结果
    @ViewInject(R.id.layout_check)
    private LinearLayout layout_check;

    @ViewInject(R.id.passenger_check_modify)
    private TextView passenger_check_modify;

    @ViewInject(R.id.ga_passenger_check_result_detail)
    private TextView ga_passenger_check_result_detail;

    @ViewInject(R.id.ga_passenger_check_name_detail)
    private TextView ga_passenger_check_name_detail;

    @ViewInject(R.id.ga_passenger_check_time_detail)
    private TextView ga_passenger_check_time_detail;

    @ViewInject(R.id.ga_passenger_check_opinion_detail)
    private TextView ga_passenger_check_opinion_detail;

    @Override
    protected void init() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");

        }

        // Loads the record once on start. A successful review calls getData again with the same
        // id.
        getData(mID);
    }

    private void getData(String id) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);

        HttpUtil.post(this, UrlConfig.GA_PASSENGER_AUTONYM_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONObject object = JSON.parseObject(response);

                ga_passenger_name_detail.setText(Helper.value(object.getString("name"), ""));
                ga_passenger_ID_detail.setText(Helper.value(object.getString("idCard"), ""));
                ga_passenger_phone_detail.setText(Helper.value(object.getString("phone"), ""));

                ga_passenger_carpai_detail.setText(Helper.value(object.getString("carNum"), ""));

                ga_passenger_shangche_address_detail.setText(Helper.value(object.getString("startAddress"), ""));




                // getIntValue yields 0 for a missing key, so a missing state or hasIdCard counts
                // as 0 in the checks below.
                int state = object.getIntValue("state");
                int yorNo = object.getIntValue("hasIdCard");

                // State 1 shows the review button and hides the result block. The result block is
                // shown for a reviewed state (2 or 3), or for another state together with hasIdCard
                // 2. In every other case both views keep their layout defaults.
                if(state == 1) {
                    layout_check.setVisibility(View.GONE);
                    passenger_check_modify.setVisibility(View.VISIBLE);
                }else if(state == 2 || state == 3 || yorNo == 2){
                    layout_check.setVisibility(View.VISIBLE);
                    passenger_check_modify.setVisibility(View.GONE);
                    ///////////////////审核结果
                    if(state == 2){
                        ga_passenger_check_result_detail.setText("通过");
                    }else if(state == 3){
                        ga_passenger_check_result_detail.setText("不通过");
                    }

                    ga_passenger_check_name_detail.setText(Helper.value(object.getString("optUserName"), ""));
                    // getLongValue gives 0 for a missing time, and only a positive time is
                    // formatted, so a missing review time leaves its label unchanged.
                    long time = object.getLongValue("optTime");
                    if (time > 0) {
                        ga_passenger_check_time_detail.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
                    }

                    ga_passenger_check_opinion_detail.setText(Helper.value(object.getString("opinion"), ""));

                }



                // Boarding time is shown to the minute, while the review and collection times
                // include seconds. A missing or zero time again leaves the label as it was.
                long time = object.getLongValue("startDate");
                if (time > 0) {
                    ga_passenger_shangche_time_detail.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", time));
                }

                ga_passenger_xiache_address_detail.setText(Helper.value(object.getString("endAddress"), ""));

                ga_passenger_caiji_danwei_detail.setText(Helper.value(object.getString("enterpriseName"), ""));

                ga_passenger_caiji_person_detail.setText(Helper.value(object.getString("realName"), ""));

                long time1 = object.getLongValue("createTime");
                if (time1 > 0) {
                    ga_passenger_caiji_time_detail.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time1));
                }


                ga_passenger_remark_detail.setText(Helper.value(object.getString("remarks"), ""));

            }

            @Override
            public void complete(String response) {

            }
        });
    }

    //审核操作
    @Event(R.id.passenger_check_modify)
    private void check(View view) {
        // Reset so that a reject chosen in an earlier sheet does not carry over into this one. The
        // value stays 2 unless the reject button is tapped.
        shenhe = 2;
        mBottomSheetDialog = new BottomSheetDialog(this, R.style.Material_App_BottomSheetDialog);
        View v = LayoutInflater.from(this).inflate(R.layout.elctronicresidence_check_shenhe_item, null);
        ViewUtil.setBackground(v, new ThemeDrawable(R.array.bg_window));

        final EditText check_residence_no = (EditText) v.findViewById(R.id.check_residence_no);
        final EditText check_opinion = (EditText) v.findViewById(R.id.check_opinion);
        RadioButton check_yes = (RadioButton) v.findViewById(R.id.check_yes);
        RadioButton check_no = (RadioButton) v.findViewById(R.id.check_no);
        Button check_sure = (Button) v.findViewById(R.id.check_sure);

        // The radio buttons only record their outcome in the field. Nothing is sent until the
        // confirm button is pressed.
        check_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shenhe =2;
            }
        });
        check_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shenhe = 3;//不通过
            }
        });

        check_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The opinion is trimmed before validation, so input of only spaces counts as
                // empty.
                String opinions = ("" + check_opinion.getText()).toString().trim();
                String num = check_residence_no.getText().toString().trim();
                // If validation in shenheCommitMessage fails, it returns early and the sheet stays
                // open for correction. The sheet is closed only in the success callback.
                shenheCommitMessage(shenhe,opinions, num);

            }
        });
        mBottomSheetDialog.contentView(v).show();
    }

//审核提交
    private void shenheCommitMessage(int type,String opinion, String number) {

        EGRequestParams params = new EGRequestParams();
        // Only a rejection is validated: the opinion must be non-empty, no longer than 100
        // characters and free of emoji. length() counts UTF-16 units, so 100 Chinese characters
        // pass and 101 are refused. A pass is sent with whatever opinion was typed, even an empty
        // one.
        if (type == 3) {
            if (StringUtils.isEmpty(opinion)) {
                showCustomToast("请输入审核意见");
                return;
            } else if (opinion.length() > 100) {
                showCustomToast("请输入100字以内的审核意见");
                return;
            } else if (EmojiUtils.containsEmoji(opinion)) {
                showCustomToast("审核意见不能输入表情");
                return;
            }

        }
        params.addBodyParameter("id", mID);
        params.addBodyParameter("state", "" + type);
        params.addBodyParameter("opinion", opinion);


        HttpUtil.post(this, UrlConfig.GA_PASSENGER_AUTONYM_CHECK, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                // The sheet is closed first and the record is then reloaded, which lets the detail
                // view switch from the review button to the result block for the new state.
                mBottomSheetDialog.cancel();

                getData(mID);

                // Other parts of the app learn of the review through RefreshSender, which receives
                // the JSON text {"type":"shenhe"}.
                JSONObject object = new JSONObject();
                object.put("type", "shenhe");
                RefreshSender.getInstances().sendMessage(object.toJSONString());

            }

            @Override
            public void complete(String response) {

            }

        });
    }


}
