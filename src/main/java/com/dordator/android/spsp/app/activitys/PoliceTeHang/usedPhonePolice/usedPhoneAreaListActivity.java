/*
 * Shows per-area counts of second-hand phone records and lets the user narrow them by a date range
 * or drill into an area. init picks the mode from the intent: with an area code it hides the date
 * row and queries that area with flag 2, without one it shows the date row and queries with flag 1
 * and an empty area. Each accepted date pick queries again, and getData replaces the whole list
 * with the server's array. Tapping a row opens either another instance of this screen for that
 * area or usedphonepoliceList, passing the enterprise type and time range along.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.usedPhonePolice;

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
 * 特行二手手机统计
 */
@ContentView(R.layout.compolicetehang_list)
public class usedPhoneAreaListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.tehang_recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;//时间控件
    @ViewInject(R.id.ll_startime)
    private RelativeLayout ll_startime;//查询的开始时间
    @ViewInject(R.id.txt_startime)
    private TextView txt_startime;
    @ViewInject(R.id.ll_endtime)
    private RelativeLayout ll_endime;//查询的结束时间
    @ViewInject(R.id.txt_endtime)
    private TextView txt_endtime;
    private JSONArray array;
    /**
     * Query mode this screen uses after a date pick; it stays 1, which makes getData read the
     * dates from the text views.
     */
    private int flag = 1;
    /**
     * Stays empty in the shown code; sent as orgid in flag-1 queries.
     */
    private String areaID = "";
    /**
     * Captured once when the activity is created and never changed, so both pickers open on that
     * day rather than on the date already chosen.
     */
    private Calendar calendar = Calendar.getInstance();
    private Dialog dialog1 = null;
    /**
     * Range sent to the server: taken from the intent, then overwritten from the date text views
     * before each picker opens and in each flag-1 query.
     */
    private String startime;
    private String endtime;
    private String enterpriseType;
    JSONObject user;

    @Override
    protected void init() {
        // With no extras at all, no query is made and the date row is left as laid out; the list
        // below is still set up empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
            String code = bundle.getString("areid");
            startime = bundle.getString("startime");
            endtime = bundle.getString("endtime");
            // A drill-down launch carries the parent row's code, so the date row is hidden and the
            // dates passed in the intent are used unchanged.
            if (!StringUtils.isEmpty(code)) {
                ll_time.setVisibility(View.GONE);
                getData(2, code);
            } else {
                getData(flag, areaID);
                ll_time.setVisibility(View.VISIBLE);
            }
        }
        array = new JSONArray();
        // Span 1 lays the rows out as a single column.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);

        user = PreferencesUtil.getInstatnce(this).getUser(this);
    }

    //开始时间
    @Event(R.id.ll_startime)
    private void setLl_startime(View v) {
        // Snapshot the shown texts so the listener compares against the end date as it stood when
        // the dialog opened.
        startime = txt_startime.getText().toString();
        endtime = txt_endtime.getText().toString();
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month,
                                  int dayOfMonth) {
                // DatePicker months are 0-based, hence month + 1: year Y, month 0, day 9 becomes
                // "Y-1-9", with no zero padding.
                String time = year + "-" + (month + 1) + "-" + dayOfMonth;
                long start = TimerHelper.getStringToDatesed(time);
                long end = TimerHelper.getStringToDatesed(endtime);
                // With no end date yet the start is only shown, not queried; once an end exists, a
                // start later than it is refused with a toast.
                if (!StringUtils.isEmpty(endtime)) {
                    if (start > end) {
                        showCustomToast("结束时间应该大于开始时间");
                    } else {
                        txt_startime.setText(time);
                        txt_startime.setTextColor(Color.parseColor("#333333"));
                        // The text is set before getData, so its flag-1 branch reads the new start
                        // from txt_startime.
                        getData(flag, areaID);
                    }
                } else {
                    txt_startime.setText(time);
                    txt_startime.setTextColor(Color.parseColor("#333333"));
                }
            }
        };
        dialog1 = new DatePickerDialog(this, dateListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();
    }


    //结束时间
    @Event(R.id.ll_endtime)
    private void setLl_endtime(View v) {
        startime = txt_startime.getText().toString();
        endtime = txt_endtime.getText().toString();
        // An end date needs a start first, because the comparison below parses startime.
        if (StringUtils.isEmpty(startime)) {
            showCustomToast("请选择开始时间!");
            return;
        }
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month,
                                  int dayOfMonth) {
                String time = year + "-" + (month + 1) + "-" + dayOfMonth;
                long start = TimerHelper.getStringToDatesed(startime);
                long end = TimerHelper.getStringToDatesed(time);
                // Equal start and end pass; only a start strictly later than the end is refused.
                if (start > end) {
                    showCustomToast("结束时间应该大于开始时间");
                } else {
                    txt_endtime.setText(time);
                    txt_endtime.setTextColor(Color.parseColor("#333333"));
                    getData(flag, areaID);
                }
            }
        };
        dialog1 = new DatePickerDialog(this, dateListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();
    }

    private void getData(int flag, final String areaId) {
        // Only flag 1 reads the dates from the screen; a flag-2 drill-down query keeps the dates
        // from the intent, which may be null.
        if (flag == 1) {
            startime = txt_startime.getText().toString();
            endtime = txt_endtime.getText().toString();
        }
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("flag", flag + "");
        para.addBodyParameter("orgid", areaId);
        para.addBodyParameter("enterpriseType", enterpriseType);
        para.addBodyParameter("sell_buy_Type", "");
        para.addBodyParameter("startTime", startime);
        para.addBodyParameter("endTime", endtime);
        HttpUtil.post(this, UrlConfig.POLICE_AREA, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                // The old array is emptied and then replaced by the newly parsed one, which is
                // handed to the view again.
                array.clear();
                array = JSON.parseArray(response);
                recyclerView.setDataSource(array);
            }

            @Override
            public void complete(String response) {

            }
        });
    }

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

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_tehang_area, null, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        final JSONObject object = (JSONObject) array.get(position);
        MyViewHolder holder = (MyViewHolder) hoderView;
        holder.areaName.setText(object.getString("orgName"));
        holder.areaPeople.setText(object.getString("num"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's own flag string picks the target: "true" reopens this screen with the
                // row's code as areid, while any other value, including an absent one, opens
                // usedphonepoliceList.
                String flag = object.getString("flag");
                if ("true".equals(flag)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("areid", object.getString("code"));
                    bundle.putString("enterpriseType", enterpriseType);
                    // Dates are forwarded only when both are set, because the drilled-down screen
                    // hides its date row and uses what it is given.
                    if (!StringUtils.isEmpty(startime) && !StringUtils.isEmpty(endtime)) {
                        bundle.putString("startime", startime);
                        bundle.putString("endtime", endtime);
                    }
                    startActivity(usedPhoneAreaListActivity.class, "二手手机", bundle);
                } else {
                    // Here both dates are passed as they are, even when empty or null.
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "2");
                    bundle.putString("dataorcompany", "1");
                    bundle.putString("areaID", object.getString("code"));
                    bundle.putString("enterpriseType", enterpriseType);
                    bundle.putString("startime", startime);
                    bundle.putString("endtime", endtime);
                    startActivity(usedphonepoliceList.class, "二手手机", bundle);
                }
            }
        });
    }
}
