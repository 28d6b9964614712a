/*
 * Shows a one-column list of areas with a count each, for electric-bike sale or purchase records
 * chosen by the "batterytype" extra, and drills down area by area. Opened without "areid", it
 * queries with flag 1 and an empty org id, taking the date range from two date fields. Each date
 * picker rejects a start later than the end and then reloads the list. Opened with "areid", it
 * hides the date fields and queries that area with flag 2 and the dates passed in. A row tap
 * either reopens this activity for the sub-area or opens the sale or purchase enterprise list,
 * carrying the type and dates along.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.BatterycarPolice;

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

@ContentView(R.layout.compolicetehang_list)
public class BatterycarAreaListActivity extends BaseAppActivity implements UITableViewDelegate {


    @Override
    protected void init() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            batterytype = extras.getString("batterytype");
            enterpriseType = extras.getString("enterpriseType");
        }
        // A row tap in this activity passes the tapped row's code as "areid"; a non-empty value
        // switches this screen into drill-down mode.
        String areid = extras.getString("areid");
        startime = extras.getString("startime");
        endtime = extras.getString("endtime");
        if (!StringUtils.isEmpty(areid)) {
            // In drill-down mode the date range comes from the parent screen. Flag 2 therefore
            // makes getData keep the startime and endtime received as extras instead of reading
            // the hidden text fields.
            ll_time.setVisibility(View.GONE);
            getData(2, areid);
        } else {
            // Top level: flag is 1 and areaID is empty, so getData takes the dates from the two
            // text fields.
            getData(flag, areaID);
            ll_time.setVisibility(View.VISIBLE);
        }

        array = new JSONArray();
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(BatterycarAreaListActivity.this, 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
        user = PreferencesUtil.getInstatnce(this).getUser(this);
    }


    private JSONArray array;
    @ViewInject(R.id.tehang_recyclerView)
    private RecyclerView recyclerView;
    /**
     * Query mode sent to the server. At 1, getData refreshes the dates from the text fields. This
     * field is only set here, so the pickers always reload in that mode.
     */
    private int flag = 1;
    /**
     * Org id for top-level queries; it stays empty, and drill-down queries pass their own id
     * instead.
     */
    private String areaID = "";
    JSONObject user;

    private String enterpriseType;
    private String batterytype;//1.出售。2.收购
    private String startime;//开始时间
    private String endtime;//结束时间
    /**
     * Created once with the field, so both pickers open on the date the activity was created.
     */
    private Calendar calendar = Calendar.getInstance();
    private Dialog dialog1 = null;
    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;
    @ViewInject(R.id.ll_startime)
    private RelativeLayout ll_startime;//开始时间
    @ViewInject(R.id.ll_endtime)
    private RelativeLayout ll_endime;//结束时间
    @ViewInject(R.id.txt_startime)
    private TextView txt_startime;//开始时间
    @ViewInject(R.id.txt_endtime)
    private TextView txt_endtime;//结束时间


    @Event(R.id.ll_startime)
    private void setLl_startime(View v) {
        // Both fields are read before the picker opens, so the listener compares the picked start
        // against the end date shown at that moment.
        startime = txt_startime.getText().toString();
        endtime = txt_endtime.getText().toString();
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month,
                                  int dayOfMonth) {
                // DatePicker months are zero-based, hence month + 1. No zero padding is added:
                // year Y, month index 2 and day 5 give "Y-3-5".
                String days = year + "-" + (month + 1) + "-" + dayOfMonth;
                long stringToDatesed = TimerHelper.getStringToDatesed(days);
                long stringToDatesed1 = TimerHelper.getStringToDatesed(endtime);
                // With no end date yet, the start is only stored and nothing is reloaded.
                // Otherwise the start may equal the end but not come after it. The field is set
                // before getData, and flag 1 makes getData re-read it, so the new date is sent.
                if (!StringUtils.isEmpty(endtime)) {
                    if (stringToDatesed > stringToDatesed1) {
                        showCustomToast("结束时间应该大于开始时间");
                    } else {
                        txt_startime.setText(days);
                        txt_startime.setTextColor(Color.parseColor("#333333"));
                        getData(flag, areaID);
                    }
                } else {
                    txt_startime.setText(days);
                    txt_startime.setTextColor(Color.parseColor("#333333"));
                }
            }
        };
        dialog1 = new DatePickerDialog(this, listener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();
    }

    @Event(R.id.ll_endtime)
    private void setLl_endtime(View v) {
        startime = txt_startime.getText().toString();
        endtime = txt_endtime.getText().toString();
        // An end date can only be picked after a start date exists.
        if (StringUtils.isEmpty(startime)) {
            showCustomToast("请选择开始时间!");
        } else {
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker datePicker, int year, int month,
                                      int dayOfMonth) {
                    String days = year + "-" + (month + 1) + "-" + dayOfMonth;
                    long stringToDatesed = TimerHelper
                            .getStringToDatesed(startime);
                    long stringToDatesed1 = TimerHelper
                            .getStringToDatesed(days);
                    // Only a start later than the end is rejected, so a range of a single day is
                    // allowed.
                    if (stringToDatesed > stringToDatesed1) {
                        showCustomToast("结束时间应该大于开始时间");
                    } else {
                        txt_endtime.setText(days);
                        txt_endtime.setTextColor(Color.parseColor("#333333"));
                        getData(flag, areaID);
                    }
                }
            };
            dialog1 = new DatePickerDialog(this, listener,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dialog1.show();
        }

    }


    /**
     * flag1 selects the date source: with 1 the dates come from the text fields, and with any
     * other value the current startime and endtime fields are sent as they are.
     */
    private void getData(int flag1, String areaID1) {
        if (flag1 == 1) {
            startime = txt_startime.getText().toString();
            endtime = txt_endtime.getText().toString();
        }
        EGRequestParams para = new EGRequestParams();
        // All values go as string body parameters; the flag becomes "1" or "2".
        para.addBodyParameter("flag", flag1 + "");
        para.addBodyParameter("orgid", areaID1);
        para.addBodyParameter("enterpriseType", enterpriseType);
        para.addBodyParameter("sell_buy_Type", batterytype);//1.出售。2.收购
        para.addBodyParameter("startTime", startime);
        para.addBodyParameter("endTime", endtime);
        HttpUtil.post(BatterycarAreaListActivity.this, UrlConfig.POLICE_AREA, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                array.clear();
                // The parsed response replaces the field, so onBindData indexes the new rows.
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
        View view = LayoutInflater.from(BatterycarAreaListActivity.this).inflate(R.layout.list_item_tehang_area, null, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindData(final BaseViewHolder hoderView, int position) {

        final JSONObject object = (JSONObject) array.get(position);
        MyViewHolder holder = (MyViewHolder) hoderView;
        // Each row shows the area's orgName and its num count.
        holder.areaName.setText(object.getString("orgName"));
        holder.areaPeople.setText(object.getString("num"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flag为"true"时继续按区域展示下一级，否则进入企业列表
                if ("true".equals(object.getString("flag"))) {
                    // The child screen gets this row's code as "areid" plus the same type filters.
                    // Dates are forwarded only when both are set; otherwise the child queries
                    // without them.
                    Bundle bundle = new Bundle();
                    bundle.putString("areid", object.getString("code"));
                    bundle.putString("enterpriseType", enterpriseType);
                    bundle.putString("batterytype", batterytype);
                    if (!StringUtils.isEmpty(startime) && !StringUtils.isEmpty(endtime)) {
                        bundle.putString("startime", startime);
                        bundle.putString("endtime", endtime);
                    }
                    // batterytype "1" or "2" selects the screen title; any other value opens
                    // nothing.
                    if (batterytype.equals("1")) {
                        startActivity(BatterycarAreaListActivity.class, "出售电瓶车", bundle);
                    } else if (batterytype.equals("2")) {
                        startActivity(BatterycarAreaListActivity.class, "收购电瓶车", bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    // The enterprise list receives flag "2" as a string and the row code as
                    // "areaID". The dates are always put in the bundle, even when empty.
                    bundle.putString("flag", "2");
                    bundle.putString("areaID", object.getString("code"));
                    bundle.putString("batterytype", batterytype);
                    bundle.putString("startime", startime);
                    bundle.putString("endtime", endtime);
                    bundle.putString("enterpriseType", enterpriseType);
                    if (batterytype.equals("1")) {
                        startActivity(BatterycarSaleList_policeActivity.class, "出售电瓶车", bundle);
                    } else if (batterytype.equals("2")) {
                        startActivity(BatterycarBuyList_PoliceActivity.class, "收购电瓶车", bundle);
                    }
                }
            }
        });
    }

    /**
     * Holds the area name and count views for one row. Row clicks are handled in onBindData, so
     * these handlers are empty.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView areaName, areaPeople;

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
