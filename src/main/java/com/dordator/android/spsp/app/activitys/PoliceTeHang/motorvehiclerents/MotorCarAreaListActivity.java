/*
 * Shows a one-column list of areas, each with a name and a count, loaded from the police area
 * endpoint and optionally limited to a start/end date range. init reads the extras. With an
 * "areid" code it hides the date row and requests flag 2 for that code. Without one it shows the
 * date row and requests flag 1 with an empty orgid. Each date pick updates its text view and
 * requests again from the flag and areaID fields. These fields are never reassigned here, so those
 * requests always use flag 1 and an empty orgid. Tapping a row opens either a new copy of this
 * screen for that area or the rent list for it.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.motorvehiclerents;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

@ContentView(R.layout.compolicetehang_list)
public class MotorCarAreaListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.tehang_recyclerView)
    private RecyclerView recyclerView;
    /**
     * Rows from the last successful response; onBindData indexes into it, and each success
     * replaces it.
     */
    private JSONArray array;

    /**
     * Taken from the extras, sent with every request and passed on to the next screen.
     */
    private String enterpriseType;
    JSONObject user;

    /**
     * When 1, getData reads the dates from the text views; the getData parameter of the same name
     * shadows this field.
     */
    private int flag = 1;
    private String areaID = "";

    @ViewInject(R.id.ll_startime)
     private RelativeLayout ll_startime;
    @ViewInject(R.id.ll_endtime)
    private  RelativeLayout ll_endime;
    @ViewInject(R.id.txt_startime)
    private  TextView txt_startime;
    @ViewInject(R.id.txt_endtime)
    private  TextView txt_endtime;
    /**
     * Current date range: filled from the extras or the text views, then sent as startTime/endTime
     * and forwarded on row taps.
     */
    private String startime;
    private String endtime;

    /**
     * Captured once, so each picker opens at the date this activity was created, not at the last
     * chosen date.
     */
    private Calendar calendar = Calendar.getInstance();
    private Dialog dialog1 = null;

    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;
    @Override
    protected void init() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
            String code = bundle.getString("areid");
            startime = bundle.getString("startime");
            endtime = bundle.getString("endtime");
            // Flag 2 makes getData keep the startime/endtime from the extras, because it reads the
            // text views only when flag is 1.
            if (!StringUtils.isEmpty(code)) {
                ll_time.setVisibility(View.GONE);
                getData(2,code);
            } else {
                getData(flag,areaID);
                ll_time.setVisibility(View.VISIBLE);
            }
        }
        array = new JSONArray();
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
        user = PreferencesUtil.getInstatnce(this).getUser(this);
    }
    //开始时间
    @Event(R.id.ll_startime)
    private void setLl_startime(View v) {
        // Both dates are read from the text views at tap time, so the listener compares against
        // the end date shown when the picker opened.
        startime = txt_startime.getText().toString();
        endtime = txt_endtime.getText().toString();

        DatePickerDialog.OnDateSetListener dateListener = (view, year, month, day) -> {
            // The picker's month is zero-based, so index 0 becomes 1; parts are not zero-padded.
            String time = year + "-" + (month + 1) + "-" + day;
            long s = TimerHelper.getStringToDatesed(time);
            long end = TimerHelper.getStringToDatesed(endtime);
            // With no end date yet, only the start text is set and no request is made; the reload
            // comes once an end date is picked.
            if (StringUtils.isEmpty(endtime)) {
                MotorCarAreaListActivity.this.txt_startime.setText(time);
                MotorCarAreaListActivity.this.txt_startime.setTextColor(Color.parseColor("#333333"));
            } else {
                // Compared as the numbers TimerHelper returns, so a start equal to the end is
                // accepted.
                if (s > end) {
                    showCustomToast("结束时间应该大于开始时间");
                } else {
                    MotorCarAreaListActivity.this.txt_startime.setText(time);
                    MotorCarAreaListActivity.this.txt_startime.setTextColor(Color.parseColor("#333333"));
                    getData(flag,areaID);
                }
            }
        };
        dialog1 = new DatePickerDialog(MotorCarAreaListActivity. this, dateListener, calendar.get(Calendar.YEAR), calendar
                .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();

    }

    //结束时间
    @Event(R.id.ll_endtime)
    private void setLl_endtime(View v) {
        startime = txt_startime.getText().toString();
        endtime = txt_endtime.getText().toString();
        // An end date can only be picked after a start date, which keeps the comparison below from
        // parsing an empty start.
        if (StringUtils.isEmpty(startime)){
            showCustomToast("请选择开始时间!");
        }else {
            DatePickerDialog.OnDateSetListener dateListener = (view, year, month, day) -> {
                String time = year + "-" + (month + 1) + "-" + day;
                long s = TimerHelper.getStringToDatesed(startime);
                long end = TimerHelper.getStringToDatesed(time);
                // Rejects an end earlier than the start and leaves the old end text in place.
                if (s > end) {
                    showCustomToast("结束时间应该大于开始时间");
                } else {
                    MotorCarAreaListActivity.this.txt_endtime.setText(time);
                    MotorCarAreaListActivity.this.txt_endtime.setTextColor(Color.parseColor("#333333"));
                    getData(flag,areaID);
                }
            };
            dialog1 = new DatePickerDialog(MotorCarAreaListActivity.this, dateListener, calendar.get(Calendar.YEAR), calendar
                    .get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog1.show();
        }
    }

    /**
     * Posts the filter to UrlConfig.POLICE_AREA and replaces the list with the parsed response
     * array.
     */
    private void getData(int flag,String areaID) {
        if (flag == 1) {
            startime = txt_startime.getText().toString();
            endtime = txt_endtime.getText().toString();
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("flag", flag + "");
        params.addBodyParameter("orgid", areaID);
        params.addBodyParameter("enterpriseType", enterpriseType);
        // Always sent empty from this screen.
        params.addBodyParameter("sell_buy_Type", "");
        params.addBodyParameter("startTime", startime);
        params.addBodyParameter("endTime", endtime);
        HttpUtil.post(this, UrlConfig.POLICE_AREA, params, new HttpUtil.Ok() {
            @Override
            public void success(String text) {
                // The old rows are cleared, then the reference is swapped for the parsed array,
                // and setDataSource points the list at the new array.
                array.clear();
                array = JSON.parseArray(text);
                recyclerView.setDataSource(array);
            }

            @Override
            public void complete(String text) {

            }
        });
    }

    /**
     * 绑定适配器
     *
     * @param parent
     * @param viewType
     */
    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout params from the item root are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_tehang_area, null, false);
        return new MotorCarAreaListActivity.MyViewHolder(view);
    }

    /**
     * 给item赋值
     *
     * @param hoderView
     * @param i
     */
    @Override
    public void onBindData(BaseViewHolder hoderView, final int i) {
        final JSONObject object = (JSONObject) array.get(i);
        MotorCarAreaListActivity.MyViewHolder holder = (MotorCarAreaListActivity.MyViewHolder) hoderView;
        holder.areaName.setText(object.getString("orgName"));
        holder.areaPeople.setText(object.getString("num"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's own "flag" string decides the next screen: "true" drills into
                // sub-areas, anything else, including a missing value, opens the rent list.
                String ispd = object.getString("flag");
                if ("true".equals(ispd)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("areid", object.getString("code"));
                    bundle.putString("enterpriseType", enterpriseType);

                    // Dates are forwarded only when both are set; the child screen gets a code and
                    // so requests flag 2 with these dates.
                    if (!StringUtils.isEmpty(startime) && !StringUtils.isEmpty(endtime)) {
                        bundle.putString("startime", startime);
                        bundle.putString("endtime", endtime);
                    }
                    startActivity(MotorCarAreaListActivity.class, "机动车租赁", bundle);
                } else {
                    // The rent list gets flag "2", dataorcompany "1" and the row's code as areaID,
                    // plus the current dates even if empty.
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "2");
                    bundle.putString("dataorcompany", "1");
                    bundle.putString("areaID", object.getString("code"));
                    bundle.putString("startime", startime);
                    bundle.putString("endtime", endtime);
                    bundle.putString("enterpriseType", enterpriseType);
                    startActivity(MotorCarRentListActivity.class, "机动车租赁", bundle);
                }
            }
        });
    }


    /**
     * Holds the name and count views; taps are handled by the listener set in onBindData, not by
     * these overrides.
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
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

}
