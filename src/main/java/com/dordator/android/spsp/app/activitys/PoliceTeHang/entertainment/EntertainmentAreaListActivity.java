/*
 * Shows a list of areas, or of units when an area code is passed in, with a count per row, fetched
 * from the POLICE_YULEAREA endpoint and filtered by enterprise type and a date range. init reads
 * the launch bundle and runs the first query: with an "areid" code it queries units (flag 2) and
 * hides the time bar, otherwise it queries areas (flag 1) with an empty org id. Three preset
 * buttons and two date pickers write the range into txt_startime and txt_endtime, and every change
 * calls getData again. getData replaces the shared array that onBindData reads. A row tap either
 * reopens this activity for that row's code or opens EntertainmentList, passing the current range
 * along.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.entertainment;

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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 行业选择区域
 */

@ContentView(R.layout.compolicetehang_list)
public class EntertainmentAreaListActivity extends BaseAppActivity implements UITableViewDelegate {
    /**
     * Never reassigned in this class, so the preset and picker calls that pass it always send flag
     * 1.
     */
    private int flag = 1;  //flag 标志，1：区域查询；2：单位列表。
    private String enterpriseType;
    /**
     * Shared by getData and onBindData; each successful response replaces this reference with the
     * newly parsed array.
     */
    private JSONArray array;
    /**
     * Area code from the "areid" extra; when non-empty, the preset buttons query units (flag 2)
     * for it instead of areas.
     */
    private String code;
    /**
     * Stays empty here, so every area query sends an empty orgid.
     */
    private String areaID = "";
    /**
     * Today as yyyy-MM-dd, computed once in init and used as the end of every preset range.
     */
    private String time;
    private Calendar c;
    /**
     * Captured once in init; each preset counts back from this moment, not from the time of the
     * tap.
     */
    private Date date;
    private SimpleDateFormat format;
    @ViewInject(R.id.areaName)
    private TextView areaName;
    @ViewInject(R.id.areanum)
    private TextView areanum;
    @ViewInject(R.id.common_police_area_month)
    private TextView common_police_area_month;//近一月
    @ViewInject(R.id.common_police_area_quarter)
    private TextView common_police_area_quarter;//近半年
    @ViewInject(R.id.common_police_area_year)
    private TextView common_police_area_year;//近一年
    @ViewInject(R.id.tehang_recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.ll_startime)
    private RelativeLayout ll_startime; //开始时间
    @ViewInject(R.id.ll_endtime)
    private RelativeLayout ll_endime; //结束时间

    @ViewInject(R.id.rl_zuzhi)
    private RelativeLayout rl_zuzhi;

    @ViewInject(R.id.txt_startime)
    private TextView txt_startime;  //开始时间
    @ViewInject(R.id.txt_endtime)
    private TextView txt_endtime;  //结束时间
    /**
     * Values sent by getData. Flag-1 queries refresh them from the text views, but flag-2 queries
     * send them unchanged.
     */
    private String startime;  //开始时间
    private String endtime;  //结束时间

    JSONObject user;
    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;

    /**
     * Captured when the activity is created; both date pickers open on this date, whatever range
     * is shown.
     */
    private Calendar calendar = Calendar.getInstance();// 获取日期
    private Dialog dialog1 = null;

    /**
     * Selection state of the month, half-year and year buttons: 1 means not selected, 0 means
     * selected. Selecting one button resets the other two to 1.
     */
    private int flags1=1;
    private int flags2=1;
    private int flags3=1;

