/*
 * Shows a one-column list of areas with a count per area, posted for enterprise type TH004 to the
 * police-area endpoint and optionally narrowed by a start and end date. Started without an area
 * code, it shows the date row and queries the top level with flag 1. Started with an "areid"
 * extra, it hides the date row and queries that area's children with flag 2 and the dates it was
 * given. Tapping a row opens either another copy of this screen one level down or JewelryList for
 * that area. The date pickers write into the two text views, which getData re-reads whenever flag
 * is 1.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.jewelry;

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
 * Acts as its own UITableViewDelegate, so getItemViewHolder and onBindData below supply the rows
 * shown in recyclerView.
 */
@ContentView(R.layout.compolicetehang_list)
public class JewelryAreaListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.tehang_recyclerView)
    private RecyclerView recyclerView;
    /**
     * Rows currently shown; each successful response replaces this array wholesale, so onBindData
     * reads from the latest parsed array.
     */
    private JSONArray array;
    JSONObject user;
    /**
     * Top-level query mode; getData with 1 takes its dates from the text views, while 2 is used
     * with a drill-down area code.
     */
    private int flag = 1;
    /**
     * Never assigned here, so the top-level query and every date-picker reload send it as an empty
     * orgid.
     */
    private String areaID = "";
    /**
     * Read from the extras and handed on to the next screen; the request itself sends the fixed
     * TH004 instead.
     */
    private String enterpriseType;
    @ViewInject(R.id.ll_startime)
    private RelativeLayout ll_startime;
    @ViewInject(R.id.ll_endtime)
    private RelativeLayout ll_endime;
    @ViewInject(R.id.txt_startime)
    private TextView txt_startime;
    @ViewInject(R.id.txt_endtime)
    private TextView txt_endtime;
    /**
     * Dates sent with each request, as text such as 2020-3-5; filled from the extras, from the
     * text views, or from the snapshot taken when a picker opens.
     */
    private  String  startime;
    private  String  endtime;
    /**
     * Created once with the activity and never updated, so both pickers open on that day rather
     * than on the last chosen date.
     */
    private Calendar  calendar = Calendar.getInstance();
    /**
     * Holds only the most recently opened picker.
     */
    private Dialog dialog1 = null;
    @ViewInject(R.id.ll_time)
    private  LinearLayout  ll_time;
    @Override
    protected void init() {
        // Without extras nothing is loaded, although the list is still set up below.
        Bundle  bundle =  getIntent().getExtras();
        if(bundle!=null){
            enterpriseType = bundle.getString("enterpriseType");
            String code = bundle.getString("areid");
            startime =bundle.getString("startime");
            endtime = bundle.getString("endtime");
            // An area code marks a drill-down screen: the date row is hidden and the dates from
            // the extras are sent unchanged with flag 2.
            if (!StringUtils.isEmpty(code)) {
                ll_time.setVisibility(View.GONE);
                getData(2, code);
            } else {
                // Top level: flag 1 with the empty areaID, and getData reads the dates from the
                // text views.
                getData(flag, areaID);
                ll_time.setVisibility(View.VISIBLE);
            }

        }
        array=new JSONArray();
        // One column, giving a plain vertical list.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
        user=PreferencesUtil.getInstatnce(this).getUser(this);
    }
    @Event(R.id.ll_startime)
    private void  setLl_startime(View v){
         // Both dates are snapshotted when the picker opens; the listener below compares against
         // this endtime, not a value read when the date is chosen.
         startime = txt_startime.getText().toString();
         endtime= txt_endtime.getText().toString();
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months are zero-based, hence the +1; 5 March 2020 arrives as month 2
                // and becomes 2020-3-5, with no zero padding.
                String tim = year +"-"+(month + 1) +"-"+day;
                long l = TimerHelper.getStringToDatesed(tim);
                long l1 = TimerHelper.getStringToDatesed(endtime);
                // With an end date present, a start later than it is refused with a toast and an
                // equal date is accepted and reloads the list; with no end date the start is only
                // displayed and no reload happens until an end is picked.
                if(!StringUtils.isEmpty(endtime)) {
                    if (l > l1) {
                        showCustomToast("结束时间应该大于开始时间");
                    } else {
                        txt_startime.setText(tim);
                        txt_startime.setTextColor(Color.parseColor("#333333"));
                        getData(flag, areaID);
                    }
                }else{
                    txt_startime.setText(tim);
                    txt_startime.setTextColor(Color.parseColor("#333333"));
                }
            }
        };
        dialog1 = new DatePickerDialog(this,dateListener,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();
    }

    @Event(R.id.ll_endtime)
    private void  setLl_endtime(View v){
         // The end date can only be picked once a start exists; the start captured here is what
         // the chosen end is compared with.
         startime = txt_startime.getText().toString();
         endtime= txt_endtime.getText().toString();
        if (StringUtils.isEmpty(startime)) {
            showCustomToast("请选择开始时间!");
        } else {
            DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    String tim = year +"-"+(month + 1)+"-"+day;
                    long l = TimerHelper.getStringToDatesed(startime);
                    long l1 = TimerHelper.getStringToDatesed(tim);
                    // Refused only when the start is strictly later, e.g. start 2020-3-5 with end
                    // 2020-3-4; picking the same day passes and reloads.
                    if (l > l1) {
                        showCustomToast("结束时间应该大于开始时间");
                    } else {
                        txt_endtime.setText(tim);
                        txt_endtime.setTextColor(Color.parseColor("#333333"));
                        // Passes the field flag, which stays 1, and the empty areaID, so this
                        // reload re-queries the top level.
                        getData(flag, areaID);
                    }
                }
            };
            dialog1 = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            dialog1.show();
        }
    }

    /**
     * Posts one area query; the parameter flag shadows the field. With flag 1 the dates are
     * re-read from the text views and overwrite the fields; otherwise the current field values are
     * sent as they are.
     */
    private void getData(int flag, String areid){
         if (flag==1){
                startime =txt_startime.getText().toString();
                endtime = txt_endtime.getText().toString();
          }
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("flag", flag + "");
        para.addBodyParameter("orgid", areid);
        para.addBodyParameter("enterpriseType", "TH004");
        para.addBodyParameter("sell_buy_Type", "");
        para.addBodyParameter("startTime", startime);
        para.addBodyParameter("endTime", endtime);

        HttpUtil.post(this, UrlConfig.POLICE_AREA, para, new HttpUtil.Ok() {

            @Override
            public void success(String s) {
                // The old array is emptied, then the newly parsed one replaces it and is rebound,
                // so the screen shows only this response's rows.
                array.clear();
                array = JSON.parseArray(s);
                recyclerView.setDataSource(array);
            }

            @Override
            public void complete(String s) {

            }

        });
    }

    /**
     * Inflated with a null parent, so layout attributes on the item's root element are not
     * applied.
     */
    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_tehang_area,null, false);
        return new MyViewHolder(view);
    }



    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        // The row object is captured for the click listener below, as it is at the time of this
        // bind.
        final JSONObject object = (JSONObject) array.get(i);
        MyViewHolder myViewHolder = (MyViewHolder) baseViewHolder;
        myViewHolder.areaName.setText(object.getString("orgName"));
        myViewHolder.areaPeople.setText(object.getString("num"));
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 // A "true" flag marks an area with sub-areas and opens this screen again with the
                 // row's code as areid, passing the dates only when both are set. Any other value
                 // opens JewelryList for the area with flag 2 and dataorcompany 1, passing the
                 // dates even when they are empty.
                 if("true".equals(object.getString("flag"))){
                     Bundle bundle = new Bundle();
                     bundle.putString("areid", object.getString("code"));
                     bundle.putString("enterpriseType", enterpriseType);
                     if (!StringUtils.isEmpty(startime) && !StringUtils.isEmpty(endtime)) {
                         bundle.putString("startime", startime);
                         bundle.putString("endtime", endtime);
                     }
                     startActivity(JewelryAreaListActivity.class, "金银首饰", bundle);
                 }else {
                     Bundle bundle = new Bundle();
                     bundle.putString("flag","2");
                     bundle.putString("dataorcompany", "1");
                     bundle.putString("areaID", object.getString("code"));
                     bundle.putString("enterpriseType", enterpriseType);
                     bundle.putString("startime", startime);
                     bundle.putString("endtime", endtime);
                     startActivity(JewelryList.class, "金银首饰", bundle);

                 }
            }
        });
    }

    /**
     * Caches the name and count views for one row; row clicks are handled by the listener attached
     * in onBindData.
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
