/*
 * Lets the user choose a time range for a device's track and opens the track map with it. Today
 * and yesterday fill a fixed 00:00–23:59 range for that day. The custom option clears the fields
 * and shows two rows that open a date-time picker, which writes date and time into separate
 * fields. On search, date and time are joined with a space, checked only in custom mode, and
 * passed with deviceID in a Bundle to GpsCarGuiJiActivity.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.widget.DateTimePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * gps车辆轨迹查询
 */
@ContentView(R.layout.activity_gps_car_guiji_search)
public class GpsCarGuiJiSearchActivity extends BaseAppActivity {
    private Context context;
    private Button bt_guiji_search;
    private RadioGroup radiogroup_guiji_search;
    private RadioButton rb_today;
    private RadioButton rb_yesterday;
    private RadioButton rb_selfdefine;
    private EditText et_start_date;
    private EditText et_start_time;
    private EditText et_end_date;
    private EditText et_end_time;
    private String startDate;
    private String endDate;
    private String deviceID;
    /**
     * True only while the custom option is selected; it alone decides whether the search button
     * validates the range.
     */
    private boolean isdefine = false;
    /**
     * These two rows open the picker and are shown only in custom mode.
     */
    private RelativeLayout rl_gps_car_search_start;
    private RelativeLayout rl_gps_car_search_end;

