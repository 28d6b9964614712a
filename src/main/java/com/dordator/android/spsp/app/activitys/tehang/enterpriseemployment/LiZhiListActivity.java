/*
 * Lists employees who have left, page by page, and opens LiZhiDetailActivity for a tapped row.
 * init splits the type and conditionType extras and wires a pull callback. Refresh resets paging
 * and empties list, and load more asks for the next page. Both go through getData, whose response
 * appends to list and advances page_index. A sequence number lets only the latest request's
 * response change anything, and isLoding keeps load more from stacking requests while one is
 * running.
 */
package com.dordator.android.spsp.app.activitys.tehang.enterpriseemployment;

import android.content.Intent;
import android.net.Uri;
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
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 离职列表
 */
@ContentView(R.layout.comm_refresh_list)
public class LiZhiListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;
    /**
     * Rows shown by the table view and read by onBindData. getData appends to it, and both refresh
     * and a refresh response empty it.
     */
    JSONArray list;
    //查询条件
    int page_index;
    /**
     * Rows per page and the next page to request. Both are 0 until onRefresh sets them to 10 and
     * 1.
     */
    int page_size;
    //默认的查询条件
    String state = "2";

    private String type;
    /**
     * Parts of the type extra split on '='. getData sends element 1, so an extra of "a=b" sends
     * "b".
     */
    private String[] typearry;
    private String conditionType;
    /**
     * Same split of conditionType. Its second part is sent only when that extra is non-empty.
     */
    private String[] contype;
    /**
     * Passed through to the list request unchanged.
     */
    private String enterpriseRefId;
    private String enterprisetypeName;

    @Override
    protected void init() {
        uiTableView.setTextViewMessage("暂无离职员工信息！");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            if (!StringUtils.isEmpty(type)) {
                typearry = type.split("=");
            }
            conditionType = bundle.getString("conditionType");
            if (!StringUtils.isEmpty(conditionType)) {
                contype = conditionType.split("=");
            }
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
        }
        list = new JSONArray();
        uiTableView.setDataSource(list);
        // Load more is enabled up front; the callback below decides whether a request is actually
        // made.
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setDelegate(this);

        uiTableView.setPullCallback(new PullCallback() {


            @Override
            public void onLoadMore() {
                // Skips a new page request while one is in flight. The flag is cleared when a
                // request completes.
                if (!isLoding) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Paging restarts at page 1 with 10 rows. The list is emptied before the request,
                // so old rows are not shown while it runs.
                page_index = 1;
                page_size = 10;
                list.clear();
                uiTableView.setDataSource(list);
                getData(false);

            }

            @Override
            public boolean isLoading() {
                // The callback reports no load in progress and no end of data. Repeated requests
                // are held back by isLoding instead.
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
        // Runs after init in the activity lifecycle, so the data source, delegate and pull
        // callback are already set when the table starts loading.
        uiTableView.initLoad();
    }

    private boolean isLoding = false;
    /**
     * Counts the requests issued. Each response compares its own number with this value and is
     * dropped if a newer request was started in the meantime.
     */
    private int requestSeq = 0;

    void getData(boolean isLoadMore) {
        isLoding = true;
        // Captures the incremented value. If a refresh issues request 3 while request 2 is
        // pending, request 2's response finds 2 != 3 and changes nothing.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("type", typearry[1]);
        if (!StringUtils.isEmpty(conditionType)) {
            params.addBodyParameter("conditionType", contype[1]);
        }
        params.addBodyParameter("page", page_index + "");
        params.addBodyParameter("size", page_size + "");
        params.addBodyParameter("state", state);
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        HttpUtil.post(this, UrlConfig.EMPLOYEXIT_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                if (seq != requestSeq) {
                    return;
                }
                // A refresh response replaces the list; a load-more response keeps the existing
                // rows and appends to them.
                if (!isLoadMore) {
                    list.clear();
                }
                uiTableView.setComplete();
                isLoding = false;
                JSONArray arraylist = JSON.parseArray(s);
                // An empty page leaves page_index unchanged, so the next load more asks for the
                // same page again.
                if (arraylist.size() > 0) {
                    list.addAll(arraylist);
                    page_index++;
                }
                uiTableView.setDataSource(list);
            }

            @Override
            public void complete(String s) {
                if (seq != requestSeq) {
                    return;
                }
                uiTableView.setComplete();
                isLoding = false;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(this).inflate(R.layout.list_item_jyss, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        final JSONObject object = (JSONObject) list.get(position);

        myViewHolder.name.setText("员工姓名：" + object.getString("name"));
        // leaveTime is formatted even when absent, in which case getLongValue gives 0.
        String lzsj = TimerHelper.getFromatDate("yyyy-MM-dd", object.getLongValue("leaveTime"));
        myViewHolder.time.setText("离职时间：" + lzsj);
        myViewHolder.sfz.setText("身份证号：" + object.getString("idNo"));

        myViewHolder.ImagPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens the dialer with the row's tel number rather than placing a call. A
                    // failure to start it is caught and ignored.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + object.getString("tel")));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Forwards the extras this list was started with, plus the row's id, which
                // LiZhiDetailActivity reads.
                Bundle bundle = getIntent().getExtras();
                bundle.putString("id", object.getString("id"));
                startActivity(LiZhiDetailActivity.class, "详情", bundle);

            }
        });

    }

    private class MyViewHolder extends BaseViewHolder {
        private TextView name;
        private TextView time;
        private TextView sfz;
        private ImageView ImagPhone;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            time = (TextView) itemView.findViewById(R.id.time);
            sfz = (TextView) itemView.findViewById(R.id.sfz);
            // The phone icon is looked up by the id phone and serves as the tap target for
            // dialing.
            ImagPhone = (ImageView) itemView.findViewById(R.id.phone);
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
