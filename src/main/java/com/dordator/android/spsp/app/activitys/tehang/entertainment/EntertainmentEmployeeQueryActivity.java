/*
 * Loads one employee's details by the id passed in the intent and shows name, ID number, phone,
 * address and service status. The detail response also sets entrytime and ids, which the leave
 * submission depends on, and layout9 and entry are shown only for state 1. A leave date is picked
 * in a date dialog into a text view, checked against the entry time and posted with the employee
 * id, after which the screen closes.
 */
package com.dordator.android.spsp.app.activitys.tehang.entertainment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.util.Calendar;

@ContentView(R.layout.activity_entertainment_employee_query)
public class EntertainmentEmployeeQueryActivity extends BaseAppActivity {

    @ViewInject(R.id.show_employee_name)
    private TextView show_employee_name;
    @ViewInject(R.id.show_employee_zaizhi)
    private TextView show_employee_zaizhi;
    @ViewInject(R.id.show_employee_ID)
    private TextView show_employee_ID;
    @ViewInject(R.id.zaizhi_time)
    private TextView zaizhi_time;
    @ViewInject(R.id.show_employee_tel)
    private TextView show_employee_tel;
    @ViewInject(R.id.show_employee_addressdetail)
    private TextView show_employee_addressdetail;
    @ViewInject(R.id.entry)
    private RelativeLayout entry;
    @ViewInject(R.id.layout60)
    private LinearLayout layout60;
    @ViewInject(R.id.lizhi_times)
    private TextView lizhi_times;
    @ViewInject(R.id.ruzhi_times)
    private TextView ruzhi_times;
    @ViewInject(R.id.layout61)
    private LinearLayout layout61;
    @ViewInject(R.id.layout9)
    private LinearLayout layout9;
    @ViewInject(R.id.btn_LiZhi)
    private Button btn_LiZhi;

    private Dialog dialog1 = null;
    /**
     * Created with the activity, so the date picker opens on that day each time rather than on the
     * last picked date.
     */
    private Calendar calendar = Calendar.getInstance();
    private String mID;
    /**
     * Employee id taken from the detail response; it stays null until that response arrives, which
     * commitMessage checks before submitting.
     */
    private String ids;
    /**
     * Entry time from the detail response, kept for comparison with the chosen leave date; 0 until
     * loaded or when the field is absent.
     */
    private long entrytime;

    @Override
    protected void init() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            mID = extras.getString("id");
        }
        // Runs once per launch; nothing on this screen reloads the details.
        getData();
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", mID);
        HttpUtil.post(this, UrlConfig.EMPLOYEE_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONObject object = JSON.parseObject(response);
                show_employee_name.setText(Helper.value(object.getString("name"), "未知"));
                show_employee_ID.setText(Helper.value(object.getString("idNo"), "未知"));
                show_employee_tel.setText(Helper.value(object.getString("tel")));
                show_employee_addressdetail.setText(Helper.value(object.getString("staffAddress")));

                entrytime = object.getLongValue("entryTime");
                long times = object.getLongValue("leaveTime");
                // State 1 reveals layout9 and entry and shows a range open from entrytime; state 2
                // hides both and shows a closed range only when both times are positive.
                int flag = Integer.parseInt(object.getString("state"));
                if (flag == 1) {
                    show_employee_zaizhi.setText("在职");
                    layout9.setVisibility(View.VISIBLE);
                    entry.setVisibility(View.VISIBLE);
                    if (entrytime != 0) {
                        zaizhi_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", entrytime) + "~ " + "至今");
                    }
                } else if (flag == 2) {
                    layout9.setVisibility(View.GONE);
                    entry.setVisibility(View.GONE);
                    show_employee_zaizhi.setText("离职");
                    if (entrytime > 0 && times > 0) {
                        zaizhi_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", entrytime) + " ~ " + TimerHelper.getFromatDate("yyyy-MM-dd", times));
                    }
                }
                ids = Helper.value(object.getString("id"), "未知");
            }

            @Override
            public void complete(String response) {

            }
        });
    }

    /**
     * 离职时间
     *
     * @param view
     */
    @Event(R.id.btn_LiZhi)
    private void lizhi(View view) {
        DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, hence the +1; parts are not zero-padded, so the fifth
                // day of the third month yields year-3-5.
                String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                //显示用户选择的时间
                lizhi_times.setText(time);
            }
        };
        // A new dialog is built on each tap, starting at the calendar field's date.
        dialog1 = new DatePickerDialog(this, dateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();
    }

    /**
     * 员工离职信息提交
     */
    @Event(R.id.commit_message)
    private void commitMessage(View v) {
        EGRequestParams para = new EGRequestParams();
        // ids is only set by the detail response, so this stops a submit made before loading
        // finished.
        if (StringUtils.isEmpty(ids)) {
            showCustomToast("未获取到id");
        } else {
            String time = lizhi_times.getText().toString().trim();
            String times = ruzhi_times.getText().toString().trim();
            TimerHelper.getStringToDatesed(times);
            // The parsed leave date is what gets compared with entrytime below.
            long uTimes = TimerHelper.getStringToDatesed(time);
            if (StringUtils.isEmpty(time)) {
                showCustomToast("请选择离职时间");
            } else if (entrytime > uTimes) {
                showCustomToast("选择的离职时间应该大于入职时间");
            } else {
                // The picked text is sent as shown in the view, not the parsed value.
                para.addBodyParameter("leaveTime", time);
                para.addBodyParameter("id", ids);
                HttpUtil.post(this, UrlConfig.EMPLOYEE_LEAVE, para, new HttpUtil.Ok() {
                    @Override
                    public void success(String response) {
                        showSuccess("数据提交成功");
                        // Closing returns to the employee list, whose onResume runs again.
                        finish();
                    }

                    @Override
                    public void complete(String response) {
                    }
                });
            }
        }
    }
}
