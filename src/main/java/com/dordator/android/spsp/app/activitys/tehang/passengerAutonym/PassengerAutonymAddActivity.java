/*
 * Registers a passenger ride against an enterprise. The launch flag decides whether the passenger
 * ID field is shown and checked. The boarding time starts as the moment the screen was created,
 * and a date picker may change only its day. Commit checks the required fields in order, then
 * posts them along with the flag and the displayed boarding-time text.
 */
package com.dordator.android.spsp.app.activitys.tehang.passengerAutonym;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.EmojiUtils;
import com.dordator.android.spsp.app.utils.IDCardUtils;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.util.Calendar;

/**
 * 乘客实名登记：flag 1 有证（须填身份证号）、2 无证（不填，待公安审核）。乘客姓名、电话、车牌号、上车地点与
 * 时间（默认现在，可改日期）、下车地点、司机姓名、备注；提交 PASSENGER_AUTONYM_ADD（hasIdCard = flag，
 * 审核状态 1 待审核），字段即 PassengerAutonymDetailActivity 所显示的。
 */
@ContentView(R.layout.activity_passenger_autonym_add)
public class PassengerAutonymAddActivity extends BaseAppActivity {
    @ViewInject(R.id.edtPassengerName)
    private EditText edtPassengerName;
    @ViewInject(R.id.edtPassengerId)
    private EditText edtPassengerId;
    @ViewInject(R.id.edtPassengerTel)
    private EditText edtPassengerTel;
    @ViewInject(R.id.edtCarNum)
    private EditText edtCarNum;
    @ViewInject(R.id.edtStartAddress)
    private EditText edtStartAddress;
    @ViewInject(R.id.txtStartDate)
    private TextView txtStartDate;
    @ViewInject(R.id.edtEndAddress)
    private EditText edtEndAddress;
    @ViewInject(R.id.edtDriverName)
    private EditText edtDriverName;
    @ViewInject(R.id.edtRemarks)
    private EditText edtRemarks;

    /**
     * Taken from the launching extras and sent unchanged on commit.
     */
    private String enterpriseRefId;
    /** 1 有证，2 无证。 */
    private int flag = 1;
    /**
     * Captures the creation time. The date picker later changes only its year, month and day, so
     * the hour and minute stay as they were at creation.
     */
    private final Calendar startDate = Calendar.getInstance();

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
            // The flag defaults to 1 when absent. Only 2 hides the ID field, and only 1 turns on
            // its format check.
            flag = bundle.getInt("flag", 1);
        }
        if (flag == 2) {
            edtPassengerId.setVisibility(View.GONE);
        }
        // Fills the time field before any user input.
        showStartDate();
    }

    private void showStartDate() {
        // Shown to the minute. This same text is what commit sends as startDate.
        txtStartDate.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", startDate.getTimeInMillis()));
    }

    @Event(R.id.txtStartDate)
    private void onStartDate(View view) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                // set(year, month, day) leaves the hour and minute untouched, so picking another
                // day keeps the creation time of day.
                startDate.set(year, month, day);
                showStartDate();
            }
        }, startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Event(R.id.btnCommit)
    private void onCommit(View view) {
        String name = edtPassengerName.getText().toString().trim();
        String idCard = edtPassengerId.getText().toString().trim();
        String phone = edtPassengerTel.getText().toString().trim();
        String carNum = edtCarNum.getText().toString().trim();
        String startAddress = edtStartAddress.getText().toString().trim();
        String endAddress = edtEndAddress.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入乘客姓名");
            return;
        } else if (name.length() > 20 || EmojiUtils.containsEmoji(name)) {
            showCustomToast("请输入20字以内的姓名");
            return;
        }
        // The ID is validated only with flag 1. With flag 2 whatever is in the hidden field is
        // ignored.
        if (flag == 1 && !IDCardUtils.isIDCard(idCard)) {
            showCustomToast("请输入正确格式的身份证号");
            return;
        }
        if (!PhoneUtils.isMobileNO(phone)) {
            showCustomToast("请输入正确的手机号码");
            return;
        }
        if (StringUtils.isEmpty(carNum)) {
            showCustomToast("请输入车牌号");
            return;
        }
        if (StringUtils.isEmpty(startAddress)) {
            showCustomToast("请输入上车地点");
            return;
        }
        if (StringUtils.isEmpty(endAddress)) {
            showCustomToast("请输入下车地点");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        // The launch flag is passed on as hasIdCard.
        params.addBodyParameter("hasIdCard", String.valueOf(flag));
        params.addBodyParameter("name", name);
        // Any flag other than 1 sends an empty idCard.
        params.addBodyParameter("idCard", flag == 1 ? idCard : "");
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("carNum", carNum);
        params.addBodyParameter("startAddress", startAddress);
        // Sent as formatted yyyy-MM-dd HH:mm text, not as milliseconds.
        params.addBodyParameter("startDate", txtStartDate.getText().toString());
        params.addBodyParameter("endAddress", endAddress);
        // Driver name and remarks are optional; they are trimmed and may be empty.
        params.addBodyParameter("driverName", edtDriverName.getText().toString().trim());
        params.addBodyParameter("remarks", edtRemarks.getText().toString().trim());
        HttpUtil.post(this, UrlConfig.PASSENGER_AUTONYM_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // Closes only after the server reports success; complete is empty.
                showSuccess("数据提交成功");
                finish();
            }

            @Override
            public void complete(String s) {
            }
        });
    }
}
