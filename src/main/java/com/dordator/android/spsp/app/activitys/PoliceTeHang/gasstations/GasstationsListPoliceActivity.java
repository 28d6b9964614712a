/*
 * Shows a paged, pull-to-refresh list of buyer records. init reads the filter extras, giving some
 * of them defaults, and wires a PullCallback. onCreate then starts the first load through the
 * table view. getData posts the filters with a page number and picks the endpoint from
 * dataorcompany. A sequence number lets only the latest request touch the list or end the loading
 * state. Each row can dial the buyer or open GasstationDetailPoliceActivity. A RESULT_OK result
 * carrying "value" becomes a companyName keyword and reloads from page 1.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.gasstations;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.activity_junks_list_police)
public class GasstationsListPoliceActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.junkstableview)
    private UITableView junkstableview;
    /**
     * The single array shared with junkstableview; it is cleared and appended to but never
     * replaced, so the view keeps reading the same instance.
     */
    private JSONArray list;
    /**
     * Next page for load-more; starts at 1 and rises by one only when a page returns rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True from sending a request until the latest request's complete runs; load-more is ignored
     * meanwhile, refresh is not.
     */
    private boolean isRef = false;
    /**
     * Incremented per request; each callback compares the value it captured, so a response
     * overtaken by a newer request is dropped.
     */
    private int requestSeq = 0;
    /**
     * Search keyword from onActivityResult; sent only when non-empty and cleared on
     * pull-to-refresh.
     */
    private String key;
    private String enterpriseType;
    private String startime;
    private String endtime;
    private String dataorcompany;
    private String flag = "1";
    private String areid;
    /**
     * Keeps its previous value when dataorcompany is neither "1" nor "2".
     */
    private String url;


    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
            // When extras exist, empty values fall back to "1" or empty strings; enterpriseType
            // and dataorcompany get no default.
            flag = bundle.getString("flag");
            if (StringUtils.isEmpty(flag)) {
                flag = "1";
            }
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

        junkstableview.isLoadMoreEnabled(true);
        junkstableview.setDataSource(list);
        junkstableview.setDelegate(this);
        junkstableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // A load-more while a request is in flight is dropped, so the same page is not
                // asked for twice.
                if (!isRef) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Refresh drops any keyword and reloads from page 1.
                key = "";
                getData(false);
            }

            @Override
            public boolean isLoading() {

                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {

                return false;
            }
        });


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so junkstableview must already be bound by then.
        junkstableview.initLoad();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_itempolice_gasstation, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        final JSONObject object = (JSONObject) list.get(position);

        holder.enterprise_Name.setText(Helper.value(object.getString("enterpriseName"), "未知"));
        holder.junks_name.setText(Helper.value(object.getString("buyerName"), "未知"));
        holder.junks_ID.setText(Helper.value(object.getString("buyerId"), "未知"));
        long time = object.getLongValue("createTime");
        // A missing or zero createTime writes no time text for this row.
        if (time > 0) {
            holder.junks_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", time));
        }

        // Captured per row so the dial button calls this row's buyer.
        final String phone = Helper.value(object.getString("buyerTel"), "未知");
        holder.imag8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.calldial(phone, GasstationsListPoliceActivity.this);
            }
        });

        // This local shadows the flag field. Codes 1 and 2 pick two colours and anything else, 0
        // for a missing field, clears the strip, so a recycled row never keeps an old colour.
        int flag = object.getIntValue("isSuspicious");
        if (flag == 1) {
            holder.junks_color.setBackgroundColor(0xFFF20606);
        } else if (flag == 2) {
            holder.junks_color.setBackgroundColor(0xFF0171C9);
        } else {
            holder.junks_color.setBackgroundColor(Color.TRANSPARENT);
        }
        //打开明细
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Passed as the "id" extra that GasstationDetailPoliceActivity reads in init.
                bundle.putString("id", Helper.value(object.getString("id"), "未知"));
                startActivity(GasstationDetailPoliceActivity.class, "加油站", bundle);
            }
        });
    }

    class MyViewHolder extends BaseViewHolder {
        private TextView person_name, enterprise_Name;
        private TextView junks_name, junks_ID, junks_time, junks_color;
        private ImageView imag8;

        public MyViewHolder(View itemView) {
            super(itemView);
            enterprise_Name = (TextView) itemView.findViewById(R.id.enterprise_Name);
            junks_name = (TextView) itemView.findViewById(R.id.junks_name);
            junks_ID = (TextView) itemView.findViewById(R.id.junks_ID);
            junks_time = (TextView) itemView.findViewById(R.id.junks_time);
            junks_color = (TextView) itemView.findViewById(R.id.junks_color);
            imag8 = (ImageView) itemView.findViewById(R.id.imag8);
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }


    private void getData(final boolean isLoadMore) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("enterpriseRefId", areid);
        params.addBodyParameter("enterpriseType", enterpriseType);

        if (!StringUtils.isEmpty(key)) {
            params.addBodyParameter("companyName", key);
        }
        params.addBodyParameter("startTime", startime);
        params.addBodyParameter("endTime", endtime);
        // Refresh always asks for page 1, load-more for pageIndex. After a refresh with rows
        // pageIndex is 2, the next load-more asks for page 2, and if that page is empty pageIndex
        // stays 2.
        params.addBodyParameter("page", (isLoadMore ? pageIndex : 1) + "");
        params.addBodyParameter("size", pageSize + "");
        params.addBodyParameter("dataOrCompany", dataorcompany);
        // The endpoint is chosen per call from dataorcompany: "2" gives the company list, "1" the
        // area endpoint.
        if ("2".equals(dataorcompany)) {
            url = UrlConfig.PoLICE_List;
        } else if ("1".equals(dataorcompany)) {
            url = UrlConfig.POLICE_AREA;
        }
        isRef = true;
        // Taken before posting so both callbacks can tell whether a newer request has since been
        // sent.
        final int seq = ++requestSeq;
        HttpUtil.post(GasstationsListPoliceActivity.this, url, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // A refresh replaces the contents and resets paging; a load-more appends.
                if (!isLoadMore) {
                    GasstationsListPoliceActivity.this.list.clear();
                    pageIndex = 1;
                }
                JSONArray tempList = JSON.parseArray(result);
                // An empty page appends nothing and does not advance pageIndex, so the next
                // load-more asks for the same page again.
                if (tempList.size() > 0) {
                    pageIndex++;
                    GasstationsListPoliceActivity.this.list.addAll(tempList);
                }
                junkstableview.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                // A stale complete is skipped; the newer request's complete ends loading and
                // clears isRef instead.
                if (seq != requestSeq) {
                    return;
                }
                junkstableview.setComplete();
                isRef = false;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A search result resets paging and clears the list before reloading with the new keyword.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    key = bundle.getString("value");
                    pageIndex = 1;
                    list.clear();
                    getData(false);
                }
            }
        }
    }
}
