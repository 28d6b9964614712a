/*
 * Shows a one-column list of areas, each with a count, loaded from the POLICE_AREA endpoint and
 * limited by a start and end date. init reads the extras. With an "areid" code it hides the date
 * row and loads that area with mode 2 and the dates it was handed. Otherwise it loads with mode 1,
 * which reads the dates from the two text views. Picking a date that keeps the start no later than
 * the end writes it into its text view and reloads. Tapping a row opens this same screen one level
 * down when the row's "flag" is "true", or GasstationsListPoliceActivity for that area's records.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.gasstations;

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
 * Serves as its own list delegate: getItemViewHolder inflates each row and onBindData fills it
 * from array by position.
 */
@ContentView(R.layout.compolicetehang_list)
public class GasstationAreaListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.ll_startime)
    private RelativeLayout ll_startime;//开始时间

    @ViewInject(R.id.ll_endtime)
    private RelativeLayout ll_endime;//结束时间

    @ViewInject(R.id.tehang_recyclerView)
    private RecyclerView recyclerView;
    /**
     * Rows from the last successful response; success swaps in a new parsed array and hands it to
     * recyclerView again.
     */
    private JSONArray array;

    /**
     * Never reassigned in this class, so the date pickers always reload in mode 1; getData's
     * parameter, not this field, picks the mode.
     */
    private int flag = 1;
    /**
     * Sent as orgid for the top-level load and every date reload.
     */
    private String areaID = "";
    private String enterpriseType;


    @Override
    protected void init() {
        // Without extras no request is made here; only the list setup below runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
            String code = bundle.getString("areid");
            startime = bundle.getString("startime");
            endtime = bundle.getString("endtime");
            // A non-empty code means a parent row opened this screen, so the dates come from the
            // bundle and the date row is hidden, leaving no way to refilter here.
            if (!StringUtils.isEmpty(code)) {
                ll_time.setVisibility(View.GONE);
                getData(2, code);
            } else {
                getData(flag, areaID);
                ll_time.setVisibility(View.VISIBLE);
            }
        }

        array = new JSONArray();
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
        user = PreferencesUtil.getInstatnce(this).getUser(this);
    }

    /**
     * Captured when the activity is created, so both pickers open on that day, not on a date
     * already chosen.
     */
    private Calendar calendar = Calendar.getInstance();
    private Dialog dialog1 = null;
    /**
     * Dates sent with each request and forwarded to child screens; overwritten from the text views
     * on each picker tap and on every mode-1 load.
     */
    private String startime;
    private String endtime;
    JSONObject user;


    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;


    @ViewInject(R.id.txt_startime)
    private TextView txt_startime;

    @ViewInject(R.id.txt_endtime)
    private TextView txt_endtime;

    @Event(R.id.ll_startime)
    private void setLl_startime(View v) {
        // Snapshot taken before the dialog opens, so the listener compares against the end date
        // shown at that moment.
        startime = txt_startime.getText().toString();
        endtime = txt_endtime.getText().toString();

        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                // DatePicker months are zero-based, hence the +1; month 0 and day 5 give
                // "<year>-1-5", with no zero padding.
                String time = year + "-" + (month + 1) + "-" + dayOfMonth;
                long star = TimerHelper.getStringToDatesed(time);
                long end = TimerHelper.getStringToDatesed(endtime);
                // With no end date yet, the start is only written, and no reload happens until an
                // end date is picked.
                if (!StringUtils.isEmpty(endtime)) {
                    // Equal dates pass this check, so a one-day range is allowed.
                    if (star > end) {
                        showCustomToast("结束时间应该大于开始时间");
                    } else {
                        txt_startime.setText(time);
                        txt_startime.setTextColor(Color.parseColor("#333333"));
                        getData(flag, areaID);
                    }
                } else {
                    txt_startime.setText(time);
                    txt_startime.setTextColor(Color.parseColor("#333333"));

                }
            }

        };
        dialog1 = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();

    }


    @Event(R.id.ll_endtime)
    private void setLl_endtime(View v) {
        startime = txt_startime.getText().toString();
        endtime = txt_endtime.getText().toString();

        // An end date can only be picked once a start date is shown.
        if (StringUtils.isEmpty(startime)) {
            showCustomToast("请选择开始时间!");
        } else {
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    String time = year + "-" + (month + 1) + "-" + dayOfMonth;
                    // Compares against the start captured when the dialog opened.
                    long star = TimerHelper.getStringToDatesed(startime);
                    long end = TimerHelper.getStringToDatesed(time);
                    if (star > end) {
                        showCustomToast("结束时间应该大于开始时间");
                    } else {
                        txt_endtime.setText(time);
                        txt_endtime.setTextColor(Color.parseColor("#333333"));
                        getData(flag, areaID);
                    }

                }


            };
            dialog1 = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dialog1.show();


        }
    }


    /**
     * Mode 1 re-reads both dates from the text views; mode 2 keeps the dates set in init. Both
     * post the same fields to the same endpoint.
     */
    private void getData(int flag, String areaID) {
        if (flag == 1) {
            startime = txt_startime.getText().toString();
            endtime = txt_endtime.getText().toString();
        }

        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("flag", "" + flag);
        para.addBodyParameter("orgid", areaID);
        para.addBodyParameter("enterpriseType", enterpriseType);
        para.addBodyParameter("sell_buy_Type", "");

        para.addBodyParameter("startTime", startime);

        para.addBodyParameter("endTime", endtime);
        HttpUtil.post(GasstationAreaListActivity.this, UrlConfig.POLICE_AREA, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // The old contents are cleared before the reference is replaced by the newly
                // parsed array, which onBindData then reads.
                array.clear();
                // The response body must be a JSON array of row objects carrying orgName, num,
                // flag and code.
                array = JSON.parseArray(result);
                recyclerView.setDataSource(array);
            }

            @Override
            public void complete(String result) {

            }
        });
    }


    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_tehang_area, null, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        // Final so the click listener below acts on the row bound here, not on whatever position
        // the holder shows later.
        final JSONObject object = (JSONObject) array.get(position);
        MyViewHolder holder = (MyViewHolder) hoderView;
        holder.areaName.setText(object.getString("orgName"));
        holder.areaPeople.setText(object.getString("num"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact string "true" drills down; any other value, a missing one
                // included, opens the record list instead.
                if("true".equals( object.getString("flag"))){
                    Bundle bundle = new Bundle();
                    bundle.putString("areid", object.getString("code"));
                    bundle.putString("enterpriseType", enterpriseType);
                    // Dates are forwarded only when both are set; otherwise the child screen
                    // receives neither.
                    if(!StringUtils.isEmpty(startime) && !StringUtils.isEmpty(endtime)){
                        bundle.putString("startime", startime);
                        bundle.putString("endtime", endtime);
                    }
                    startActivity(GasstationAreaListActivity.class, "加油站", bundle);
                }else{
                    Bundle bundle = new Bundle();
                    // Mode "2" with dataorcompany "1" makes the list screen query POLICE_AREA,
                    // passing this row's code as enterpriseRefId.
                    bundle.putString("flag", "2");
                    bundle.putString("dataorcompany", "1");
                    bundle.putString("areaID", object.getString("code"));
                    bundle.putString("enterpriseType", enterpriseType);
                    bundle.putString("startime", startime);
                    bundle.putString("endtime", endtime);
                    startActivity(GasstationsListPoliceActivity.class, "加油站", bundle);
                }
            }
        });

    }

    /**
     * Its own click and long-click handlers do nothing; row taps are wired in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView areaName, areaPeople;

        public MyViewHolder(View itemView) {
            super(itemView);
            areaName = (TextView) itemView.findViewById(R.id.areaName);
            areaPeople = (TextView) itemView.findViewById(R.id.areaPeople);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
