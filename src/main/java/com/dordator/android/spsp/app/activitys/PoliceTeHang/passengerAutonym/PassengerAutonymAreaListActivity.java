/*
 * Lists areas with a count for each, fetched from POLICE_AREA, with start and end date pickers at
 * the top level. Without an "areid" extra it requests with flag 1 and an empty org id, taking its
 * dates from the two text views. With that extra it hides the pickers and requests flag 2 for that
 * area, using the dates passed in. Tapping a row whose "flag" is "true" opens another instance of
 * this screen for the row's code, so the user drills down level by level. Any other row opens
 * GaPassengerAutonymMainActivity, and each reply replaces the whole array.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.passengerAutonym;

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
 * 乘客实名区域列表，可按时间筛选
 */
@ContentView(value = R.layout.activity_passenger_autonym_area_list)
public class PassengerAutonymAreaListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.tehang_recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.ll_startime)
    private RelativeLayout ll_startime;
    @ViewInject(R.id.ll_endtime)
    private RelativeLayout ll_endime;
    @ViewInject(R.id.txt_startime)
    private TextView txt_startime;
    @ViewInject(R.id.txt_endtime)
    private TextView txt_endtime;
    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;

    /**
     * Level used when no area id was passed; 1 makes getData read the dates from the text views.
     * areaID stays empty for the top level.
     */
    private int flag = 1;
    private String areaID = "";
    private String enterpriseType;
    private JSONArray array;
    private String startime;
    private String endtime;

    /**
     * Created once with the activity, so both pickers always open at that day rather than at the
     * last chosen date.
     */
    private Calendar calendar = Calendar.getInstance();
    private Dialog dialog1 = null;
    JSONObject user;
    private String enterprisename;

    @Override
    protected void init() {
        /**<p>获取从UI界面传回来的数据</p>*/
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
            // Used later as the title of the entry screen opened from a leaf row.
            enterprisename = bundle.getString("name");
            // 上级传递过来的区域id
            String code = bundle.getString("areid");
            startime = bundle.getString("startime");
            endtime = bundle.getString("endtime");
            // A missing or empty code means the top level; any other code means this screen was
            // opened from a parent row.
            if (!StringUtils.isEmpty(code)) {
                // 有区域id时隐藏时间选择功能
                ll_time.setVisibility(View.GONE);
                getData(2, code);
            } else {
                getData(flag, areaID);
                ll_time.setVisibility(View.VISIBLE);
            }
        }
        // Bound to the view here, but getData's success later swaps in a new array and hands that
        // one to the view.
        array = new JSONArray();
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
        user = PreferencesUtil.getInstatnce(PassengerAutonymAreaListActivity.this).getUser(PassengerAutonymAreaListActivity.this);

    }

    @Event(value = R.id.ll_startime)
    private void setLl_startime(View view) {
        // 设置开始时间
        startime = txt_startime.getText().toString();
        endtime = txt_endtime.getText().toString();
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months start at 0, so monthOfYear 0 becomes "1". Nothing is
                // zero-padded, which gives strings like year-1-5.
                String month = (monthOfYear + 1) + "";


                String sedtime = year + "-" + month + "-" + dayOfMonth;
                long start = TimerHelper.getStringToDatesed(sedtime);
                long end = TimerHelper.getStringToDatesed(endtime);
                // With no end date yet, the start is only shown and no request is sent; the fetch
                // waits until an end date is picked.
                if (StringUtils.isEmpty(endtime)) {
                    txt_startime.setText(sedtime);
                    txt_startime.setTextColor(Color.parseColor("#333333"));
                } else {
                    // 开始时间不能大于结束时间
                    if (start > end) {
                        showCustomToast("结束时间应该大于开始时间");
                    } else {
                        txt_startime.setText(sedtime);
                        txt_startime.setTextColor(Color.parseColor("#333333"));
                        getData(flag, areaID);
                    }
                }
            }
        };
        dialog1 = new DatePickerDialog(this, dateListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();
    }

    @Event(value = R.id.ll_endtime)
    private void setLl_endtime(View view) {
        startime = txt_startime.getText().toString();
        endtime = txt_endtime.getText().toString();
        // An end date can only be picked after a start date is shown.
        if (StringUtils.isEmpty(startime)) {
            showCustomToast("请选择开始时间!");
        } else {
            // 设置结束时间
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String monthStr = (monthOfYear + 1) + "";

                    String sedtime = year + "-" + monthStr + "-" + dayOfMonth;

                    // startime holds the text view value read when the picker was opened.
                    long start = TimerHelper.getStringToDatesed(startime);
                    long end = TimerHelper.getStringToDatesed(sedtime);
                    if (start > end) {
                        showCustomToast("结束时间应该大于开始时间");
                    } else {
                        txt_endtime.setText(sedtime);
                        txt_endtime.setTextColor(Color.parseColor("#333333"));
                        getData(flag, areaID);
                    }
                }
            };
            dialog1 = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog1.show();
        }

    }

    /**
     * With flag 1 the date fields are overwritten from the text views, which may be empty; flag 2
     * keeps the dates from the extras. sell_buy_Type is always sent empty.
     */
    private void getData(int flag, String areaId) {
        if (flag == 1) {
            startime = txt_startime.getText().toString();
            endtime = txt_endtime.getText().toString();


        }
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("flag", "" + flag);
        para.addBodyParameter("orgid", areaId);
        para.addBodyParameter("enterpriseType", enterpriseType);
        para.addBodyParameter("sell_buy_Type", "");
        para.addBodyParameter("startTime", startime);
        para.addBodyParameter("endTime", endtime);
        HttpUtil.post(this, UrlConfig.POLICE_AREA, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // The old array is emptied, then the field points at the parsed reply, which is
                // also handed to the view. This keeps onBindData and the table on the same rows.
                array.clear();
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

        final JSONObject object = (JSONObject) array.get(position);
        MyViewHolder holder = (MyViewHolder) hoderView;
        // "num" is shown exactly as the server sends it.
        holder.areaName.setText(object.getString("orgName"));
        holder.areaPeople.setText(object.getString("num"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row whose flag string is "true" opens another level of this screen. Dates are
                // forwarded only when both are set; otherwise the child gets none, and because it
                // has an area id it hides its pickers.
                if ("true".equals(object.getString("flag"))) {
                    //先传递过去再进入界面在判断类型是2还是1

                    Bundle bundle = new Bundle();
                    bundle.putString("areid", object.getString("code"));
                    bundle.putString("enterpriseType", enterpriseType);
                    if (!StringUtils.isEmpty(startime) && !StringUtils.isEmpty(endtime)) {
                        bundle.putString("startime", startime);
                        bundle.putString("endtime", endtime);
                    }
                    // 如果开始或结束时间有一个为空  进入就默认为空
                    startActivity(PassengerAutonymAreaListActivity.class, "乘客实名", bundle);
                } else {
                    Bundle bundle = new Bundle();
                    // For a leaf row, flag "2" and dataorcompany "1" make the list screen post to
                    // POLICE_AREA with the row's code as areaID. Dates are forwarded as they are
                    // and may be empty.
                    bundle.putString("flag", "2");
                    bundle.putString("dataorcompany", "1");
                    bundle.putString("areaID", object.getString("code"));
                    bundle.putString("enterpriseType", enterpriseType);
                    bundle.putString("startime",startime);
                    bundle.putString("endtime",endtime);
                    startActivity(GaPassengerAutonymMainActivity.class, enterprisename, bundle);
                }
            }
        });
    }
    

    /**
     * Holds a row's name and count views. Its own click methods are empty because taps are handled
     * by the listener set in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {

        private TextView areaName;
        private TextView areaPeople;


        public MyViewHolder(View itemView) {
            super(itemView);
            areaName = itemView.findViewById(R.id.areaName);
            areaPeople = itemView.findViewById(R.id.areaPeople);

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
