/*
 * Shows per-organisation counts (orgName, num) from POLICE_AREA and drills down through
 * organisations. Launch extras choose the level: a non-empty "areid" marks an inner level, which
 * hides the date bar and requests flag 2 for that organisation. Otherwise the screen is the top
 * level, which requests flag 1 with an empty area id and reads the date range from the two text
 * views. Tapping a row either opens this activity again for a child organisation or, for a leaf,
 * opens GaEnterpriseList with the same filters. The two date pickers check that the start does not
 * fall after the end before they reload.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.enterprisemployment;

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
public class EnterpriseAreaListActivity extends BaseAppActivity implements UITableViewDelegate {

    /**
     * A library wrapper; the inner support RecyclerView is reached through getRecyclerView to set
     * its layout manager.
     */
    @ViewInject(R.id.tehang_recyclerView)
    private RecyclerView recyclerView;//列表
    private JSONArray array;
    private String enterpriseType;//企业交易类型
    private String startime,endtime;//开始时间和结束时间
    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;
    @ViewInject(R.id.ll_startime)
    private RelativeLayout ll_startime;
    /**
     * Filled by splitting the type1 and conditionType extras at "="; the unsplit strings are what
     * get forwarded to GaEnterpriseList.
     */
    private String[] typearry,contype;//用于获取企业特殊行业
    private String type,conditionType,enterprisename;
    @ViewInject(R.id.txt_startime)
    private TextView txt_startime;
    @ViewInject(R.id.ll_endtime)
    private RelativeLayout ll_endime;
    @ViewInject(R.id.txt_endtime)
    private TextView txt_endtime;
    /**
     * Stays 1, so reloads from the date pickers always use the top-level request.
     */
    private int flag=1;
    /**
     * Empty, which is the org id sent for the top-level request.
     */
    private String areaID="";
    /**
     * Created once, so both pickers open on the date the activity was created.
     */
    private Calendar calendar =Calendar.getInstance();//日历对象
    private Dialog dialog1 = null;//日历对话框
    JSONObject user;

    @Override
    protected void init() {
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            //用于获取所选的特殊行业
            type=bundle.getString("type1");
            if(!StringUtils.isEmpty(type)){
                typearry=type.split("=");
            }
            conditionType=bundle.getString("conditionType");
            if(!StringUtils.isEmpty(conditionType)){
                contype=conditionType.split("=");
            }
            enterpriseType=bundle.getString("enterpriseType");
            enterprisename=bundle.getString("name");

           String code=bundle.getString("areid");//机构id
            startime=bundle.getString("startime");
            endtime=bundle.getString("endtime");
            // A non-empty org code means a drilled-down level, which uses the dates passed in the
            // extras rather than the hidden date bar.
            if(!StringUtils.isEmpty(code)){//表示内部
                ll_time.setVisibility(View.GONE);
                getData(2,code);
            }else{
                getData(flag,areaID);//表示顶部
                ll_time.setVisibility(View.VISIBLE);
            }
        }

        array=new JSONArray();
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this,1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
        user=PreferencesUtil.getInstatnce(this).getUser(this);

    }

    @Event(R.id.ll_startime)
    private void setLl_startime(View view){//开始时间
        // Both texts are read when the dialog opens, so the listener compares against the end date
        // shown at that moment.
        startime=txt_startime.getText().toString();
        endtime=txt_endtime.getText().toString();
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, hence +1. There is no zero padding, so the 5th
                // day of March gives year-3-5.
                String time=year+"-"+(month+1)+"-"+dayOfMonth;
                long start=TimerHelper.getStringToDatesed(time);
                long end=TimerHelper.getStringToDatesed(endtime);
                // With no end date yet, the start is only displayed. A reload happens once both
                // dates exist and start is not after end; equal dates are accepted.
                if(StringUtils.isEmpty(endtime)){
                    txt_startime.setText(time);
                    txt_startime.setTextColor(Color.parseColor("#333333"));
                }else{
                    if(start>end){
                        showCustomToast("结束时间应该大于开始时间");

                    }else{
                        txt_startime.setText(time);
                        txt_startime.setTextColor(Color.parseColor("#333333"));
                        getData(flag,areaID);
                    }
                }


            }
        };
        dialog1 = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();

    }

    @Event(R.id.ll_endtime)
    private void setLl_endtime(View view){//结束时间
        startime=txt_startime.getText().toString();
        endtime=txt_endtime.getText().toString();
        // An end date can only be picked after a start date exists.
        if(StringUtils.isEmpty(startime)){
            showCustomToast("请选择开始时间!");
        }else{
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                    String time=year+"-"+(month+1)+"-"+dayOfMonth;
                    // startime is the field read when this dialog opened.
                    long start=TimerHelper.getStringToDatesed(startime);
                    long end=TimerHelper.getStringToDatesed(time);
                    if(start>end){
                        showCustomToast("结束时间应该大于开始时间");

                    }else{
                        txt_endtime.setText(time);
                        txt_endtime.setTextColor(Color.parseColor("#333333"));
                        getData(flag,areaID);

                    }
                }
            };
            dialog1 = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)
                    , calendar.get(Calendar.DAY_OF_MONTH));
            dialog1.show();
        }
    }

    private void getData(int flag,String areaId){
        // Only flag 1 refreshes the dates from the text views; flag 2 sends the dates received in
        // the launch extras.
        if(flag==1){
            startime=txt_startime.getText().toString();
            endtime=txt_endtime.getText().toString();
        }
        EGRequestParams para=new EGRequestParams();
        // Sent as a string, like every body parameter here.
        para.addBodyParameter("flag",flag+"");//1表示顶部2表示获取机构列表
        para.addBodyParameter("orgid",areaId);//机构id
        para.addBodyParameter("enterpriseType",enterpriseType);//企业类型
        // Always sent empty.
        para.addBodyParameter("sell_buy_Type","");//交易类型
        para.addBodyParameter("startTime",startime);
        para.addBodyParameter("endTime",endtime);

        HttpUtil.post(this, UrlConfig.POLICE_AREA, para,new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // The old array is cleared and then replaced by the parsed reply, so the data
                // source must be set again; onBindData reads the field array.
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
                // The string "true" marks an organisation with sub-organisations, which opens
                // another level of this screen; anything else, including a missing flag, opens
                // GaEnterpriseList.
                String s=object.getString("flag");
                if("true".equals(s)){
                    Bundle bundle=new Bundle();
                    bundle.putString("areid",object.getString("code"));//机构号
                    bundle.putString("enterpriseType",enterpriseType);//企业类型
                    bundle.putString("name",enterprisename);//企业名称
                    // Dates go to the child level only when both are set, so there the
                    // StringUtils.isEmpty checks see nulls otherwise.
                    if(!StringUtils.isEmpty(startime)&&!StringUtils.isEmpty(endtime)){//开始时间和结束时间
                        bundle.putString("startime",startime);
                        bundle.putString("endtime",endtime);
                    }

                    startActivity(EnterpriseAreaListActivity.class,enterprisename,bundle);
                }else{
                    Bundle bundle=new Bundle();
                    // The leaf list receives flag "2", dataorcompany "1", the row's code as areaID
                    // and the current filters, including the unsplit type strings.
                    bundle.putString("flag","2");
                    bundle.putString("dataorcompany", "1");
                    bundle.putString("areaID",object.getString("code"));
                    bundle.putString("enterpriseType",enterpriseType);
                    bundle.putString("startime",startime);
                    bundle.putString("endtime",endtime);
                    bundle.putString("type1",type);
                    bundle.putString("conditionType",conditionType);
                    startActivity(GaEnterpriseList.class,enterprisename,bundle);
                }
            }
        });
    }

    private class MyViewHolder extends BaseViewHolder {
        /**
         * Bound in onBindData with the row's organisation name and count.
         */
        private TextView areaName,areaPeople;

        public MyViewHolder(View itemView) {
            super(itemView);
            areaName=(TextView)itemView.findViewById(R.id.areaName);
            areaPeople= (TextView) itemView.findViewById(R.id.areaPeople);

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
