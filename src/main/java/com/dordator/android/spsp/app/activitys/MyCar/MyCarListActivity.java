/*
 * Shows a paged list of the current user's own vehicles from the GPS car list endpoint and opens
 * the location screen for a tapped row. init wires the table view's delegate and pull callback
 * once, and onResume calls initLoad each time the screen comes back. The pull callback sends
 * refresh and load-more into getData, whose response callbacks share pageIndex, list, isLoading
 * and requestSeq with the activity. A refresh replaces the rows, a load-more appends to them, and
 * a sequence number drops responses from requests that a newer one has superseded.
 */
package com.dordator.android.spsp.app.activitys.MyCar;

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
import com.dordator.android.spsp.app.activitys.CarGps.GpsCarMainActivity;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 我的车辆：本人名下的电瓶车（GetGpsCarList，dataType 0 = 自己的，userId、page、size），
 * 点一行打开电瓶车定位（GpsCarMainActivity，与 GpsCarListFragment 相同的 extras）。
 */
@ContentView(R.layout.activity_my_car_list)
public class MyCarListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;

    /**
     * Rows from every page loaded so far. The same array is passed to setDataSource, so onBindData
     * positions index straight into it.
     */
    private JSONArray list;
    /**
     * Next page for load-more. It starts at 1 and moves on only when a page returns at least one
     * row, so an empty page is requested again on the next load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set when any request starts and cleared only in complete of the latest request. The pull
     * callback reports it to the table view and uses it to skip load-more.
     */
    private boolean isLoading = false;
    /**
     * Each request increments this and captures the new value. A callback whose captured value no
     * longer matches returns early, so only the newest request changes the rows or clears
     * isLoading. For example, a refresh sent as seq 3 and then a load-more sent as seq 4 means seq
     * 3's response is ignored.
     */
    private int requestSeq = 0;

    @Override
    protected void init() {
        list = new JSONArray();
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setTextViewMessage("暂无车辆信息！");
        uiTableView.setDelegate(this);
        uiTableView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1, false));
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Keeps load-more requests from overlapping. Refresh has no such guard and relies
                // on requestSeq to discard the older response.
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
                // Always false, so the table keeps offering load-more. The end of the data shows
                // only as pages that add no rows.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list reloads after returning from the location screen.
        uiTableView.initLoad();
    }

    private void getData(final boolean isLoadMore) {
        isLoading = true;
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("dataType", "0");
        // With no stored user, userId is sent as an empty string.
        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
        para.addBodyParameter("userId", user == null ? "" : user.getString("id"));
        // A refresh always asks for page 1, and a load-more asks for pageIndex. For example, after
        // a refresh that returns rows, pageIndex is 2, so the next load-more requests page 2.
        para.addBodyParameter("page", "" + (isLoadMore ? pageIndex : 1));
        para.addBodyParameter("size", "" + pageSize);
        HttpUtil.post(this, UrlConfig.GetGpsCarList, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                if (seq != requestSeq) {
                    return;
                }
                // Old rows are cleared only when the refresh response arrives, so they stay
                // visible until then.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray array = JSON.parseArray(str);
                // After a refresh with rows, pageIndex goes from 1 to 2. A null or empty array
                // leaves both the page and the rows unchanged.
                if (array != null && array.size() > 0) {
                    pageIndex++;
                    list.addAll(array);
                }
                // Called even when nothing was added, so the table can show its empty message
                // after a refresh that returns no rows.
                uiTableView.setDataSource(list);
            }

            @Override
            public void complete(String str) {
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                uiTableView.setComplete();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_my_car, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // Final so the click listener opens the row that was bound at this position.
        final JSONObject object = list.getJSONObject(position);
        viewHolder.name.setText(Helper.value(object.getString("carNickName"), "未命名"));
        viewHolder.brand.setText(Helper.value(object.getString("brandName"), ""));
        viewHolder.number.setText(Helper.value(object.getString("frameNumber"), ""));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the whole row as JSON text together with the flag isFoucs "0".
                bundle.putString("jsonData", object.toJSONString());
                bundle.putString("isFoucs", "0");
                startActivity(GpsCarMainActivity.class, "电瓶车定位", bundle);
            }
        });
    }

    /**
     * Caches the three text views of a row. Its own click handlers do nothing; row taps go through
     * the listener set in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView name;
        private TextView brand;
        private TextView number;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            brand = (TextView) itemView.findViewById(R.id.brand);
            number = (TextView) itemView.findViewById(R.id.number);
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
