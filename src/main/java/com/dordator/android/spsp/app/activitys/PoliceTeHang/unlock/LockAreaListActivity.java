/*
 * Lists areas with a count per area, fetched from POLICE_AREA and optionally filtered by a date
 * range. When started with an "areid" extra it works in drill-down mode: it hides the date filter
 * and requests with flag 2, that code, and the dates passed in. Otherwise it requests with flag 1
 * and an empty area, reading the dates from the two text views, which the date pickers validate
 * before they refetch. Tapping a row whose "flag" is "true" opens another instance of this screen
 * for that area's code; tapping any other row opens UnlockListActivity.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.unlock;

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

/*
公安 - 开锁辖区列表
 */
@ContentView(R.layout.compolicetehang_list)
public class LockAreaListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.tehang_recyclerView)
    private RecyclerView recyclerView;

    /**
     * The rows currently shown; each response replaces this field with a newly parsed array, which
     * is then rebound to the RecyclerView.
     */
    private JSONArray array;

    /**
     * Passed through unchanged to every request and to both kinds of child screen.
     */
    private String enterpriseType;


    @ViewInject(R.id.ll_startime)
    private RelativeLayout ll_startime;

    @ViewInject(R.id.txt_startime)
    private TextView txt_startime;

    @ViewInject(R.id.txt_endtime)
    private TextView txt_endtime;


    @ViewInject(R.id.ll_endtime)
    private RelativeLayout ll_endime;

    /**
     * Sent as startTime and endTime. In flag-1 requests they are re-read from the text views; in
     * drill-down mode they come from the extras, and they are null when those keys are absent.
     */
    private String startime;
    private String endtime;

    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;
    /**
     * Never changed in this class, so both date pickers always request with flag 1 and areaID "".
     */
    private int flag =1;
    private String  areaID = "";


    private Dialog dialog1 = null;
    /**
     * Created once, so each picker opens on the date the activity was created.
     */
    private Calendar calendar = Calendar.getInstance();

    JSONObject user;


    @Override
    protected void init() {
        // With no extras at all, no request is sent; only the list is set up.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");

            String code = bundle.getString("areid");

            startime =  bundle.getString("startime");
            endtime =  bundle.getString("endtime");

            // A non-empty area code switches to drill-down mode, which uses flag 2 and the dates
            // passed in.
            if(!StringUtils.isEmpty(code))
            {
                ll_time.setVisibility(View.GONE);
                getData(2,code);
            }
            else {
                getData(flag,areaID);
                ll_time.setVisibility(View.VISIBLE);
            }
        }
        array = new JSONArray();


        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);

        user= PreferencesUtil.getInstatnce(this).getUser(this);


    }


    @Event(R.id.ll_startime)
    private void setLl_startime(View view){

        // Re-reading both texts lets the listener compare against the dates shown now.
        startime = txt_startime.getText().toString();
        endtime = txt_endtime.getText().toString();

        DatePickerDialog.OnDateSetListener dateListener=new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, hence the +1; month 2 becomes "3", with no
                // zero padding on month or day.
                String time = year+ "-"+(month+1)+"-"+dayOfMonth;

                long start = TimerHelper.getStringToDatesed(time);
                long end = TimerHelper.getStringToDatesed(endtime);

                // With no end date yet, the start date is only set and no request is sent.
                if(StringUtils.isEmpty(endtime)){
                    txt_startime.setText(time);
                    txt_startime.setTextColor(Color.parseColor("#333333"));
                }
                else if(start>end){
                    showCustomToast("结束时间应该大于开始时间");
                }else {
                    txt_startime.setText(time);
                    txt_startime.setTextColor(Color.parseColor("#333333"));

                    // A request is sent only once both ends of the range are set.
                    getData(flag,areaID);
                }
            }
        };
        dialog1 = new DatePickerDialog(this,dateListener,calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();
    }

    @Event(R.id.ll_endtime)
    private void setLl_endtime(View view){

        startime = txt_startime.getText().toString();
        endtime = txt_endtime.getText().toString();

        // The end date cannot be picked until a start date exists.
        if(StringUtils.isEmpty(startime)){
            showCustomToast("请选择开始时间!");
            return;
        }

        DatePickerDialog.OnDateSetListener dateListener1=new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {


                String time = year+ "-"+(month+1)+"-"+dayOfMonth;

                long start = TimerHelper.getStringToDatesed(startime);
                long end = TimerHelper.getStringToDatesed(time);

                // Equal start and end dates are accepted, giving a one-day range.
                if(start>end){
                    showCustomToast("结束时间应该大于开始时间");
                }else {
                    txt_endtime.setText(time);
                    txt_endtime.setTextColor(Color.parseColor("#333333"));

                    getData(flag,areaID);
                }
            }
        };
        dialog1 = new DatePickerDialog(this,dateListener1,calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();
    }

    private void getData(int flag,String areaId) {

        // A flag-2 request keeps the extras' dates instead of the text views, which stay hidden in
        // that mode.
        if(flag==1){
            startime= txt_startime.getText().toString();
            endtime = txt_endtime.getText().toString();
        }

        EGRequestParams para = new EGRequestParams();

        // The flag is sent as the string "1" or "2".
        para.addBodyParameter("flag", flag+"");
        para.addBodyParameter("orgid", areaId);
        para.addBodyParameter("enterpriseType", enterpriseType);
        para.addBodyParameter("sell_buy_Type", "");

        para.addBodyParameter("startTime", startime);
        para.addBodyParameter("endTime", endtime);

        HttpUtil.post(this, UrlConfig.POLICE_AREA, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                // The old rows are cleared, then the field points to the parsed response, so the
                // rebind below is needed for the adapter to see the new object.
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
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_tehang_area, null, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, final  int i) {

        final JSONObject object = (JSONObject) array.get(i);
        MyViewHolder holder = (MyViewHolder) hoderView;

        // Each row shows orgName as the area and num as its count.
        holder.areaName.setText(object.getString("orgName"));
        holder.areaPeople.setText(object.getString("num"));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // A "true" flag opens this same screen with the row's code as "areid", which puts
                // the child into drill-down mode; deeper levels repeat this step.
                if("true".equals(object.getString("flag"))){
                    Bundle bundle = new Bundle();
                    bundle.putString("areid",object.getString("code"));
                    bundle.putString("enterpriseType", enterpriseType );

                    // Dates are forwarded only when both are non-empty; otherwise the child's
                    // start and end values are null.
                    if(!StringUtils.isEmpty(startime)&&!StringUtils.isEmpty(endtime) ){
                        bundle.putString("startime",startime);
                        bundle.putString("endtime", endtime);
                    }

                    startActivity(LockAreaListActivity.class, "开锁", bundle);
                }
                else {
                    // Any other row opens the unlock list with flag "2", dataorcompany "1", the
                    // row's code as areaID, and the current dates even when they are empty.
                    Bundle bundle = new Bundle();
                    bundle.putString("flag","2");
                    bundle.putString("dataorcompany", "1");
                    bundle.putString("areaID",object.getString("code"));

                    bundle.putString("startime", startime);
                    bundle.putString("enterpriseType", enterpriseType);
                    bundle.putString("endtime",endtime);

                    startActivity(UnlockListActivity.class,"开锁",bundle);
                }
            }
        });
    }

    /**
     * Its own click handlers do nothing; row taps are handled by the listener set in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {
        private  TextView areaName;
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
