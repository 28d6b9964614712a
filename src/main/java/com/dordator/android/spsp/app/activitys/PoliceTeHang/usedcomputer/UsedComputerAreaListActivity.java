/*
 * Lists areas with a per-area count for used-computer records, fetched from UrlConfig.POLICE_AREA
 * using a level flag, an org code, the enterprise type and a start/end date range. When started
 * with an "areid" extra, it queries that area with flag 2 and hides the date row. Otherwise it
 * queries with flag 1 and an empty area, shows the date row, and reads dates from the two labels.
 * Picking a start or end date checks the order of the two dates and then queries again. Tapping a
 * row either opens this same activity one level deeper (row "flag" is "true") or opens
 * PoliceErShouComputerListActivity for that area, carrying the enterprise type and dates along.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.usedcomputer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.util.Calendar;

/**
 * 二手电脑
 */
@ContentView(R.layout.compolicetehang_list)
public class UsedComputerAreaListActivity extends BaseAppActivity implements UITableViewDelegate {

    /**
     * Custom list widget; this activity is its delegate, so it calls getItemViewHolder and
     * onBindData for each row of array.
     */
    @ViewInject(R.id.tehang_recyclerView)
    private RecyclerView recyclerView;

    /**
     * Row holding both date pickers; it is hidden on drill-down screens, whose dates come from the
     * extras instead.
     */
    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;

    @ViewInject(R.id.ll_startime)
    private RelativeLayout ll_startime;
    @ViewInject(R.id.txt_startime)
    private TextView txt_startime;
    @ViewInject(R.id.ll_endtime)
    private RelativeLayout ll_endime;
    @ViewInject(R.id.txt_endtime)
    private TextView txt_endtime;


    /**
     * Taken from the caller's extras, sent with every request and passed on to whichever screen a
     * row tap opens.
     */
    private String enterpriseType;//类型

    /**
     * Stays 1 here, so every request made from the date pickers uses top-level mode, which reads
     * its dates from the labels.
     */
    private int flag = 1;

    /**
     * Rows from the last successful response; onBindData reads orgName, num, flag and code from
     * each JSON object.
     */
    private JSONArray array;

    /**
     * Stays empty in this file, so top-level and date-filter requests send an empty orgid.
     */
    private String areaID = "";

    JSONObject user;

    /**
     * Dates as year-month-day strings, either from the extras or copied from the labels; forwarded
     * when a row is tapped.
     */
    private String startime;
    private String endtime;
    /**
     * Read once when the activity is created, so both pickers always open on that day rather than
     * on the label's date.
     */
    private Calendar calendar = Calendar.getInstance();
    private Dialog dialog1 = null;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();

        // Without extras no request is made, and the list stays empty.
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");

            String code = bundle.getString("areid");

