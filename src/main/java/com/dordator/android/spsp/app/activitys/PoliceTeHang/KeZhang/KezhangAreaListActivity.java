/*
 * Shows a one-column list of police units, each row with its name and a count, fetched from the
 * POLICE_AREA endpoint. init reads the extras: with an area code it loads that unit's children
 * with flag 2 and hides the date bar; without one it loads the top level with flag 1 and shows the
 * bar, so the start and end pickers can run the query again. Tapping a row either opens another
 * copy of this screen one level deeper or, when the row's flag is not "true", opens
 * KezhangPoliceList for that unit, carrying the date range along. The array field is shared
 * between the fetch callback and onBindData.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.KeZhang;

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
public class KezhangAreaListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.tehang_recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.ll_startime)
    private RelativeLayout ll_startime;//开始
    @ViewInject(R.id.txt_startime)
    private TextView txt_startime;//开始
    @ViewInject(R.id.ll_endtime)
    private RelativeLayout ll_endime;//结束
    @ViewInject(R.id.txt_endtime)
    private TextView txt_endtime;//结束
    private JSONArray array;
    JSONObject user;
    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;

    /**
     * Only the default 1 is ever stored here; drill-down screens pass 2 straight to getData
     * instead of changing this field.
     */
    private int flag = 1;//判断是代表查询所有的市局  还是查询公安局下的企业
    /**
     * Never reassigned, so every flag-1 query sends an empty orgid, as the getData note for flag 1
     * expects.
     */
    private String areaID = "";
    private String enterpriseType;//刻章类型，就是传过来的刻章类型
    private String startime;//开始时间
    private String endtime;//结束时间
    /**
     * Captured once when the activity is created, so both pickers open on that day, not on the
     * date already shown in the text views.
     */
    private Calendar calendar=Calendar.getInstance();
    private Dialog dialog1=null;
    @Override
    protected void init() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
            String code = bundle.getString("areid");
            startime=bundle.getString("startime");
            endtime=bundle.getString("endtime");
            // A non-empty areid means a parent list opened this screen for one of its rows, so the
            // date bar is hidden and the dates from the extras are used as they are.
            if (!StringUtils.isEmpty(code)) {
                ll_time.setVisibility(View.GONE);
                getData(2, code);
            } else {
                getData(flag, areaID);
                ll_time.setVisibility(View.VISIBLE);
            }
        }
        // The first request is already in flight here; the success callback replaces array and
        // binds it again, so rows appear once the response arrives.
        array = new JSONArray();
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
        user = PreferencesUtil.getInstatnce(this).getUser(this);
    }

    @Event(R.id.ll_startime)
    private void setLl_startime(View view) {
        // Both values are read from the text views, so the comparison in the listener uses the
        // dates the user sees, not the extras from init.
        startime = txt_startime.getText().toString();
        endtime=txt_endtime.getText().toString();
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker dp, int year, int month,
                                  int dayOfMonth) {
                // DatePicker months are zero-based, so a picked month of 0 (January) is written as
                // 1, with no zero padding.
                String time=year + "-" + (month + 1) + "-" + dayOfMonth;
                long strtime= TimerHelper.getStringToDatesed(time);
                long endTime= TimerHelper.getStringToDatesed(endtime);
                // With no end date yet, the start is only displayed and nothing is sent; with one,
                // a start later than the end is rejected, while an equal day passes and reloads
                // the list.
                if(!StringUtils.isEmpty(endtime)){
                    if(strtime>endTime){
                        showCustomToast("结束时间应该大于开始时间");
                    }else{
                        txt_startime.setText(time);
                        txt_startime.setTextColor(Color.parseColor("#333333"));
                        getData(flag, areaID);
                    }
                }else{
                    txt_startime.setText(time);
                    txt_startime.setTextColor(Color.parseColor("#333333"));
                }

            }
        };

        dialog1 = new DatePickerDialog(this, dateListener, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();
    }

    @Event(R.id.ll_endtime)
    private void setLl_endtime(View view) {
        startime = txt_startime.getText().toString();
        endtime=txt_endtime.getText().toString();
        // An end date can only be picked after a start date, so the listener always has a start
        // value to parse.
        if (StringUtils.isEmpty(startime)) {
            showCustomToast("请选择开始时间!");
        } else {

            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {


                public void onDateSet(DatePicker dp, int year, int month,
                                      int dayOfMonth) {
                    String time=year + "-" + (month + 1) + "-" + dayOfMonth;
                    long strtime= TimerHelper.getStringToDatesed(startime);
                    long endTime= TimerHelper.getStringToDatesed(time);
                    // Only a start strictly later than the chosen end is rejected; picking the
                    // same day for both is accepted.
                    if(strtime>endTime){
                        showCustomToast("结束时间应该大于开始时间");
                    }else{
                        txt_endtime.setText(time);
                        txt_endtime.setTextColor(Color.parseColor("#333333"));
                        getData(flag, areaID);
                    }
                }
            };

            dialog1 = new DatePickerDialog(this, dateListener, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dialog1.show();
        }

    }

    /**
     * @param flag   1 查询市局 或者 区县下的所有企业机构
     *               2 代表查询 机构下的警员信息
     * @param areaId 公安机构的ID 当为1时 机构ID为空
     */
    private void getData(int flag, String areaId) {
        // For flag 1 the range comes from the date bar; for flag 2 the startime and endtime taken
        // from the extras in init are sent unchanged.
        if (flag == 1) {
            startime = txt_startime.getText().toString();
            endtime = txt_endtime.getText().toString();
        }
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("flag", flag + "");
        para.addBodyParameter("orgid", areaId);
        // The request always sends TH008 here; the enterpriseType extra is only forwarded to the
        // screens opened from the rows.
        para.addBodyParameter("enterpriseType", "TH008");
        para.addBodyParameter("sell_buy_Type", "");
        para.addBodyParameter("startTime",startime);
        para.addBodyParameter("endTime",endtime);
        HttpUtil.post(this, UrlConfig.POLICE_AREA, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                // onBindData reads the array field, so after the parsed response replaces it the
                // list must be given the new object as its data source.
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
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_tehang_area, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int i) {
        // Row i of whatever array the last successful response stored in the field.
        final JSONObject object = (JSONObject) array.get(i);
        MyViewHolder holder = (MyViewHolder) hoderView;
        holder.areaName.setText(object.getString("orgName"));
        holder.areaPeople.setText(object.getString("num"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row flag is compared as the string "true", so a missing flag or any other
                // value opens the police list instead.
                if ("true".equals(object.getString("flag"))) {
                    //如果等于ture的话 代表下一级还是区县的信息 否则就是查询该机构下的警员信息
                    Bundle bundle = new Bundle();
                    bundle.putString("areid", object.getString("code"));
                    bundle.putString("enterpriseType", enterpriseType);
                    // The dates are forwarded only when both are set; the child screen then sends
                    // them with its flag-2 request.
                    if(!StringUtils.isEmpty(startime)&&!StringUtils.isEmpty(endtime)){
                        bundle.putString("startime",startime);
                        bundle.putString("endtime",endtime);
                    }
                    startActivity(KezhangAreaListActivity.class, "印章刻字", bundle);
                } else {
                    Bundle bundle = new Bundle();
                    // flag "2" with dataorcompany "1" makes KezhangPoliceList post to POLICE_AREA,
                    // using this row's code as enterpriseRefId.
                    bundle.putString("flag", "2");
                    bundle.putString("dataorcompany", "1");
                    bundle.putString("areaID", object.getString("code"));
                    bundle.putString("enterpriseType", enterpriseType);
                    bundle.putString("startime",startime);
                    bundle.putString("endtime",endtime);
                    startActivity(KezhangPoliceList.class, "印章刻字", bundle);
                }

            }
        });
    }

    /**
     * Caches the name and count views; its own click handlers do nothing, because row taps are set
     * on itemView in onBindData.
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
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
