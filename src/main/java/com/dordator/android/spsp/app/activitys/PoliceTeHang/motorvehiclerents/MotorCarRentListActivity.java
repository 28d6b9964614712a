/*
 * Shows a paged list of motor-vehicle rental records fetched from the server, and opens a detail
 * screen for a tapped row. init reads the filter values from the launching intent and wires the
 * table view to this activity as delegate, to the shared JSONArray as data source, and to a pull
 * callback. Pull-to-refresh, load-more and a search result from onActivityResult all lead into
 * getData. getData posts the filters with a page number and, on success, replaces or extends the
 * list in place before giving it back to the table. The fields pageIndex, isRef, requestSeq and
 * key are the state these callbacks share.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.motorvehiclerents;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.activity_motor_car_rent_list)
public class MotorCarRentListActivity extends BaseAppActivity implements UITableViewDelegate {


    @ViewInject(R.id.policeRentuiTableView)
    private UITableView policeRentuiTableView;

    /**
     * The only array this activity hands to the table as its data source. getData clears and
     * appends to it in place and never replaces it, so the table and onBindData read the same
     * object.
     */
    private JSONArray list;

    /**
     * Paging is 1-based. It advances only when a page comes back with rows, and it resets to 1 on
     * a successful refresh or a new search.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private String key;
    /**
     * True from the moment a request is sent until the latest request's complete callback runs.
     * onLoadMore checks it so that a second load-more is not sent while one is still in flight.
     */
    private boolean isRef = false;
    /**
     * Incremented for every request. Each callback compares the number it captured with this field
     * and drops itself if a newer request has started, so an old page cannot land after a refresh
     * or a search.
     */
    private int requestSeq = 0;

    private String flag = "1";


    private String areid;//地区id

    private String startime;//开始时间
    private String endtime;//结束时间

    private String enterpriseType;//行业类别
    /**
     * Sent as dataOrCompany, and also selects the endpoint in getData: 2 picks PoLICE_List and 1
     * picks POLICE_AREA.
     */
    private String dataorcompany;
    /**
     * Holds the endpoint chosen by the last getData call. For a dataorcompany other than 1 or 2 it
     * keeps its earlier value.
     */
    private String url;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        policeRentuiTableView.initLoad();
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
            flag = bundle.getString("flag");
            if (StringUtils.isEmpty(flag)) {
                flag = "1";
            }
            // Area and both times are set to empty strings when missing, so the request body
            // carries an empty value instead of null.
            areid = bundle.getString("areaID");
            if (StringUtils.isEmpty(areid)) {
                areid = "";
            }
            startime = bundle.getString("startime");
            if (StringUtils.isEmpty(startime)) {
                startime = "";
            }
            endtime = bundle.getString("endtime");
            if (StringUtils.isEmpty(endtime)) {
                endtime = "";
            }
            dataorcompany = bundle.getString("dataorcompany");
        }
        list = new JSONArray();

        policeRentuiTableView.isLoadMoreEnabled(true);
        policeRentuiTableView.setDelegate(this);
        policeRentuiTableView.setDataSource(list);
        policeRentuiTableView.setPullCallback(new PullCallback() {

            @Override
            public void onLoadMore() {
                //加载
                if (!isRef) {
                    getData(true);

                }
            }

            @Override
            public void onRefresh() {
                // Clearing the search term makes refresh show the unfiltered first page, because
                // companyName is only sent when key is non-empty.
                key = "";
                getData(false);
            }

            @Override
            public boolean isLoading() {
                // Both methods report false, so the table gets no loading or end-of-list signal
                // from here. The isRef check in onLoadMore is the only guard.
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }

        });
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_itempolice_motor_car_rent, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        // Rows are read by position straight from the shared list, so the position must fall
        // within the array the table was last given.
        final JSONObject object = (JSONObject) this.list.get(position);
        holder.police_car_number.setText(Helper.value(object.getString("carNum"), "未知"));
        holder.police_car_type.setText(Helper.value(object.getString("motorcycleTypeName"), "未知"));
        holder.police_car_brand.setText(Helper.value(object.getString("brandName"), "未知"));
        holder.police_type.setText(Helper.value(object.getString("model"), "未知"));
        holder.police_rent_car_name.setText(Helper.value(object.getString("name"), "未知"));
        holder.police_rent_car_phone.setText(Helper.value(object.getString("phone"), "未知"));
        holder.police_danwei.setText(Helper.value(object.getString("enterpriseName"), "未知"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Only the record id travels in the bundle, together with the string 机动车租赁 passed
                // to startActivity.
                bundle.putString("id", object.getString("id"));
                startActivity(MotorCarRentDetailActivity.class, "机动车租赁", bundle);
            }
        });
    }


    private class MyViewHolder extends BaseViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
            police_car_number = (TextView) itemView.findViewById(R.id.police_car_number);
            police_car_type = (TextView) itemView.findViewById(R.id.police_car_type);
            police_car_brand = (TextView) itemView.findViewById(R.id.police_car_brand);
            police_type = (TextView) itemView.findViewById(R.id.police_type);
            police_rent_car_name = (TextView) itemView.findViewById(R.id.police_rent_car_name);
            police_rent_car_phone = (TextView) itemView.findViewById(R.id.police_rent_car_phone);
            police_danwei = (TextView) itemView.findViewById(R.id.police_danwei);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }

        private TextView police_car_number;
        private TextView police_car_type;
        private TextView police_car_brand;
        private TextView police_type;
        private TextView police_rent_car_name;
        private TextView police_rent_car_phone;
        private TextView police_danwei;
    }

    private void getData(final boolean isload) {
        // Captures this request's number before sending; both callbacks below compare against it.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("enterpriseRefId", areid);
        params.addBodyParameter("enterpriseType", "TH015");
        if (!StringUtils.isEmpty(key)) {
            params.addBodyParameter("companyName", key);
        }
        params.addBodyParameter("startTime", startime);
        params.addBodyParameter("endTime", endtime);
        // Load-more asks for the current pageIndex, while refresh and search always ask for page
        // 1. Example: after a refresh that returned 10 rows, pageIndex is 2, so the next load-more
        // sends page=2.
        params.addBodyParameter("page", "" + (isload ? pageIndex : 1));
        params.addBodyParameter("size", "" + pageSize);
        params.addBodyParameter("dataOrCompany", dataorcompany);


        if ("2".equals(dataorcompany)) {
            url = UrlConfig.PoLICE_List;
        } else if ("1".equals(dataorcompany)) {
            url = UrlConfig.POLICE_AREA;
        }

        isRef = true;

        HttpUtil.post(this, url, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                // A response to a request that a newer one has replaced is ignored, so it cannot
                // clear or extend the list.
                if (seq != requestSeq) {
                    return;
                }
                // A non-append request replaces the list, and pageIndex restarts at 1 before the
                // increment below, so a first page that has rows leaves it at 2.
                if (!isload) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray jArray = JSON.parseArray(response);
                // An empty page neither advances pageIndex nor changes the list, so the next
                // load-more asks for the same page again.
                if (jArray.size() > 0) {
                    pageIndex++;
                    list.addAll(jArray);
                }
                policeRentuiTableView.setDataSource(list);
            }

            @Override
            public void complete(String response) {
                if (seq != requestSeq) {
                    return;
                }
                // Only the newest request clears isRef and calls setComplete. An older request
                // that finishes late leaves both to the newer one.
                isRef = false;
                policeRentuiTableView.setComplete();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {

            Bundle bundle = data.getExtras();

            if (bundle != null) {
                // A result carrying a value extra becomes the company-name search term, and the
                // list restarts from page 1 with that filter.
                key = bundle.getString("value");
                pageIndex = 1;
                list.clear();
                getData(false);
            }
        }
    }
}
