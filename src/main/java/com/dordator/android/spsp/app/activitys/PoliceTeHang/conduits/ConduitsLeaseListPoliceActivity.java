/*
 * Shows a paged, pull-to-refresh list of underground-conduit lessor companies, filtered by the
 * area, enterprise type, time range and flag passed in the launching intent's extras. init() reads
 * those extras and wires the table's pull callback. Refresh and load-more both go through getData,
 * which posts the filters to one of two endpoints chosen by dataorcompany and appends or replaces
 * rows in the shared list that onBindData renders by position. A request sequence counter lets
 * only the latest request's callbacks touch the list, pageIndex and the isRef busy flag. A search
 * term returned through onActivityResult restarts the list from page one.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.conduits;

import android.content.Intent;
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
import com.dordator.android.spsp.app.activitys.tehang.conduit.ConduitCompanyDetailActivity;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 地下管线出租单位列表
 */
@ContentView(R.layout.activity_junks_list_police)
public class ConduitsLeaseListPoliceActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.junkstableview)
    private UITableView junkstableview;
    /**
     * Rows loaded so far, in server order; setDataSource is handed this same array after each
     * success and onBindData reads it by position.
     */
    private JSONArray list;
    /**
     * Page number the next load-more will request; a refresh always asks for page 1 and leaves
     * this at 2 when that page had rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Company-name search term: set from onActivityResult, cleared on pull-to-refresh, and only
     * sent when non-empty.
     */
    private String key;
    private int type;
    /**
     * True while a request is outstanding; onLoadMore checks it so reaching the end of the list
     * cannot start a second load-more on top of one in flight.
     */
    private boolean isRef = false;
    /**
     * Incremented by every getData call; each callback compares its captured value against this so
     * responses from superseded requests are dropped.
     */
    private int requestSeq = 0;
    private String areid;
    private String startime;
    private String endtime;
    private String enterpriseType;
    /**
     * Defaults to "1" and is reset to it when the extra is missing or empty.
     */
    private String flag = "1";
    private String url;
    private String dataorcompany;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            enterpriseType=bundle.getString("enterpriseType");
            flag=bundle.getString("flag");
            if(StringUtils.isEmpty(flag)){
                flag="1";
            }
            // Missing area and time filters become empty strings, so getData always sends those
            // parameters.
            areid=bundle.getString("areaID");
            if(StringUtils.isEmpty(areid)){
                areid="";
            }
            startime=bundle.getString("startime");
            if(StringUtils.isEmpty(startime)){
                startime="";
            }
            endtime=bundle.getString("endtime");
            if(StringUtils.isEmpty(endtime)){
                endtime="";
            }

            // Left as given, possibly null; getData picks its endpoint from this value.
            dataorcompany=bundle.getString("dataorcompany");
        }
        list = new JSONArray();
        junkstableview.isLoadMoreEnabled(true);
        junkstableview.setDelegate(this);
        junkstableview.setPullCallback(new PullCallback() {

            @Override
            public void onLoadMore() {
                // Skipped while any request is in flight, so pages are fetched one at a time.
                if (!isRef) {
                    getData(true);
                }
            }

            // Clears the search term and reloads page 1; unlike load-more it is not blocked by
            // isRef, and its new sequence number turns any older request's callbacks into no-ops.
            @Override
            public void onRefresh() {
                key = "";
                getData(false);
            }

            // Reporting never loading and never exhausted leaves paging control to isRef and to
            // empty responses, which simply leave pageIndex unchanged.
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
        // Starts the table's first load once the base onCreate has returned.
        junkstableview.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(ConduitsLeaseListPoliceActivity.this).inflate(R.layout.item_police_conduit_company_list, parent, false);
        return new MyViewHolder(v);
    }

    /**
     * 出租单位list界面
     * @param holder
     * @param position
     */
    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        final JSONObject object = (JSONObject) list.get(position);
        viewHolder.item_police_conduit_company_name.setText(Helper.value(object.getString("enterpriseName"),""));
        viewHolder.item_police_conduit_company_rent_man.setText(Helper.value(object.getString("name"),""));
        //添加时间
        long creattime=object.getLongValue("createTime");
        // Only positive timestamps are formatted, as yyyy-MM-dd; a zero or missing createTime
        // leaves the text view as it is.
        if (creattime>0){
            viewHolder.item_police_conduit_company_rent_time
                    .setText(TimerHelper.getFromatDate("yyyy-MM-dd",creattime));
        }
        //电话
        final String phone=object.getString("tel");
        viewHolder.item_police_conduit_company_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialling is skipped when the row has no phone number.
                if(!StringUtils.isEmpty(phone)){
                    PhoneUtils.calldial(phone, ConduitsLeaseListPoliceActivity.this);
                }
            }
        });
        //地址
        viewHolder.item_police_conduit_company_address.setText(Helper.value(ValueUtils.spl(object.getString("addressName")),""));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The detail screen receives the row id, or the placeholder text when the row has
                // none.
                bundle.putString("id",Helper.value(object.getString("id"),"未知"));
                ConduitsLeaseListPoliceActivity.this.startActivity(ConduitCompanyDetailActivity.class,"详情", bundle);
            }
        });
    }
    /**
     * 查询数据
     *
     * @param isLoadMore
     */
    private void getData(final boolean isLoadMore) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("flag", flag);
        //行政区
        params.addBodyParameter("enterpriseRefId",areid);
        //出租单位的类型
        params.addBodyParameter("enterpriseType",enterpriseType);
        if(!StringUtils.isEmpty(key)){
            params.addBodyParameter("companyName",key);
        }
        //开始时间
        params.addBodyParameter("startTime", startime);
        //结束时间
        params.addBodyParameter("endTime", endtime);
        // Load-more asks for the tracked page; a refresh always asks for page 1. Example: after a
        // refresh returning 10 rows pageIndex is 2, so the next load-more sends page=2.
        params.addBodyParameter("page", (isLoadMore ? pageIndex : 1) + "");
        params.addBodyParameter("size", pageSize + "");
        params.addBodyParameter("dataOrCompany",dataorcompany);

        // "2" selects the PoLICE_List endpoint and "1" selects POLICE_AREA.
        if("2".equals(dataorcompany)){
            url=UrlConfig.PoLICE_List;
        }else if("1".equals(dataorcompany)){
            url=UrlConfig.POLICE_AREA;
        }
        // Marked busy and the counter bumped before posting, so this request becomes the only one
        // whose callbacks take effect.
        isRef = true;
        final int seq = ++requestSeq;
        HttpUtil.post(ConduitsLeaseListPoliceActivity.this, url, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // A refresh replaces the list and restarts paging; pageIndex then becomes 2 if the
                // page had rows, or stays 1 if it was empty.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray newlist = JSON.parseArray(result);
                // An empty page adds nothing and keeps pageIndex, so the next load-more
                // re-requests the same page.
                if (newlist.size() > 0) {
                    pageIndex += 1;
                    list.addAll(newlist);
                }
                junkstableview.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // Only the latest request clears the busy flag and ends the table's refresh or
                // load indicator.
                isRef = false;
                junkstableview.setComplete();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned "value" extra becomes the search term, and the list is rebuilt from page 1.
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                key = bundle.getString("value");
                pageIndex = 1;
                list.clear();
                getData(false);
            }
        }
    }

    /**
     * Holds the five views of one company row, looked up once per inflated item.
     */
    class MyViewHolder extends BaseViewHolder {
        private TextView item_police_conduit_company_name;
        private TextView item_police_conduit_company_address;
        private TextView item_police_conduit_company_rent_man;
        private ImageView item_police_conduit_company_image;
        private TextView item_police_conduit_company_rent_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            item_police_conduit_company_name = (TextView) itemView.findViewById(R.id.item_police_conduit_company_name);
            item_police_conduit_company_address= (TextView) itemView.findViewById(R.id.item_police_conduit_company_address);
            item_police_conduit_company_rent_man= (TextView) itemView.findViewById(R.id.item_police_conduit_company_rent_man);
            item_police_conduit_company_rent_time= (TextView) itemView.findViewById(R.id.item_police_conduit_company_rent_time);
            item_police_conduit_company_image= (ImageView) itemView.findViewById(R.id.item_police_conduit_company_image);

        }

        /**
         * Row and phone clicks are handled by listeners set in onBindData, so these overrides do
         * nothing.
         */
        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
