/*
 * Lists areas with a count for each, for junk-goods trades, and lets the user drill down. A
 * first-level screen, opened with no "areid" extra, shows start and end date pickers and queries
 * with level flag 1, an empty org id and the dates shown on screen. A drill-down screen hides the
 * pickers and queries level 2 with the passed area code and dates. getData posts the level, org
 * id, enterprise type and dates to the area endpoint and swaps the list's array for the reply.
 * Tapping an area whose "flag" is "true" reopens this screen for that area; any other area opens
 * JunksListPoliceActivity. Picking a date queries again once both dates are set and the start is
 * not after the end.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.junks;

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
 * 功能模块：废旧物品地域列表
 */
@ContentView(R.layout.compolicetehang_list)
public class JunksAreaListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.tehang_recyclerView)
    private  RecyclerView recyclerView;
    @ViewInject(R.id.txt_startime)
    private TextView txt_startime;
    @ViewInject(R.id.txt_endtime)
    private TextView txt_endtime;
    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;
    @ViewInject(R.id.ll_startime)
    private RelativeLayout ll_startime;
    @ViewInject(R.id.ll_endtime)
    private RelativeLayout ll_endime;

    private JSONArray array;
    JSONObject user;
    private int flag=1; //查询的级别
    private String areaID="";
    private String startime;
    private String endtime;
    private String enterpriseType;
    @Override
    protected void init() {
        // With no extras at all, no request is made and the list stays empty.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
             enterpriseType=bundle.getString("enterpriseType");
             String code=bundle.getString("areid");
             startime=bundle.getString("startime");
            endtime=bundle.getString("endtime");
            // A non-empty code means this screen was opened from a parent area's row.
            if(!StringUtils.isEmpty(code)){
               ll_time.setVisibility(View.GONE);
                //表示有上一级的查询
                getData(2,code);
            }else{
                getData(flag,areaID);
                ll_time.setVisibility(View.VISIBLE);
            }
        }
        array=new JSONArray();
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
        user=PreferencesUtil.getInstatnce(this).getUser(this);
    }
    @Event(R.id.ll_startime)
    private void setLl_startime(View view){
        // Captures the end date now shown, so the listener compares against it.
        startime=txt_startime.getText().toString();
        endtime=txt_endtime.getText().toString();
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    // DatePicker months are zero-based, hence +1; month index 2 and day 5 give
                    // "…-3-5", without zero padding.
                    String dateTime=year+"-"+(month+1)+"-"+dayOfMonth;
                    long s1=TimerHelper.getStringToDatesed(dateTime);//开始时间。
                    long s2=TimerHelper.getStringToDatesed(endtime);//结束时间
                    // Without an end date the start is only displayed and no query is sent; a pick
                    // equal to the end date is accepted.
                    if(!(StringUtils.isEmpty(endtime))){
                        if(s1>s2){
                            showCustomToast("结束时间应该大于开始时间");
                        }else{
                            txt_startime.setText(dateTime);
                            txt_startime.setTextColor(Color.parseColor("#333333"));
                            getData(flag,areaID);
                        }
                    }else{
                        txt_startime.setText(dateTime);
                        txt_startime.setTextColor(Color.parseColor("#333333"));
                    }
            }
        };
        // Each dialog opens at the date captured when the activity was created, not at the
        // previously chosen date.
        dialog1 = new DatePickerDialog(this, dateListener ,calendar.get(Calendar.YEAR) , calendar.get(Calendar.MONTH) , calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();
    }
    private Calendar calendar=Calendar.getInstance();// 通过Calendar获得系统时间
    private Dialog dialog1 = null;
    @Event(R.id.ll_endtime)
    private void setLl_endtime(View view){
        startime=txt_startime.getText().toString();
        endtime=txt_endtime.getText().toString();
        // The end date can be picked only after a start date is shown.
        if(StringUtils.isEmpty(startime)){
            showCustomToast("请选择开始时间!");
        }else{
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    String dateTime=year+"-"+(month+1)+"-"+dayOfMonth;
                    long s1=TimerHelper.getStringToDatesed(startime);//开始时间。
                    long s2=TimerHelper.getStringToDatesed(dateTime);//结束时间
                    // Only a start strictly later than the end is refused, so equal dates pass.
                    if(s1>s2){
                        showCustomToast("结束时间应该大于开始时间");
                    }else{
                        txt_endtime.setText(dateTime);
                        txt_endtime.setTextColor(Color.parseColor("#333333"));
                        // flag is never reassigned in this class, so this is always a level-1
                        // query with an empty org id.
                        getData(flag,areaID);
                    }
                }
            };
            dialog1 = new DatePickerDialog(this, dateListener ,calendar.get(Calendar.YEAR) , calendar.get(Calendar.MONTH) , calendar.get(Calendar.DAY_OF_MONTH));
            dialog1.show();
        }
    }

    private void getData(final int flag,String areaId){
        // Only a first-level query reads the dates from the pickers; other levels send the values
        // held in the fields.
        if(flag==1){
            //第一级的请求允许设置时间
            startime=txt_startime.getText().toString();
            endtime=txt_endtime.getText().toString();
        }
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("flag",""+flag);
        para.addBodyParameter("orgid",areaId);
        para.addBodyParameter("enterpriseType",enterpriseType);
        // This parameter is always sent empty.
        para.addBodyParameter("sell_buy_Type","");
        para.addBodyParameter("startTime",startime);
        para.addBodyParameter("endTime",endtime);
        HttpUtil.post(this, UrlConfig.POLICE_AREA,para , new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // The old array is cleared, then the field is pointed at the parsed reply;
                // setDataSource is needed because onBindData reads the field, which now refers to
                // a new array.
                array.clear();
                array=JSON.parseArray(result);
                recyclerView.setDataSource(array);
            }

            @Override
            public void complete(String result) {

            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(this).inflate(R.layout.list_item_tehang_area,null,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int i) {
        // Each reply item supplies "orgName" and "num" for display, and "flag" and "code" for
        // navigation.
        final JSONObject object=(JSONObject)array.get(i);
        MyViewHolder holder=(MyViewHolder)hoderView;
        holder.areaName.setText(object.getString("orgName"));
        holder.areaPeople.setText(object.getString("num"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any value other than the string "true", including a missing flag, takes the else
                // branch to the trade list.
                if("true".equals(object.getString("flag"))){
                    Bundle bundle=new Bundle();
                    bundle.putString("areid",object.getString("code"));
                    bundle.putString("enterpriseType",enterpriseType);
                    //startime 和 endtime 往下传递给 JunksAreaListActivity，根据这两个时间查区域列表
                    if(!StringUtils.isEmpty(startime)&&!StringUtils.isEmpty(endtime)){
                        bundle.putString("startime", startime);
                        bundle.putString("endtime", endtime);
                    }
                    startActivity(JunksAreaListActivity.class, "废旧物品", bundle);
                } else {
                    Bundle bundle=new Bundle();
                    // The trade list always gets level "2" and "dataorcompany" "1" here, with the
                    // tapped area's code.
                    bundle.putString("flag", "2");//这里定死
                    bundle.putString("dataorcompany", "1");
                    bundle.putString("areaID", object.getString("code"));
                    // Unlike the drill-down branch, the dates are passed even when empty.
                    bundle.putString("startime",startime);
                    bundle.putString("endtime",endtime);
                    bundle.putString("enterpriseType",enterpriseType);
                    startActivity(JunksListPoliceActivity.class, "废旧物品", bundle);
                }
            }
        });
    }

    /**
     * Holds the name and count views for one row; taps are handled by the listener set on itemView
     * in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder{
        private TextView areaName;
        private TextView areaPeople;
        public MyViewHolder(View itemView) {
            super(itemView);
            areaName=(TextView)itemView.findViewById(R.id.areaName);
            areaPeople=(TextView)itemView.findViewById(R.id.areaPeople);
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
