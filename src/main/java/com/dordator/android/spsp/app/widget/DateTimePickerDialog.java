/*
 * Wraps a DatePicker and a 24-hour TimePicker in a scrollable AlertDialog, both preset from a
 * millisecond value in the default time zone. The dialog is its own button listener. The positive
 * button rebuilds a Calendar from both pickers and passes its millis to the listener, and either
 * button then dismisses the dialog.
 */
package com.dordator.android.spsp.app.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * 日期 + 时间选择对话框：初始为构造时给的毫秒数，点“确定”时把选中的日期时间（毫秒）回调出去。
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private OnDateTimeSetListener onDateTimeSetListener;

    public DateTimePickerDialog(Context context, long date) {
        super(context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);

        datePicker = new DatePicker(context);
        // Calendar.MONTH is zero-based, the same convention DatePicker uses, so the month passes
        // through unchanged both ways. No change listener is set because the values are read only
        // on confirmation.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(datePicker);
        layout.addView(timePicker);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(layout);
        setView(scrollView);

        setButton(BUTTON_POSITIVE, "确定", this);
        setButton(BUTTON_NEGATIVE, "取消", this);
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
        this.onDateTimeSetListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && onDateTimeSetListener != null) {
            // Clearing focus makes each picker commit any text typed into its field before the
            // values are read.
            datePicker.clearFocus();
            timePicker.clearFocus();
            Calendar calendar = Calendar.getInstance();
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
            // Seconds and milliseconds are zeroed so the result is an exact minute; for example,
            // choosing 14:30 yields the millis of 14:30:00.000.
            calendar.set(Calendar.MILLISECOND, 0);
            onDateTimeSetListener.OnDateTimeSet(this, calendar.getTimeInMillis());
        }
        dismiss();
    }

    /**
     * 选定日期时间的回调，date 为毫秒
     */
    public interface OnDateTimeSetListener {
        void OnDateTimeSet(AlertDialog dialog, long date);
    }
}
