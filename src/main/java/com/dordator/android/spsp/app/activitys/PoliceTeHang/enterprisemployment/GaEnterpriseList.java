/*
 * Pages through enterprise employee records for one enterprise type and opens a record's detail
 * screen on tap. init reads filters from the intent extras, filling defaults for empty ones, and
 * wires the pull-to-refresh table. Every load goes through getData, which posts the filters plus
 * page and size to one of two endpoints picked by dataorcompany, then replaces or appends rows. A
 * request sequence number and the isRef flag keep overlapping requests from mixing results or
 * starting a second load-more while one runs.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.enterprisemployment;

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

@ContentView(R.layout.comm_refresh_list)
public class GaEnterpriseList extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;
    /**
     * Next page requested on load-more; reset to 1 on refresh and advanced only when a page
     * returns rows.
     */
    private int pageIndex; //刷新页码
    /**
     * Rows per page sent as "size"; set to 10 in onRefresh.
     */
    private int pageSize;
    /**
     * Company-name filter set from onActivityResult and cleared by onRefresh; sent only when
     * non-empty.
     */
    private String key;
    private JSONArray list;
    /**
     * When extras exist, flag falls back to "1" and areid, startime and endtime to empty strings,
     * so the request always carries those keys.
     */
    private String enterpriseType, enterprisename,flag="1",areid,startime,endtime,dataorcompany;
    private String url;
    /**
     * True from the start of a request until the latest one completes; onLoadMore does nothing
     * while it is set.
     */
    private boolean isRef = false;
    /**
     * Incremented for each request; callbacks compare their captured number with it and drop
     * results of any request that a later one has superseded.
     */
    private int requestSeq;

    @Override
    protected void init() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
            // Only these five types get a specific empty-list message; any other type keeps the
            // table's default.
            if ("TH006".equals(enterpriseType)) {
                uiTableView.setTextViewMessage("暂无企业用工信息！");
            }else if("YJSP".equals(enterpriseType))
            {
                uiTableView.setTextViewMessage("暂无沿街商铺信息！");
            }else if("BUILDING".equals(enterpriseType))
            {
                uiTableView.setTextViewMessage("暂无在建工地信息！");
            }else if("STAFFAGENCY".equals(enterpriseType))
            {
                uiTableView.setTextViewMessage("暂无内部单位信息！");
            }else if("TEMPLE".equals(enterpriseType))
            {
                uiTableView.setTextViewMessage("暂无宗教场所信息！");
            }
            enterprisename = bundle.getString("name");
            flag=bundle.getString("flag");
            if(StringUtils.isEmpty(flag))
            {
                flag="1";
            }
            areid=bundle.getString("areaID");
            if(StringUtils.isEmpty(areid))
            {
                areid="";
            }
            startime=bundle.getString("startime");
            if(StringUtils.isEmpty( startime))
            {
                startime="";
            }
            endtime=bundle.getString("endtime");
            if(StringUtils.isEmpty( endtime))
            {
                endtime="";
            }
            // Selects the endpoint in getData: "2" and "1" map to two different URLs.
            dataorcompany=bundle.getString("dataorcompany");

        }
        list = new JSONArray();
        uiTableView.setDataSource(list);
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setDelegate(this);
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Skipped while a request is in flight, so scrolling during a refresh or load does
                // not start a second request.
                if (!isRef)
                    getData(true);
            }

            @Override
            public void onRefresh() {
                pageSize = 10;
                key = "";
                getData(false);
            }

            // The table is never told a load is running or that the end was reached; this class
            // holds back repeated load-more calls with isRef instead.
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
        uiTableView.initLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_itempolice_enterprise, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        // Captured as final so the phone and row click listeners read this row's record.
        final JSONObject object = (JSONObject) list.get(position);
        holder.company_name.setText(Helper.value(object.getString("enterpriseName"), ""));
        holder.name.setText(Helper.value(object.getString("name"), ""));
        holder.sfz.setText(Helper.value(object.getString("idNo"), ""));
        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the phone icon dials only when the record has a non-empty tel.
                if (!StringUtils.isEmpty(object.getString("tel"))) {
                    PhoneUtils.calldial(object.getString("tel"), GaEnterpriseList.this);
                }
            }
        });

        long time = object.getLongValue("createTime");
        holder.date.setText(TimerHelper.getFromatDate("yyyy-MM-dd", time));
        // State 1 is labelled and coloured green, 2 red; other values set nothing on the label
        // here.
        int sta = object.getIntValue("state");
        switch (sta) {
            case 1:
                holder.state.setText("在职");
                holder.state.setBackgroundColor(Color.GREEN);
                break;
            case 2:
                holder.state.setText("离职");
                holder.state.setBackgroundColor(Color.RED);
                break;
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // The detail screen reads this id to fetch the full record.
                bundle.putString("id",object.getString("id"));
                startActivity(GaEnterpriseDetailActivity.class, "员工信息", bundle);
            }
        });

    }

    private void getData(final boolean isLoadMore) {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("flag",flag);
        para.addBodyParameter("enterpriseRefId", areid);
        para.addBodyParameter("enterpriseType", enterpriseType);
        if (!StringUtils.isEmpty(key))
            para.addBodyParameter("companyName", key);
        para.addBodyParameter("startTime", startime);
        para.addBodyParameter("endTime", endtime);
        // Refresh always asks for page 1, load-more for pageIndex. Example: a refresh returning
        // rows sets pageIndex to 1 then 2, so the next load-more sends page 2 and, if rows come
        // back, leaves 3.
        para.addBodyParameter("page", (isLoadMore ? pageIndex : 1) +"");
        para.addBodyParameter("size", pageSize+"");
        para.addBodyParameter("dataOrCompany",dataorcompany);
        // Any other dataorcompany value leaves url as an earlier call set it.
        if("2".equals(dataorcompany))
        {
            url=UrlConfig.PoLICE_List;
        }else  if("1".equals(dataorcompany))
        {
            url=UrlConfig.POLICE_AREA;
        }
        isRef=true;
        // Captured per request so both callbacks can tell whether a newer getData call has started
        // since.
        final int seq = ++requestSeq;
        HttpUtil.post(this, url,para, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // A later getData call has bumped requestSeq, so this response is discarded, e.g.
                // a load-more answering after a refresh began.
                if (seq != requestSeq)
                    return;
                // On refresh the old rows are replaced only when its answer arrives, and paging
                // restarts from 1.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                // The response body is expected to be a top-level JSON array of row objects.
                JSONArray rows = JSON.parseArray(s);
                // An empty page leaves pageIndex unchanged, so the next load-more asks for the
                // same page again.
                if (rows.size() > 0) {
                    list.addAll(rows);
                    pageIndex++;
                }
                uiTableView.setDataSource(list);
            }

            @Override
            public void complete(String s) {
                // Stale completions return early so they cannot clear isRef or stop the table's
                // loading state while the newer request still runs.
                if (seq != requestSeq)
                    return;
                isRef=false;
                uiTableView.setComplete();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The returned value becomes the company-name filter and the list reloads from
                // page 1, keeping the current pageSize.
                key = bundle.getString("value");
                pageIndex = 1;
                list.clear();
                getData(false);
            }
        }
    }

    private class MyViewHolder extends BaseViewHolder {

        private TextView person_name;
        private TextView company_name;
        private TextView name;
        private TextView state;
        private TextView date;
        private TextView sfz;
        private ImageView phone;

        public MyViewHolder(View itemView) {
            super(itemView);
            company_name = (TextView) itemView.findViewById(R.id.company_name);
            name = (TextView) itemView.findViewById(R.id.name);
            date = (TextView) itemView.findViewById(R.id.date);
            state = (TextView) itemView.findViewById(R.id.state);
            phone = (ImageView) itemView.findViewById(R.id.phone);
            sfz = (TextView) itemView.findViewById(R.id.sfz);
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
