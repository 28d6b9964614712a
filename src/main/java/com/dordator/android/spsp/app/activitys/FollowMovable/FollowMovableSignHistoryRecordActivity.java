/*
 * Shows a paged list of sign records for the record id passed in the launching intent's "id"
 * extra. The pull-to-refresh table calls back into getData for refresh or load more. getData posts
 * page, size and recordId, then adds the parsed JSON array to the shared list, which the table
 * uses as its data source and onBindData reads by position. onResume empties the list and resets
 * the page before asking the table to load again, so the data is rebuilt each time the screen
 * comes back. A request sequence number lets only the newest request's callbacks take effect.
 */
package com.dordator.android.spsp.app.activitys.FollowMovable;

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
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.activity_follow_movable_sign_history_record)
public class FollowMovableSignHistoryRecordActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.follow_movable_sign_history_tableview)
    private UITableView follow_movable_sign_history_tableview;

    /**
     * Rows from every page loaded so far, in server order; onBindData indexes into it by adapter
     * position, so it must match what was last given to setDataSource.
     */
    private JSONArray list;

    /**
     * Next page to ask for on load more; it advances only when a page returns at least one row, so
     * after a refresh that returns 10 rows it becomes 2.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Set when any request starts and cleared in complete for the newest request; only onLoadMore
     * checks it, so a refresh can start while a load is still pending.
     */
    private boolean isLoding = false;
    /**
     * Incremented for each request; callbacks compare their captured value with it and drop
     * themselves once a later request has started.
     */
    private int requestSeq = 0;

    /**
     * Stays null when the intent has no extras, and is still sent as recordId.
     */
    private String mID;

    @Override
    protected void init() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");
        }
        // Must be created here, since onResume clears it on every return to the screen.
        list = new JSONArray();

        follow_movable_sign_history_tableview.isLoadMoreEnabled(true);
        follow_movable_sign_history_tableview.setDelegate(this);
        follow_movable_sign_history_tableview.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1, false));
        follow_movable_sign_history_tableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Load more is skipped while a request is pending; refresh always starts a new
                // request, which makes any pending one stale.
                if (!isLoding) {
                    getData(true, mID);
                }
            }

            @Override
            public void onRefresh() {
                getData(false, mID);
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
    protected void onResume() {
        super.onResume();
        // Reset before initLoad so the reload starts from page 1 instead of adding to rows already
        // shown.
        list.clear();
        pageIndex = 1;
        follow_movable_sign_history_tableview.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(this).inflate(R.layout.item_follow_movable_sign_history_record, null, false);
        return new MyViewHolder(sView);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        JSONObject object = (JSONObject) list.get(position);
        myViewHolder.item_follow_movable_sign_name.setText(Helper.value(object.getString("signerName"), ""));
        myViewHolder.item_follow_movable_sign_address.setText(Helper.value(object.getString("signerAreaName"), ""));
        // getLongValue gives 0 when createTime is missing, so only a positive time is formatted
        // and otherwise the time view's text is left as it was.
        long time = object.getLongValue("createTime");
        if (time > 0) {
            myViewHolder.item_follow_movable_sign_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
        }
    }

    private void getData(final boolean isLoadMore, String id) {
        isLoding = true;
        // Captured so this request's callbacks can tell whether a newer request has replaced it.
        final int seq = ++requestSeq;

        EGRequestParams params = new EGRequestParams();
        // Refresh always asks for page 1; load more asks for pageIndex.
        params.addBodyParameter("page", (isLoadMore ? pageIndex : 1) + "");
        params.addBodyParameter("size", pageSize + "");
        params.addBodyParameter("recordId", id);
        HttpUtil.post(FollowMovableSignHistoryRecordActivity.this, UrlConfig.FOLLOW_MOVABLE_SIGN_HISTORY_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                if (seq != requestSeq) {
                    return;
                }
                // On refresh the old rows are cleared only when the new response arrives, so they
                // stay visible until then.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                // The response must be a bare JSON array. An empty page leaves pageIndex
                // unchanged, so the next load more asks for the same page again.
                JSONArray jArray = JSON.parseArray(response);
                if (jArray.size() > 0) {
                    pageIndex++;
                    list.addAll(jArray);
                }
                follow_movable_sign_history_tableview.setDataSource(list);
            }

            @Override
            public void complete(String response) {
                if (seq != requestSeq) {
                    return;
                }
                // Only the newest request ends the table's loading state and clears isLoding.
                follow_movable_sign_history_tableview.setComplete();
                isLoding = false;
            }
        });
    }

    /**
     * Holds the three text views of one row; its click and long-click handlers do nothing.
     */
    private class MyViewHolder extends BaseViewHolder {

        private TextView item_follow_movable_sign_name;
        private TextView item_follow_movable_sign_address;
        private TextView item_follow_movable_sign_time;

        public MyViewHolder(View itemView) {
            super(itemView);

            item_follow_movable_sign_name = (TextView) itemView.findViewById(R.id.item_follow_movable_sign_name);
            item_follow_movable_sign_address = (TextView) itemView.findViewById(R.id.item_follow_movable_sign_address);
            item_follow_movable_sign_time = (TextView) itemView.findViewById(R.id.item_follow_movable_sign_time);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
