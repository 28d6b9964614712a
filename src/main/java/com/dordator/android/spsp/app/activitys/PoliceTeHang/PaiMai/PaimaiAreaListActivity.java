/*
 * Lists areas with a count per area that the server returns for one enterprise type, optionally
 * limited to a date range. init reads the intent extras. If an area code ("areid") is present, it
 * hides the date row and loads with flag 2 for that code. Otherwise it loads with flag 1 and an
 * empty area and shows the date row. The two date pickers write their dates into txt_startime and
 * txt_endtime, and getData with flag 1 reads them back into startime and endtime before posting.
 * Tapping a row either opens this screen again one level down or opens PaimaiListPoliceActivity
 * for that area, passing on the enterprise type, name and dates.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.PaiMai;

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
public class PaimaiAreaListActivity extends BaseAppActivity  implements  UITableViewDelegate{
    @ViewInject(R.id.tehang_recyclerView)
    private RecyclerView recyclerView;
    /**
     * Rows from the last successful response, read by position in onBindData. Each success
     * replaces the object, so the recycler must be handed the new reference.
     */
    private JSONArray array;
    /**
     * Stays 1 in this class. Reloads triggered by the date pickers pass it together with the empty
     * areaID, while getData's own parameter shadows it with 2 when an area code arrived.
     */
    private int flag=1;
    private String areaID="";
    private String type;
    private String enterpriseType;
    private String enterprisename;
    private int ispaimai;
    private String[] typearry;
    JSONObject user;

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
     * Captured once when the activity is created, so both pickers open on that date rather than on
     * a date already chosen.
     */
    private Calendar calendar = Calendar.getInstance();
    private Dialog dialog1 = null;
    private String startime;
    private String endtime;


    @Override
    protected void init() {
       Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            enterpriseType=bundle.getString("enterpriseType");
            enterprisename=bundle.getString("name");
            String code=bundle.getString("areid");
            startime=bundle.getString("startime");
            endtime=bundle.getString("endtime");

            // A non-empty code means this screen was opened from a row tap. The dates then come
            // from the extras, which getData with flag 2 uses without reading the text views.
            if(!StringUtils.isEmpty(code)){
                ll_time.setVisibility(View.GONE);
               getData(2,code);
            }else{
                getData(flag,areaID);
                ll_time.setVisibility(View.VISIBLE);
            }
        }

        // Created after the request is posted. The success callback replaces it with the parsed
        // response anyway.
        array=new JSONArray();
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this,1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);

        user= PreferencesUtil.getInstatnce(this).getUser(this);

    }

    @Event(R.id.ll_startime)
    private  void  setLl_startime(View view){

        // Snapshots both labels when the picker opens, so the listener compares against the end
        // date shown at that moment.
        startime=txt_startime.getText().toString();
        endtime=txt_endtime.getText().toString();

        DatePickerDialog.OnDateSetListener dateListener  = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                // DatePicker months are 0-based, hence the +1. Parts are not zero-padded, so the
                // 5th of March becomes "year-3-5".
                String time=year + "-" + (month + 1) + "-" + dayOfMonth;
                long startTime= TimerHelper.getStringToDatesed(time);
                long endTime=TimerHelper.getStringToDatesed(endtime);
                // The start date is checked against the end date only when an end date exists. For
                // example, with the end on the 5th, picking the 10th of the same month gives
                // startTime > endTime: the toast shows, the label is unchanged and nothing
                // reloads. With no end date yet, the start is stored without a reload.
                if(!StringUtils.isEmpty(endtime)){
                    if(startTime>endTime){

                        showCustomToast("结束时间应该大于开始时间");

                    }else {
                        txt_startime.setText(time);
                        txt_startime.setTextColor(Color.parseColor("#333333"));
                        getData(flag, areaID);
                    }
                }else {
                    txt_startime.setText(time);
                    txt_startime.setTextColor(Color.parseColor("#333333"));
                }

            }

        };
        // 显示日期选择对话框
        dialog1 = new DatePickerDialog(this, dateListener, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));

        dialog1.show();


    }
    @Event(R.id.ll_endtime)
    private  void  setLl_endtime(View view){
        startime=txt_startime.getText().toString();
        endtime=txt_endtime.getText().toString();
        // An end date cannot be chosen before a start date exists, because the comparison below
        // needs one.
        if(StringUtils.isEmpty(startime)){
            showCustomToast("请选择开始时间!");
            return;
        }

        DatePickerDialog.OnDateSetListener dateListener  = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {

                String time=year + "-" + (month + 1) + "-" + dayOfMonth;
                long startTime= TimerHelper.getStringToDatesed(startime);
                long endTime=TimerHelper.getStringToDatesed(time);
                // Equal dates pass this check, so a one-day range is allowed and triggers a
                // reload.
                if(startTime>endTime){

                    showCustomToast("结束时间应该大于开始时间");

                }else {
                    txt_endtime.setText(time);
                    txt_endtime.setTextColor(Color.parseColor("#333333"));
                    getData(flag, areaID);
                }
            }

        };
        // 显示日期选择对话框
        dialog1 = new DatePickerDialog(this, dateListener, calendar
                .get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
                .get(Calendar.DAY_OF_MONTH));

        dialog1.show();

    }

    private  void  getData(int flag,String areaID){
        // Only mode 1 takes its range from the labels. Mode 2 keeps the startime and endtime
        // fields as set from the extras, which may be null.
        if(flag==1){
            startime=txt_startime.getText().toString();
            endtime=txt_endtime.getText().toString();
        }

        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("flag",flag+"");
        para.addBodyParameter("orgid",areaID);
        para.addBodyParameter("enterpriseType",enterpriseType);
        para.addBodyParameter("sell_buy_Type","");
        para.addBodyParameter("startTime",startime);
        para.addBodyParameter("endTime",endtime);

        // Posts to POLICE_AREA with an empty sell_buy_Type. complete does nothing, so a failed
        // request leaves the current rows in place.
        HttpUtil.post(this, UrlConfig.POLICE_AREA, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                array.clear();
                // parseArray returns a new array, so setDataSource must be called again, or
                // onBindData and the recycler would read different lists.
                array=JSON.parseArray(str);
                recyclerView.setDataSource(array);
            }

            @Override
            public void complete(String str) {
            }
        });

    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(this).inflate(R.layout.list_item_tehang_area,null,false);
        MyViewHolder holder=new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int i) {
        // Each row object supplies orgName and num for display, plus flag and code for navigation.
        final JSONObject object= (JSONObject) array.get(i);
        MyViewHolder holder= (MyViewHolder) hoderView;
        holder.areaName.setText(object.getString("orgName"));
        holder.areaPeople.setText(object.getString("num"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the string value, so a missing flag or any value other than "true"
                // takes the else branch.
                if("true".equals(object.getString("flag"))){
                    Bundle bundle=new Bundle();
                    bundle.putString("areid",object.getString("code"));
                    bundle.putString("enterpriseType",enterpriseType);
                    bundle.putString("name",enterprisename);
                    // Dates are forwarded only as a pair. Without them the child screen posts null
                    // dates, because it hides its date row and never reads the labels.
                    if(!StringUtils.isEmpty(startime)&&!StringUtils.isEmpty(endtime)){
                        bundle.putString("startime",startime);
                        bundle.putString("endtime",endtime);
                    }
                    startActivity(PaimaiAreaListActivity.class,enterprisename,bundle);
                }else{
                    Bundle bundle=new Bundle();
                    // The target screen receives flag "2" and dataorcompany "1" as strings. The
                    // dates are forwarded even when empty or null.
                    bundle.putString("flag","2");
                    bundle.putString("dataorcompany", "1");
                    bundle.putString("areaID",object.getString("code"));
                    bundle.putString("enterpriseType",enterpriseType);
                    bundle.putString("startime",startime);
                    bundle.putString("endtime",endtime);
                    startActivity(PaimaiListPoliceActivity.class,enterprisename,bundle);
                }

            }
        });
    }

    /**
     * Holds the name and count views of one row. Its click and long-click handlers do nothing,
     * because row clicks are set in onBindData.
     */
    private  class  MyViewHolder extends  BaseViewHolder{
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