    @Override
    protected void init() {
        recyclerView.setTextViewMessage("暂无娱乐场所信息！");
        Bundle bundle = this.getIntent().getExtras();
        date = new Date();
        format = new SimpleDateFormat("yyyy-MM-dd");
        c = Calendar.getInstance();
        time = format.format(date);

        // The year button is highlighted here and marked selected, so the first tap on it clears
        // the range.
        common_police_area_year.setBackgroundResource(R.drawable.select_orange_bg);
        common_police_area_year.setTextColor(0xFFFF812C);
        // Setting this to 0 makes the year button count as selected, matching the one-year default
        // range written below.
        flags3 = 0;
        //今天时间设为默认的结束时间
        txt_endtime.setText(time);
        //默认开始时间默认为一年前
        c.setTime(date);
        // Counts back one year from today, so the default range is the same as the year preset.
        c.add(Calendar.YEAR, -1);
        Date m = c.getTime();
        String mon = format.format(m);
        txt_startime.setText(mon);

        // Without extras no request is made here; the list stays empty until a preset or a picker
        // calls getData.
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
            code = bundle.getString("areid");
            startime = bundle.getString("startime");
            endtime = bundle.getString("endtime");

            // Missing extras become empty strings rather than null.
            if (startime == null) {
                startime = "";
            }
            endtime = bundle.getString("endtime");
            if (endtime == null) {
                endtime = "";
            }
            // With a code, only units under it are listed and the date bar is hidden, so the range
            // comes only from the extras.
            if (!StringUtils.isEmpty(code)) {   //从首页过来直接查单位
                ll_time.setVisibility(View.GONE);
                getData(2, code); //查询单位
            } else {
                // Users with authLevel "3" never get this call, so the bar keeps whatever
                // visibility the layout gives it.
                if (!PreferencesUtil.getInstatnce(this).getString("authLevel").equals("3"))
                    ll_time.setVisibility(View.VISIBLE);
                getData(flag, areaID); //查询区域
            }
        }
        // Created after the first getData call; the success callback later replaces this reference
        // and resets the data source itself.
        array = new JSONArray();
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);

        user = PreferencesUtil.getInstatnce(this).getUser(this);

    }

    /**
     * 近一月
     *
     * @param view
     */
    @Event(R.id.common_police_area_month)
    private void month_select(View view) {
        // When unselected, this selects the month preset; when already selected, the else branch
        // clears the range instead.
        if(flags1==1){
            common_police_area_month.setBackgroundResource(R.drawable.select_orange_bg);
            common_police_area_month.setTextColor(0xFFFF812C);

            common_police_area_quarter.setTextColor(0xFF50A2EE);
            common_police_area_year.setTextColor(0xFF50A2EE);

            common_police_area_year.setBackgroundResource(R.drawable.gray_rect_bg);
            common_police_area_quarter.setBackgroundResource(R.drawable.gray_rect_bg);

            flags1=0;
            flags2=1;
            flags3=1;

            //今天时间设为默认的结束时间
            txt_endtime.setText(time);
            format = new SimpleDateFormat("yyyy-MM-dd");
            c = Calendar.getInstance();
            //默认默认为一月前
            c.setTime(date);
            // Calendar.add keeps the date valid, so counting back one month from the 31st into a
            // 30-day month lands on the 30th.
            c.add(Calendar.MONTH, -1);
            Date m = c.getTime();
            String mon = format.format(m);
            txt_startime.setText(mon);
        }else {
            // Deselecting clears both dates, so the next area query sends an empty start and end.
            common_police_area_month.setBackgroundResource(R.drawable.gray_rect_bg);
            common_police_area_month.setTextColor(0xFF50A2EE);
            flags1=1;
            txt_startime.setText("");
            txt_endtime.setText("");
        }

        // For unit queries getData sends the startime and endtime fields, not the texts just set
        // above.
        if (!StringUtils.isEmpty(code))   //从首页过来直接查单位
            getData(2, code); //查询单位
        else
            getData(flag, areaID); //查询区域
    }

    /**
     * 近半年
     *
     * @param view
     */
    @Event(R.id.common_police_area_quarter)
    private void quarter_select(View view) {
        if(flags2==1){
            common_police_area_quarter.setBackgroundResource(R.drawable.select_orange_bg);
            common_police_area_quarter.setTextColor(0xFFFF812C);

            common_police_area_month.setTextColor(0xFF50A2EE);
            common_police_area_year.setTextColor(0xFF50A2EE);

            common_police_area_month.setBackgroundResource(R.drawable.gray_rect_bg);
            common_police_area_year.setBackgroundResource(R.drawable.gray_rect_bg);

            flags2=0;
            flags1=1;
            flags3=1;

            //今天时间设为默认的结束时间
            txt_endtime.setText(time);
            format = new SimpleDateFormat("yyyy-MM-dd");
            c = Calendar.getInstance();
            //默认默认为半年前
            c.setTime(date);
            // Six months back gives the half-year range this button stands for.
            c.add(Calendar.MONTH, -6);
            Date m = c.getTime();
            String mon = format.format(m);
            txt_startime.setText(mon);
        }else {
            common_police_area_quarter.setBackgroundResource(R.drawable.gray_rect_bg);
            common_police_area_quarter.setTextColor(0xFF50A2EE);
            flags2=1;
            txt_endtime.setText("");
            txt_startime.setText("");
        }
        if (!StringUtils.isEmpty(code))   //从首页过来直接查单位
            getData(2, code); //查询单位
        else
            getData(flag, areaID); //查询区域
    }

    /**
     * 近一年
     *
     * @param view
     */
    @Event(R.id.common_police_area_year)
    private void year_select(View view) {
        // Selects the year preset, or clears the range if it is already selected.
        if(flags3==1){
            common_police_area_year.setBackgroundResource(R.drawable.select_orange_bg);
            common_police_area_year.setTextColor(0xFFFF812C);

            common_police_area_month.setTextColor(0xFF50A2EE);
            common_police_area_quarter.setTextColor(0xFF50A2EE);

            common_police_area_month.setBackgroundResource(R.drawable.gray_rect_bg);
            common_police_area_quarter.setBackgroundResource(R.drawable.gray_rect_bg);

            flags3=0;
            flags1=1;
            flags2=1;

            //今天时间设为默认的结束时间
            txt_endtime.setText(time);
            format = new SimpleDateFormat("yyyy-MM-dd");
            c = Calendar.getInstance();
            //默认默认为一年前
            c.setTime(date);
            c.add(Calendar.YEAR, -1);
            Date m = c.getTime();
            String mon = format.format(m);
            txt_startime.setText(mon);

        }else {
            common_police_area_year.setBackgroundResource(R.drawable.gray_rect_bg);
            common_police_area_year.setTextColor(0xFF50A2EE);
            flags3=1;
            txt_startime.setText("");
            txt_endtime.setText("");
        }
        if (!StringUtils.isEmpty(code))   //从首页过来直接查单位
            getData(2, code); //查询单位
        else
            getData(flag, areaID); //查询区域
    }

    @Event(R.id.ll_startime)
    private void setLl_startime(View view) {
        // Snapshots the shown dates; the listener compares the picked start with this end value,
        // not with a later one.
        startime = txt_startime.getText().toString();
        endtime = txt_endtime.getText().toString();
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1. The text is not zero-padded:
                // picker month 2, day 5 gives "-3-5" after the year, unlike the yyyy-MM-dd preset
                // text.
                String time = year + "-" + (month + 1) + "-" + dayOfMonth;
                long start = TimerHelper.getStringToDatesed(time);
                long end = TimerHelper.getStringToDatesed(endtime);
                // With no end date the start is only displayed; no query runs until an end is
                // chosen.
                if (StringUtils.isEmpty(endtime)) {
                    txt_startime.setText(time);
                    txt_startime.setTextColor(Color.parseColor("#333333"));
                } else if (start > end) {
                    showCustomToast("结束时间应该大于开始时间");
                } else {
                    txt_startime.setText(time);
                    txt_startime.setTextColor(Color.parseColor("#333333"));
                    getData(flag, areaID);
                }
            }
        };
        // 如果在android低版本中弹出的对话框样式不一致，参考第二个参数为new
        // DatePickerDialog之后的参数
        dialog1 = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();
    }

    @Event(R.id.ll_endtime)
    private void setLl_endtime(View view) {
        startime = txt_startime.getText().toString();
        endtime = txt_endtime.getText().toString();
        // An end date can be picked only after a start date exists.
        if (StringUtils.isEmpty(startime)) {
            showCustomToast("请选择开始时间!");
        } else {
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                    String time = year + "-" + (month + 1) + "-" + dayOfMonth;
                    long start = TimerHelper.getStringToDatesed(startime);
                    long end = TimerHelper.getStringToDatesed(time);
                    // The same ordering rule as the start picker: a later start than the new end
                    // is refused, equal days are accepted.
                    if (start > end) {
                        showCustomToast("结束时间应该大于开始时间");
                    } else {
                        txt_endtime.setText(time);
                        txt_endtime.setTextColor(Color.parseColor("#333333"));
                        getData(flag, areaID);
                    }
                }
            };
            // 如果在android低版本中弹出的对话框样式不一致，参考第二个参数为new
            // DatePickerDialog之后的参数
            dialog1 = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog1.show();
        }
    }

    private void getData(int flag, String areaId) {

        // Only area queries read the range from the text views; unit queries keep the field
        // values.
        if (flag == 1) {
            startime = txt_startime.getText().toString();
            endtime = txt_endtime.getText().toString();
        }
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("flag", flag + "");
        para.addBodyParameter("orgid", areaId);
        para.addBodyParameter("enterpriseType", enterpriseType);
        // Always sent empty.
        para.addBodyParameter("sell_buy_Type", "");
        para.addBodyParameter("startTime", startime);
        para.addBodyParameter("endTime", endtime);
        HttpUtil.post(this, UrlConfig.POLICE_YULEAREA, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                // Clears the previous array before swapping in the parsed one.
                array.clear();
                array = JSON.parseArray(response);
                recyclerView.setDataSource(array);
                // An empty result hides rl_zuzhi, and a result with rows shows it again.
                if (array.size() == 0) {
                    rl_zuzhi.setVisibility(View.GONE);
                } else {
                    rl_zuzhi.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void complete(String response) {

            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the item root's layout params from XML are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_tehang_area, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        // Each element is expected to be an object with orgName, num, code and flag.
        final JSONObject object = (JSONObject) this.array.get(position);
        MyViewHolder holder = (MyViewHolder) hoderView;
        holder.areaName.setText(object.getString("orgName"));
        holder.areaPeople.setText(object.getString("num"));

        String flag = object.getString("flag");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the string "true" takes this branch. It reopens this activity with the row
                // code as "areid", so the new screen queries units with flag 2 for that code.
                if ("true".equals(object.getString("flag"))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("areid", object.getString("code"));
                    bundle.putString("enterpriseType", enterpriseType);
                    // The range is forwarded only when both ends are non-empty; otherwise the new
                    // screen starts with empty dates.
                    if (!StringUtils.isEmpty(startime) && !StringUtils.isEmpty(endtime)) {
                        bundle.putString("startime", startime);
                        bundle.putString("endtime", endtime);
                    }

                    startActivity(com.dordator.android.spsp.app.activitys.PoliceTeHang.entertainment.EntertainmentAreaListActivity.class, "娱乐场所", bundle);
                } else {
                    // Any other flag value opens the unit list with flag "2", passing the row code
                    // as "areaID" and the range as is, even when empty.
                    Bundle bundle = new Bundle();
                    bundle.putString("flag", "2");
                    bundle.putString("areaID", object.getString("code"));
                    bundle.putString("startime", startime);
                    bundle.putString("endtime", endtime);
                    bundle.putString("enterpriseType", enterpriseType);
                    startActivity(EntertainmentList.class, "娱乐场所", bundle);
                }

            }
        });
    }

    /**
     * Row clicks are wired in onBindData, so this holder's own click handlers do nothing.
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