            startime = bundle.getString("startime");
            endtime = bundle.getString("endtime");
            // A non-empty code means this screen was opened by tapping a parent area.
            if (!StringUtils.isEmpty(code)) {
                ll_time.setVisibility(View.GONE);
                // Flag 2 keeps the startime/endtime taken from the extras, because getData only
                // reads the labels when flag is 1.
                getData(2, code);
            } else {
                getData(flag, areaID);
                ll_time.setVisibility(View.VISIBLE);
            }
        }
        // Start with an empty data source so the widget has something to bind before a response
        // replaces it.
        array = new JSONArray();
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
        user = PreferencesUtil.getInstatnce(this).getUser(this);
    }

    @Event(value = {R.id.ll_startime})
    private void setLl_startime(View v) {
        // Re-read both labels so the listener compares against what is currently displayed.
        startime = txt_startime.getText().toString();
        endtime = txt_endtime.getText().toString();
        // 监听选择日期事件
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker months are zero-based, hence +1, and nothing is zero-padded:
                // monthOfYear 2 and dayOfMonth 5 give a string ending "-3-5".
                String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                long startm = TimerHelper.getStringToDatesed(time);
                // endtime is parsed before the empty check, but the result is only compared in the
                // else branch.
                long endmm = TimerHelper.getStringToDatesed(endtime);
                // With no end date yet, any start is accepted and no request is sent; the query
                // waits until an end date is chosen.
                if (StringUtils.isEmpty(endtime)) {
                    txt_startime.setText(time);
                    txt_startime.setTextColor(Color.parseColor("#333333"));
                } else {
                    // Only a start strictly later than the end is rejected, so the same day for
                    // both is allowed.
                    if (startm > endmm) {
                        UsedComputerAreaListActivity.this.showCustomToast("结束时间应该大于开始时间");
                    } else {
                        txt_startime.setText(time);
                        txt_startime.setTextColor(Color.parseColor("#333333"));
                        //请求网络
                        getData(flag, areaID);
                    }
                }
            }
        };
        // Keep the newest picker in dialog1, replacing any earlier one.
        dialog1 = new DatePickerDialog(UsedComputerAreaListActivity.this, dateListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();
    }

    @Event(value = {R.id.ll_endtime})
    private void setLl_endtime(View v) {
        startime = txt_startime.getText().toString();
        endtime = txt_endtime.getText().toString();
        // An end date can only be chosen after a start date is shown.
        if (StringUtils.isEmpty(startime)) {
            showCustomToast("请选择开始时间!");
        } else {
            // 监听选择日期事件
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
                                      int dayOfMonth) {
                    String time = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    // startime was copied from the label when the row was clicked, so a start set
                    // in the meantime is not seen here.
                    long startm = TimerHelper.getStringToDatesed(startime);
                    long endmm = TimerHelper.getStringToDatesed(time);
                    // Same order rule as the start picker: a start of "-3-5" with an end of "-3-4"
                    // shows the toast and keeps the old end.
                    if (startm > endmm) {
                        UsedComputerAreaListActivity.this.showCustomToast("结束时间应该大于开始时间");
                    } else {
                        txt_endtime.setText(time);
                        txt_endtime.setTextColor(Color.parseColor("#333333"));
                        //请求网络
                        getData(flag, areaID);
                    }
                }
            };
            dialog1 = new DatePickerDialog(UsedComputerAreaListActivity.this, dateListener,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog1.show();
        }
    }

    /**
     * 获取区域列表
     */
    private void getData(int flag, String areaIDs) {
        // For flag 1 the label text overwrites the fields; for flag 2 the values from the extras
        // are sent unchanged.
        if (flag == 1) {
            startime = txt_startime.getText().toString();
            endtime = txt_endtime.getText().toString();
        }
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("flag", "" + flag);
        para.addBodyParameter("orgid", areaIDs);
        para.addBodyParameter("enterpriseType", enterpriseType);
        para.addBodyParameter("sell_buy_Type", "");
        para.addBodyParameter("startTime", startime);
        para.addBodyParameter("endTime", endtime);
        // On success the response replaces array and is rebound; complete does nothing here.
        HttpUtil.post(this, UrlConfig.POLICE_AREA, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                // The old rows are cleared and then the reference is swapped, so onBindData
                // indexes into the newly parsed array.
                array.clear();
                array = JSON.parseArray(response);
                recyclerView.setDataSource(array);
            }

            @Override
            public void complete(String response) {

            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        // Inflated with no parent, so the row is not attached until the list adds it.
        View viewFrame = LayoutInflater.from(this).inflate(R.layout.list_item_tehang_area, null,
                false);
        return new MyViewHolder(viewFrame);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int i) {
        // The index is valid because the widget's data source is this same array.
        final JSONObject object = (JSONObject) array.get(i);
        MyViewHolder myViewHolder = (MyViewHolder) baseViewHolder;
        //区域名称
        myViewHolder.areaName.setText(object.getString("orgName"));
        myViewHolder.areaPeople.setText(object.getString("num"));
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //flag 为 true 时继续选择下级区域，否则展示列表
                if ("true".equals(object.getString("flag"))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("areid", object.getString("code"));

                    bundle.putString("enterpriseType", enterpriseType);
                    // Dates are forwarded only when both are set; without them the child screen
                    // sends whatever it got, possibly null.
                    if (!StringUtils.isEmpty(startime) && !StringUtils.isEmpty(endtime)) {
                        bundle.putString("startime", startime);
                        bundle.putString("endtime", endtime);
                    }
                    // Opening the same activity with "areid" makes the child hide its date row and
                    // query with flag 2, so drilling down can repeat level after level.
                    startActivity(UsedComputerAreaListActivity.class, "二手电脑", bundle);

                } else {
                    //展示列表
                    Bundle bundle = new Bundle();
                    // Leaf areas open the record list with flag "2" and dataorcompany "1"; dates
                    // are forwarded here even when empty.
                    bundle.putString("flag", "2");
                    bundle.putString("dataorcompany", "1");
                    bundle.putString("areaID", object.getString("code"));
                    bundle.putString("enterpriseType", enterpriseType);

                    bundle.putString("startime", startime);
                    bundle.putString("endtime", endtime);
                    startActivity(PoliceErShouComputerListActivity.class, "二手电脑", bundle);
                }

            }
        });
    }

    /**
     * Holds the name and count labels; its own click handlers do nothing because row clicks are
     * set in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView areaName;
        private TextView areaPeople;

        public MyViewHolder(View itemView) {
            super(itemView);
            areaName = (TextView) itemView.findViewById(R.id.areaName);
            areaPeople = (TextView) itemView.findViewById(R.id.areaPeople);

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

}
