/*
 * Shows the user's current coin balance and a paged history of earnings and spending.
 * Pull-to-refresh reloads the balance from PERSON_QUERY and page 1 of JIFEN_LIST. Load-more
 * requests pageIndex, and rows from every page accumulate in list, which the table binds by
 * position. isLoading keeps load-more from overlapping a pending request. requestSeq makes only
 * the newest request's response count.
 */
package com.dordator.android.spsp.app.activitys.UserCenter;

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

/**
 * 平安币记录：顶部为当前平安币（PERSON_QUERY 的 data.score），下面是收支明细（分页）。
 */
@ContentView(R.layout.activity_jifen)
public class JiFenActivity extends BaseAppActivity implements UITableViewDelegate {

    /**
     * 平安币明细：page、size → [{id, title, score, createTime}]
     */

    @ViewInject(R.id.txtScore)
    private TextView txtScore;
    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;

    /**
     * All rows loaded so far, across pages. It is the table's data source and is read by
     * onBindData at the row's position.
     */
    private JSONArray list;
    /**
     * The next page a load-more asks for. It advances only when a response brings rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean isLoading = false;
    /**
     * Each getData call takes the next value. A response whose captured seq no longer matches is
     * dropped in both success and complete. For example, a load-more with seq 2 still pending when
     * a refresh starts with seq 3 is ignored entirely, and only seq 3 clears isLoading.
     */
    private int requestSeq = 0;

    @Override
    protected void init() {
        list = new JSONArray();
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setTextViewMessage("暂无平安币记录！");
        uiTableView.setDelegate(this);
        uiTableView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1, false));
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // A load-more that arrives while a request is pending is skipped rather than
                // queued.
                if (!isLoading) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // A refresh fires both requests independently, so the balance and the list can
                // finish in either order.
                getScore();
                getData(false);
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Always false, so load-more stays available. After an empty page pageIndex does
                // not advance, and the same page is asked for again.
                return false;
            }
        });
        uiTableView.initLoad();
    }

    private void getScore() {
        HttpUtil.postNoProcess(this, UrlConfig.PERSON_QUERY, new EGRequestParams(), new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // If data is missing the old balance text stays. A missing score shows "0".
                JSONObject data = JSON.parseObject(str).getJSONObject("data");
                if (data != null) {
                    txtScore.setText(Helper.value(data.getString("score"), "0"));
                }
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    private void getData(final boolean isLoadMore) {
        isLoading = true;
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        // A refresh always asks for page 1, whatever pageIndex holds.
        para.addBodyParameter("page", "" + (isLoadMore ? pageIndex : 1));
        para.addBodyParameter("size", "" + pageSize);
        HttpUtil.post(this, UrlConfig.JIFEN_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                if (seq != requestSeq) {
                    return;
                }
                // The list is cleared when the response arrives, not when the request starts, so
                // old rows stay visible until the new page replaces them.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                // The body is expected to be a bare JSON array of rows. A null or empty array adds
                // nothing and leaves pageIndex unchanged.
                JSONArray array = JSON.parseArray(str);
                if (array != null && array.size() > 0) {
                    // Example: a refresh returning 10 rows sets pageIndex to 2. A load-more with
                    // 10 more sets it to 3. A later empty page leaves it at 3.
                    pageIndex++;
                    list.addAll(array);
                }
                uiTableView.setDataSource(list);
            }

            @Override
            public void complete(String str) {
                if (seq != requestSeq) {
                    return;
                }
                // Only the current request clears the flag and ends the table's loading indicator.
                isLoading = false;
                uiTableView.setComplete();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_jifen, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        JSONObject object = list.getJSONObject(position);
        viewHolder.title.setText(Helper.value(object.getString("title"), ""));
        int score = object.getIntValue("score");
        // Positive values get a plus sign, so 5 shows "+5". Zero shows "0" and -3 shows "-3".
        viewHolder.score.setText(score > 0 ? "+" + score : "" + score);
        long time = object.getLongValue("createTime");
        // A missing or zero createTime leaves the time blank instead of formatting it.
        viewHolder.time.setText(time > 0 ? TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", time) : "");
    }

    /**
     * Holds the three text views of one row. Clicks and long presses do nothing.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView title;
        private TextView score;
        private TextView time;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            score = (TextView) itemView.findViewById(R.id.score);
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
}
