/*
 * Shows a paged, pull-to-refresh list of unlock records fetched from the server, and opens a
 * detail screen for a tapped row. Filters come from the launching intent in init: flag, area,
 * enterprise type, time range and a data-or-company switch. A company-name search text arrives
 * later through onActivityResult. Pull refresh, load-more and a returned search all go through
 * getData, which posts the filters with a page number and merges the JSON array reply into the one
 * list the table binds from. A sequence counter lets only the newest request's callbacks touch
 * that list, the page counter and the loading flag.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.unlock;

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
import com.dordator.android.spsp.app.models.AddressModel;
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
 * 开锁信息列表
 */
@ContentView(R.layout.comm_refresh_list)
public class UnlockListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;
    /**
     * Backing rows for the table; the same instance is handed to the widget, cleared on refresh or
     * search and appended to on each page.
     */
    private JSONArray list;
    private int pageSize = 10;
    /**
     * Starts at 1 and is reset to 1 when a refresh succeeds and on a new search. It only advances
     * when a page comes back with rows, so an empty page makes the next load-more ask for the same
     * page again.
     */
    private int pageIndex = 1;

    /**
     * True from the moment getData posts until the newest request's complete callback runs;
     * onLoadMore does nothing while it is set.
     */
    private boolean isRef = false;
    private String url;
    private String areid;
    private String startime;
    private String endtime;
    private String dataorcompany;
    /**
     * Defaults to "1" and is reset to "1" when the extra is missing or empty, so every request
     * carries a flag value.
     */
    private String flag = "1";
    private int type;
    private String enterpriseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiTableView.initLoad();
    }

    @Override
    protected void init() {
        uiTableView.setTextViewMessage("暂无开锁信息！");
        // Missing area, start or end values become empty strings, not null; enterpriseType and
        // dataorcompany are kept exactly as read, so they can be null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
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
        uiTableView.setDataSource(list);
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setDelegate(this);
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Because isRef stays true until the request completes, reaching the end of the
                // list while a request is running is ignored rather than asking for the same page
                // twice.
                if (!isRef) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // A pull refresh drops any search text, so the list returns to the unfiltered
                // first page.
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
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_itempolice_unlock_ga, null, false);
        return new MyViewHolder(view);
    }

    private class MyViewHolder extends BaseViewHolder {
        private TextView company_name;
        private TextView address;
        private TextView time;

        public MyViewHolder(View itemView) {
            super(itemView);
            company_name = (TextView) itemView.findViewById(R.id.company_name);
            address = (TextView) itemView.findViewById(R.id.address);
            time = (TextView) itemView.findViewById(R.id.time);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    private String areaId;

    @Override
    public void onBindData(BaseViewHolder hoderView, final int position) {
        MyViewHolder holder = (MyViewHolder) hoderView;
        final JSONObject object = (JSONObject) list.get(position);
        holder.company_name.setText(Helper.value(object.getString("enterpriseName")));
        // The address field is itself a JSON string, parsed a second time into AddressModel.
        String address = object.getString("address");
        if (!StringUtils.isEmpty(address)) {
            AddressModel am = JSON.parseObject(object.getString("address"), AddressModel.class);
            if (am != null) {
                areaId = am.getAddressCode();
                // Shown text is the area name passed through ValueUtils.spl followed directly by
                // the detail, with a missing part shown as empty.
                holder.address.setText(ValueUtils.spl(Helper.value(am.getAddressName(), ""))+Helper.value(am.getAddressDetail(), ""));
            }
        }
        // getLongValue yields 0 for an absent createTime, so the time line is only filled for
        // positive values.
        long lTime = object.getLongValue("createTime");
        if (lTime > 0) {
            holder.time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", lTime));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                startActivity(GaUnlockDetailActivity.class, "开锁详情", bundle);
            }
        });

    }

    /**
     * Search text returned from another screen; cleared on pull refresh and sent as companyName
     * only when non-empty.
     */
    private String key;

    /**
     * Counts requests made; each callback compares its captured number with this to find out
     * whether a newer request has started.
     */
    private int requestSeq;

    private void getData(final boolean isLoadMore) {
        // Example: a refresh takes seq 4 and a search then takes seq 5; when 4's reply lands it
        // returns at once, so it cannot clear or append rows after 5.
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("flag", flag);
        para.addBodyParameter("enterpriseRefId", areid);
        para.addBodyParameter("enterpriseType", enterpriseType);
        if (!StringUtils.isEmpty(key)) {
            para.addBodyParameter("companyName", key);
        }
        para.addBodyParameter("startTime", startime);
        para.addBodyParameter("endTime", endtime);
        // Refresh always asks for page 1 whatever pageIndex holds; load-more asks for pageIndex,
        // which a refresh that returned rows has moved to 2.
        para.addBodyParameter("page", "" + (isLoadMore ? pageIndex : 1));
        para.addBodyParameter("size", "" + pageSize);
        para.addBodyParameter("dataOrCompany", dataorcompany);
        // Value "2" posts to PoLICE_List and "1" to POLICE_AREA; any other value leaves url as it
        // was.
        if ("2".equals(dataorcompany)){
            url = UrlConfig.PoLICE_List;
        }else if("1".equals(dataorcompany)){
            url = UrlConfig.POLICE_AREA;
        }
        isRef = true;
        HttpUtil.post(this, url, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                if (seq != requestSeq) {
                    return;
                }
                // A refresh clears the old rows only when its reply arrives, so they stay on
                // screen while waiting.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                uiTableView.setComplete();
                JSONArray newList = JSON.parseArray(response);
                // With pageSize 10: a refresh returning 10 rows leaves pageIndex at 2, and a
                // load-more returning 10 more makes it 3.
                if (newList.size() > 0) {
                    list.addAll(newList);
                    pageIndex++;
                }
                uiTableView.setDataSource(list);
            }

            @Override
            public void complete(String response) {
                if (seq != requestSeq) {
                    return;
                }
                // Runs after success or failure, so load-more is reopened either way; a superseded
                // request returns earlier and leaves the flag to the newest one.
                isRef = false;
                uiTableView.setComplete();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned value becomes the search key; page counter and list are reset at once and
        // page 1 is fetched with that key.
        if (resultCode == RESULT_OK) {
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
