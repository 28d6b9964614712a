/*
 * Shows a paged, pull-to-refresh list of lessees for one lessor, identified by the "id" extra of
 * the launching intent. init() stores that id, adds a vertical divider to the table and wires the
 * pull callback. Refresh and load-more both call getData, which posts the lessor id, the page and
 * an optional name search to the lessee-list endpoint. The response then appends to or replaces
 * the list that onBindData renders by position. A per-request sequence number lets only the newest
 * response update the list and the isRef busy flag.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.conduits;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 地下管线承租单位列表
 */

@ContentView(R.layout.activity_conduit_company_lessee_list)
public class ConduitsLesseeListPoliceActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.ConduitLesseeTableview)
    private UITableView ConduitLesseeTableview;
    /**
     * Rows shown by the table; onRefresh empties it and hands the empty array to the table before
     * reloading, so old rows disappear at once.
     */
    private JSONArray list;
    /**
     * Page sent by the next request; onRefresh resets it to 1, and each non-empty response
     * advances it by one.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private String key;
    private int type;
    private boolean isRef = false;
    private int requestSeq = 0;
    /**
     * Lessor id from the "id" extra, sent as lessorRefId; stays null when the intent has no
     * extras.
     */
    private String mID;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");
        }
        list = new JSONArray();
        ConduitLesseeTableview.isLoadMoreEnabled(true);
        ConduitLesseeTableview.setDelegate(this);
        ConduitLesseeTableview.getRecyclerView().addItemDecoration(new DividerItemDecoration(ConduitsLesseeListPoliceActivity.this, LinearLayoutManager.VERTICAL, false));
        ConduitLesseeTableview.setPullCallback(new PullCallback() {

            @Override
            public void onLoadMore() {
                // isRef stops a second load-more while one is in flight.
                if (!isRef) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Resetting pageIndex before getData makes the refresh request page 1. Example:
                // after two loaded pages pageIndex is 3, and without the reset the refresh would
                // fetch page 3 and show it alone.
                list.clear();
                ConduitLesseeTableview.setDataSource(list);
                pageIndex = 1;
                key = "";
                getData(false);
            }

            // Always false, so isRef and empty responses are what limit paging.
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
        ConduitLesseeTableview.initLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(ConduitsLesseeListPoliceActivity.this).inflate(R.layout.list_item_jyxxcx, null, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        final JSONObject object = (JSONObject) list.get(position);
        // Missing phone, name and id fields fall back to the same placeholder text.
        final String phone = Helper.value(object.getString("tel"), "未知");
        String name = Helper.value(object.getString("name"), "未知");
        viewHolder.txt_name.setText(name);
        // The name is drawn in a fixed ARGB colour, 0xff036cf7.
        viewHolder.txt_name.setTextColor(0xff036cf7);
        viewHolder.txt_ID.setText(Helper.value(object.getString("idNo"), "未知"));
        viewHolder.imag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.calldial(phone, ConduitsLesseeListPoliceActivity.this);
            }
        });
        // This list does not use the item layout's layout6 section, so it is hidden for every row.
        viewHolder.layout6.setVisibility(View.GONE);
    }


    /**
     * 查询数据
     *
     * @param isLoadMore
     */
    private void getData(final boolean isLoadMore) {
        // Taken before the request is built, so this call supersedes any earlier one still in
        // flight.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        // The name filter and its type are sent only when a search term is set.
        if (!StringUtils.isEmpty(key)) {
            params.addBodyParameter("likeName", key);
            params.addBodyParameter("type", type + "");
        }
        // Unlike the lessor list, the page always comes from pageIndex, so callers must reset it
        // to 1 for a fresh load.
        params.addBodyParameter("page", pageIndex + "");
        params.addBodyParameter("size", pageSize + "");
        params.addBodyParameter("lessorRefId", mID);
        isRef = true;
        HttpUtil.postNoProcess(ConduitsLesseeListPoliceActivity.this, UrlConfig.POLICE_CONDUITS_LESSEE_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // A refresh drops old rows but relies on onRefresh having already reset pageIndex.
                if (!isLoadMore) {
                    list.clear();
                }
                JSONArray newlist = JSON.parseArray(result);
                // Empty pages leave pageIndex unchanged, so the next load-more asks for the same
                // page again.
                if (newlist.size() > 0) {
                    pageIndex += 1;
                    list.addAll(newlist);
                }
                ConduitLesseeTableview.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                // Stale completions are ignored so they cannot clear isRef for a newer request.
                if (seq != requestSeq) {
                    return;
                }
                isRef = false;
                ConduitLesseeTableview.setComplete();
            }
        });
    }

    /**
     * Row views for one lessee: name, id number, call icon and the hidden layout6.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView txt_name;
        private TextView txt_ID;
        private ImageView imag;
        private RelativeLayout layout6;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_ID = (TextView) itemView.findViewById(R.id.txt_ID);
            imag = (ImageView) itemView.findViewById(R.id.imag);
            layout6 = (RelativeLayout) itemView.findViewById(R.id.layout6);

        }

        /**
         * Clicks are handled by the call-icon listener set in onBindData, so these overrides are
         * empty.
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
