/*
 * Shows record counts for one enterprise type, one row per area, fetched from POLICE_AREA. The
 * screen drills down by reopening itself. init reads the extras, binds the recycler to array and
 * loads once. At top level (no areid) the date row is shown, and the request sends flag 1 with an
 * empty orgid. At lower levels it sends flag 2 with the area code, using the dates carried down.
 * Each reload replaces the whole list. Tapping a row passes the type, name, battery type and date
 * range on, either to a deeper level of this screen or to the industry's record list.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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
import com.dordator.android.spsp.app.activitys.PoliceTeHang.BatterycarPolice.BatterycarBuyList_PoliceActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.BatterycarPolice.BatterycarSaleList_policeActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.UsedCar.GaUsedCarListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.conduits.ConduitsLeaseListPoliceActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.tenant.GaTenantListActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.util.Calendar;

/**
 * 公安-特行按区域统计（通用）：enterpriseType 的记录数按下一级区域列出，顶层可选开始、结束时间；
 * 有下级的区域再打开本页，末级区域打开该行业的记录列表（电瓶车按 batterytype 分出售、收购）。
 * 参数：enterpriseType、name、batterytype（电瓶车）、areid（上级区域，顶层无）、startime、endtime。
 */
@ContentView(R.layout.compolicetehang_list)
public class PoliceAreaListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.tehang_recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.txt_startime)
    private TextView txt_startime;
    @ViewInject(R.id.txt_endtime)
    private TextView txt_endtime;
    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;

    /**
     * Each response replaces this field, and onBindData reads rows from it by position.
     * setDataSource is therefore called again after every replacement so the recycler and this
     * field stay the same list.
     */
    private JSONArray array = new JSONArray();
    private String enterpriseType;
    private String enterprisename;
    private String batterytype;
    private String areid;
    /**
     * Empty string means no bound. The value is sent to the server unchanged.
     */
    private String startime = "";
    private String endtime = "";
    /**
     * Captured once when the screen is created, so both pickers open on that day rather than on
     * the date already chosen.
     */
    private final Calendar calendar = Calendar.getInstance();

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
            enterprisename = bundle.getString("name");
            batterytype = bundle.getString("batterytype");
            areid = bundle.getString("areid");
            // The "" default keeps a missing extra as an empty string rather than null, which the
            // picker checks and getData rely on.
            startime = bundle.getString("startime", "");
            endtime = bundle.getString("endtime", "");
        }
        // A one-column grid, so the list reads as a plain vertical list.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
        // 下级区域沿用上一级选定的时间，不再选择
        ll_time.setVisibility(StringUtils.isEmpty(areid) ? View.VISIBLE : View.GONE);
        getData();
    }

    //开始时间
    @Event(R.id.ll_startime)
    private void pickStart(View view) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                // DatePicker months are 0-based, hence the +1. No zero padding is added, so picker
                // month index 2 with day 5 becomes year-3-5.
                String date = year + "-" + (month + 1) + "-" + dayOfMonth;
                // Only a start strictly later than the end is rejected, so the same day for both
                // is accepted. With no end chosen yet, no check is made.
                if (!StringUtils.isEmpty(endtime) && TimerHelper.getStringToDatesed(date) > TimerHelper.getStringToDatesed(endtime)) {
                    showCustomToast("结束时间应该大于开始时间");
                    return;
                }
                startime = date;
                txt_startime.setText(date);
                txt_startime.setTextColor(Color.parseColor("#333333"));
                // Choosing a start alone does not query. The list reloads only once both ends
                // exist.
                if (!StringUtils.isEmpty(endtime)) {
                    getData();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    //结束时间
    @Event(R.id.ll_endtime)
    private void pickEnd(View view) {
        // The end picker needs a start first, so the comparison below always has a value on both
        // sides.
        if (StringUtils.isEmpty(startime)) {
            showCustomToast("请选择开始时间!");
            return;
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                String date = year + "-" + (month + 1) + "-" + dayOfMonth;
                // Equal dates pass. Any valid end reloads immediately, because a start is already
                // known.
                if (TimerHelper.getStringToDatesed(startime) > TimerHelper.getStringToDatesed(date)) {
                    showCustomToast("结束时间应该大于开始时间");
                    return;
                }
                endtime = date;
                txt_endtime.setText(date);
                txt_endtime.setTextColor(Color.parseColor("#333333"));
                getData();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        // flag 1 with an empty orgid asks for the top-level areas. flag 2 with areid asks for the
        // children of that area.
        para.addBodyParameter("flag", StringUtils.isEmpty(areid) ? "1" : "2");
        para.addBodyParameter("orgid", StringUtils.isEmpty(areid) ? "" : areid);
        para.addBodyParameter("enterpriseType", enterpriseType);
        // Empty for industries other than battery cars.
        para.addBodyParameter("sell_buy_Type", StringUtils.isEmpty(batterytype) ? "" : batterytype);//1.出售。2.收购
        para.addBodyParameter("startTime", startime);
        para.addBodyParameter("endTime", endtime);
        HttpUtil.post(this, UrlConfig.POLICE_AREA, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // The whole list is replaced; there is no paging.
                array = JSON.parseArray(result);
                recyclerView.setDataSource(array);
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    /** 末级区域打开的记录列表：按行业类型。 */
    private Class<?> listScreen() {
        // For TH016, batterytype "2" opens the buy list and any other value, including null, opens
        // the sale list. Unknown types return null, and then a leaf row does nothing when tapped.
        if ("TH016".equals(enterpriseType)) {
            return "2".equals(batterytype) ? BatterycarBuyList_PoliceActivity.class : BatterycarSaleList_policeActivity.class;
        } else if ("TH010".equals(enterpriseType)) {
            return GaUsedCarListActivity.class;
        } else if ("TH007".equals(enterpriseType)) {
            return ConduitsLeaseListPoliceActivity.class;
        } else if ("TH003".equals(enterpriseType)) {
            return GaTenantListActivity.class;
        }
        return null;
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_tehang_area, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        // Each row object is expected to carry orgName, num, flag and code.
        final JSONObject object = (JSONObject) array.get(position);
        MyViewHolder holder = (MyViewHolder) hoderView;
        holder.areaName.setText(object.getString("orgName"));
        holder.areaPeople.setText(object.getString("num"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("enterpriseType", enterpriseType);
                bundle.putString("name", enterprisename);
                bundle.putString("batterytype", batterytype);
                bundle.putString("startime", startime);
                bundle.putString("endtime", endtime);
                // A server flag of "true" means the area has sub-areas. This screen is then
                // reopened with the row's code as areid, which hides the date row and makes the
                // next request use flag 2.
                if ("true".equals(object.getString("flag"))) {
                    //下一级区域
                    bundle.putString("areid", object.getString("code"));
                    // getTitle is passed on so every drill-down level keeps the same title.
                    startActivity(PoliceAreaListActivity.class, getTitle().toString(), bundle);
                } else if (listScreen() != null) {
                    //该区域的记录
                    bundle.putString("flag", "2");
                    bundle.putString("areaID", object.getString("code"));
                    bundle.putString("dataorcompany", "1");
                    startActivity(listScreen(), getTitle().toString(), bundle);
                }
            }
        });
    }

    /**
     * Taps are handled by the itemView listener set in onBindData. This holder's onClick is
     * therefore empty and onLongClick returns false.
     */
    private class MyViewHolder extends BaseViewHolder {
        private final TextView areaName;
        private final TextView areaPeople;

        MyViewHolder(View itemView) {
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
