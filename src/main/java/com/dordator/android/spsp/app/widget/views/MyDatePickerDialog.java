/*
 * Keeps a start date in three fields, which hold today until setDate replaces them, and builds a
 * fresh DatePicker and AlertDialog on each show(). The only conversion is the month: stored as
 * 1-12, shifted to the picker's 0-11 on init, and shifted back when OK is pressed. The picked date
 * is passed out but never written back to the fields, so the next show() opens on the old start
 * date.
 */
package com.dordator.android.spsp.app.widget.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 日期选择对话框：setDate 设置初始日期（月份 1-12），点“确定”时回调年、月（1-12）、日的文字，
 * 如 "1990"、"5"、"3"。
 */
public class MyDatePickerDialog {

    private final Context context;
    private final boolean cancelable;
    private int year;
    private int month;
    private int day;
    private OnBirthListener birthListener;

    /**
     * @param cancelable 是否可以点返回键或对话框外面取消
     */
    public MyDatePickerDialog(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so May (4) is kept as 5.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 初始日期，month 为 1-12；年份不大于 0 时保持今天
     */
    public void setDate(int year, int month, int day) {
        // Month and day are taken as given, with no range checks.
        if (year > 0) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }

    public void setBirthdayListener(OnBirthListener listener) {
        this.birthListener = listener;
    }

    public void show() {
        final DatePicker datePicker = new DatePicker(context);
        datePicker.init(year, month - 1, day, null);
        new AlertDialog.Builder(context)
                .setView(datePicker)
                .setCancelable(cancelable)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing focus before reading lets a value still being typed into the
                        // picker take effect.
                        datePicker.clearFocus();
                        if (birthListener != null) {
                            birthListener.onClick(String.valueOf(datePicker.getYear()),
                                    String.valueOf(datePicker.getMonth() + 1),
                                    String.valueOf(datePicker.getDayOfMonth()));
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 选定日期的回调
     */
    public interface OnBirthListener {
        void onClick(String year, String month, String day);
    }
}