    @Override
    protected void init() {
        // Order matters: initData reads rb_today and the fields, so initView must bind them first.
        // Listeners are attached last.
        initView();
        initData();
        initEvent();
    }

    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        deviceID = bundle.getString("deviceID");
        // The change listener is only attached later in initEvent, so the initial today selection
        // is filled in here and not by that listener.
        if (rb_today.isChecked()) {
            Date dt = new Date();
            SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
            et_start_date.setText(matter1.format(dt));
            et_end_date.setText(matter1.format(dt));
            et_start_time.setText("00:00");
            et_end_time.setText("23:59");
            et_start_date.setEnabled(false);
            et_end_date.setEnabled(false);
            et_start_time.setEnabled(false);
            et_end_time.setEnabled(false);
        }
    }

    protected void initView() {
        context = this;
        bt_guiji_search = (Button) findViewById(R.id.bt_guiji_search);
        radiogroup_guiji_search = (RadioGroup) findViewById(R.id.radiogroup_guiji_search);
        rb_today = (RadioButton) findViewById(R.id.rb_today);
        rb_yesterday = (RadioButton) findViewById(R.id.rb_yesterday);
        rb_selfdefine = (RadioButton) findViewById(R.id.rb_selfdefine);
        et_start_date = (EditText) findViewById(R.id.et_start_date);
        et_start_time = (EditText) findViewById(R.id.et_start_time);
        et_end_date = (EditText) findViewById(R.id.et_end_date);
        et_end_time = (EditText) findViewById(R.id.et_end_time);
        rl_gps_car_search_start = (RelativeLayout) findViewById(R.id.rl_gps_car_search_start);
        rl_gps_car_search_end = (RelativeLayout) findViewById(R.id.rl_gps_car_search_end);
        rl_gps_car_search_start.setVisibility(View.GONE);
        rl_gps_car_search_end.setVisibility(View.GONE);
        // The text fields stay disabled, so their values come only from the presets or from the
        // picker.
        et_start_date.setEnabled(false);
        et_end_date.setEnabled(false);
        et_start_time.setEnabled(false);
        et_end_time.setEnabled(false);
    }

    protected void initEvent() {
        bt_guiji_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In custom mode with nothing picked, both strings become " ", which trim() turns
                // into "", so the empty checks below catch it.
                startDate = et_start_date.getText().toString().trim() + " " + et_start_time.getText().toString().trim();
                endDate = et_end_date.getText().toString().trim() + " " + et_end_time.getText().toString().trim();
                if (isdefine) {
                    if (TextUtils.isEmpty(startDate.trim())) {
                        showCustomToast("开始时间为空");
                        return;
                    } else if (TextUtils.isEmpty(endDate.trim())) {
                        showCustomToast("结束时间为空");
                        return;
                    } else {
                        // The pattern must match the joined string, for example "yyyy-MM-dd" plus
                        // a space plus "HH:mm".
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        try {
                            Date date1 = sdf.parse(startDate);
                            Date date2 = sdf.parse(endDate);
                            long time1 = date1.getTime();
                            long time2 = date2.getTime();
                            // One day in milliseconds is 86,400,000. A range from 08:00 to 09:00
                            // on the next day spans 25 hours, which exceeds this and is rejected.
                            long difference = 1000 * 60 * 60 * 24;
                            if (time1 > time2) {
                                showCustomToast("开始时间不能晚于结束时间");
                                return;
                            } else if ((time2 - time1) > difference) {
                                showCustomToast("间隔时间不能大于一天");
                                return;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // These keys match the ones GpsCarGuiJiActivity.initData reads.
                Bundle bundle = new Bundle();
                bundle.putString("startDate", startDate);
                bundle.putString("endDate", endDate);
                bundle.putString("deviceID", deviceID);
                startActivity(GpsCarGuiJiActivity.class, "轨迹查询", bundle);
            }
        });
        radiogroup_guiji_search.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_today.getId()) {
                    isdefine = false;
                    Date dt = new Date();
                    SimpleDateFormat matter1 = new SimpleDateFormat("yyyy-MM-dd");
                    et_start_date.setText(matter1.format(dt));
                    et_end_date.setText(matter1.format(dt));
                    et_start_time.setText("00:00");
                    et_end_time.setText("23:59");
                    et_start_date.setEnabled(false);
                    et_end_date.setEnabled(false);
                    et_start_time.setEnabled(false);
                    et_end_time.setEnabled(false);
                    rl_gps_car_search_start.setVisibility(View.GONE);
                    rl_gps_car_search_end.setVisibility(View.GONE);
                } else if (checkedId == rb_yesterday.getId()) {
                    isdefine = false;
                    Calendar cal = Calendar.getInstance();
                    // Calendar rolls across month and year edges, so on the first of a month this
                    // gives the last day of the previous month.
                    cal.add(Calendar.DAY_OF_MONTH, -1);
                    SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd ");
                    String yesterday = dft.format(cal.getTime());
                    et_start_date.setText(yesterday);
                    et_end_date.setText(yesterday);
                    et_start_time.setText("00:00");
                    et_end_time.setText("23:59");
                    rl_gps_car_search_start.setVisibility(View.GONE);
                    rl_gps_car_search_end.setVisibility(View.GONE);
                } else if (checkedId == rb_selfdefine.getId()) {
                    isdefine = true;
                    // Clearing forces the user to choose both ends through the picker rows.
                    et_start_date.setText("");
                    et_end_date.setText("");
                    et_start_time.setText("");
                    et_end_time.setText("");
                    rl_gps_car_search_start.setVisibility(View.VISIBLE);
                    rl_gps_car_search_end.setVisibility(View.VISIBLE);
                }
            }
        });
        rl_gps_car_search_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 fills the start fields; any other index fills the end fields.
                showDateDialog(1);
            }
        });
        rl_gps_car_search_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog(2);
            }
        });
    }

    private void showDateDialog(final int index) {
        // The picker opens at the current time.
        DateTimePickerDialog dateTimePickerDialog = new DateTimePickerDialog(this, System.currentTimeMillis());
        dateTimePickerDialog.setOnDateTimeSetListener(new DateTimePickerDialog.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                if (index == 1) {
                    et_start_date.setText(getStringDate(date));
                    et_start_time.setText(getStringTime(date));
                } else {
                    et_end_date.setText(getStringDate(date));
                    et_end_time.setText(getStringTime(date));
                }
            }
        });
        dateTimePickerDialog.show();
    }

    /**
     * Static helper that formats milliseconds as "yyyy-MM-dd" in the device's default time zone;
     * SimpleDateFormat.format accepts the boxed Long as a Number.
     */
    public static String getStringDate(Long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter.format(date);
        return dateString;
    }

    /**
     * Same as getStringDate, but gives a 24-hour "HH:mm" time for the time field.
     */
    public static String getStringTime(Long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        String dateString = formatter.format(date);
        return dateString;
    }
}
