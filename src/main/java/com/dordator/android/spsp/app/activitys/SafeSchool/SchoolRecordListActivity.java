/*
 * Base for the school record screens. A subclass passes an endpoint and an empty-list text, and
 * this class runs a paged list of title, time and content rows against that endpoint. Refresh and
 * load more both go through getData. getData posts page and size, numbers each request, and drops
 * any response that is not the latest. A row tap calls onRow, which does nothing unless a subclass
 * overrides it.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool;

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
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 平安校园的记录列表（分页）：每行为主题、时间和说明；子类给出接口与无数据时的提示，需要时处理点一行。
 */
@ContentView(R.layout.activity_safeduation_list)
public abstract class SchoolRecordListActivity extends BaseAppActivity {

    /**
     * Set once by the subclass constructor. Every page request posts to it.
     */
    private final String url;
    private final String emptyText;

    @ViewInject(R.id.safeduationuitable)
    private UITableView uitable;

    private JSONArray list;
    /**
     * Next page for load more. It is 1 before any data and goes up by one after each non-empty
     * page.
     */
    private int pageIndex = 1;
    /**
     * Fixed at 10 rows per request and sent as the size parameter.
     */
    private final int pageSize = 10;
    private boolean isLoading = false;
    /**
     * Counts issued requests. A response is applied only while its number still matches this
     * counter.
     */
    private int requestSeq = 0;

    /**
     * Android creates activities through a no-argument constructor, so each subclass defines a
     * public one that calls this with its own endpoint and text.
     */
    protected SchoolRecordListActivity(String url, String emptyText) {
        this.url = url;
        this.emptyText = emptyText;
    }

    /** 点一行。 */
    protected void onRow(JSONObject object) {
    }

    @Override
    protected void init() {
        list = new JSONArray();
        uitable.setTextViewMessage(emptyText);
        uitable.setDataSource(list);
        uitable.isLoadMoreEnabled(true);
        uitable.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        uitable.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Load more is skipped while a request is in flight. Refresh has no such guard; it
                // supersedes the running request through requestSeq instead.
                if (!isLoading) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                getData(false);
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Always false, so the table never treats the list as finished. An empty page just
                // leaves pageIndex where it was.
                return false;
            }
        });
        uitable.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(SchoolRecordListActivity.this).inflate(R.layout.item_school_safe_log, parent, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, int position) {
                MyViewHolder holder = (MyViewHolder) hoderView;
                // Declared final so the listener below passes this row's object, not whatever list
                // holds at click time.
                final JSONObject object = list.getJSONObject(position);
                holder.firelist_theme.setText(Helper.value(object.getString("title"), ""));
                long time = object.getLongValue("createTime");
                if (time > 0) {
                    holder.firelist_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", time));
                }
                holder.firelist_school.setText(Helper.value(object.getString("content"), ""));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands the whole row object to the subclass. FoodSafeListActivity, for
                        // example, reads its id.
                        onRow(object);
                    }
                });
            }
        });
        // Called only after the data source, pull callback and delegate are all set on the table.
        uitable.initLoad();
    }

    private void getData(final boolean isLoadMore) {
        isLoading = true;
        // For example, a load more takes seq 3 and a refresh then takes seq 4. When the response
        // for 3 arrives it fails the check and is dropped, so old rows never land after the
        // refresh.
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        // A refresh always asks for page 1. A load more asks for pageIndex, for example 2 after
        // one full refresh.
        para.addBodyParameter("page", "" + (isLoadMore ? pageIndex : 1));
        para.addBodyParameter("size", "" + pageSize);
        HttpUtil.post(this, url, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                if (seq != requestSeq) {
                    return;
                }
                // Clearing happens when the response arrives, not when the refresh starts, so the
                // old rows stay visible until new ones come in.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray arr = JSON.parseArray(str);
                // For example, a refresh returns 10 rows and pageIndex goes from 1 to 2, so the
                // next load more sends page=2. If that page returns an empty array, pageIndex
                // stays 2 and nothing is added.
                if (arr != null && arr.size() > 0) {
                    pageIndex++;
                    list.addAll(arr);
                }
                uitable.setDataSource(list);
            }

            @Override
            public void complete(String str) {
                // A superseded request leaves isLoading alone, since the newer request still owns
                // it.
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                uitable.setComplete();
            }
        });
    }

    private class MyViewHolder extends BaseViewHolder {
        /**
         * firelist_school receives the record's content field.
         */
        private TextView firelist_theme, firelist_time, firelist_school;

        MyViewHolder(View itemView) {
            super(itemView);
            firelist_theme = (TextView) itemView.findViewById(R.id.firelist_theme);
            firelist_time = (TextView) itemView.findViewById(R.id.firelist_time);
            firelist_school = (TextView) itemView.findViewById(R.id.firelist_school);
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
