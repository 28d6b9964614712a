/*
 * Shows a paged list of accident records filtered by the "state" argument, with pull-to-refresh
 * and load-more. init wires the table and a PullCallback whose refresh and load-more both go
 * through getData, which posts page, size and state and merges the result into array. A request
 * counter lets only the latest response touch the list, the page number and the loading flag.
 * Tapping a row opens the accident detail screen for that row's id.
 */
package com.dordator.android.spsp.app.fragments;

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
import com.dordator.android.spsp.BaseAppFragment;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Traffic.AccidentDetailActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.comm_refresh_list)
public class LipeiListFragment extends BaseAppFragment implements UITableViewDelegate {
    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;

    /**
     * From the "state" argument; sent unchanged as the "state" request parameter.
     */
    private int state;

    /**
     * A successful refresh resets this to 1. It only advances after a non-empty page, so an empty
     * page is asked for again on the next load-more.
     */
    private int page = 1;
    /**
     * Page size, set to 10 in init and sent with every request.
     */
    private int size;
    /**
     * Data source handed to the table; a refresh clears it and a load-more appends to it.
     */
    private JSONArray array;

    @Override
    protected void init(View view) {
        size = 10;
        Bundle bundle = getArguments();
        if (bundle != null) {
            state = bundle.getInt("state");
        }
        array = new JSONArray();
        uiTableView.setDelegate(this);
        uiTableView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(getActivity(), 1));
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setDataSource(array);
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while a request is in flight; refresh is not, and the
                // sequence check in getData drops the older response instead.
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
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoad runs on every resume, not only the first, including after returning from the
        // detail screen.
        uiTableView.initLoad();

    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_lipei_fragment, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoder, int position) {
        MyViewHolder holder = (MyViewHolder) hoder;
        final JSONObject object = (JSONObject) array.get(position);
        holder.tv_date.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", object.getLongValue("accidentTime")));
        holder.tv_type.setText(object.getString("accidentTypeName"));
        holder.tv_address.setText(object.getString("accidentPlace"));
        JSONArray drivers = object.getJSONArray("drivers");
        // Responsibility codes 1 and 2 each map to their own label, and any other value, including
        // 0 for a missing field, maps to the third.
        int state1 = ((JSONObject) drivers.get(0)).getIntValue("responsibilityType");
        if (state1 == 1) {
            holder.one.setText("全责");
        } else if (state1 == 2) {
            holder.one.setText("无责");
        } else {
            holder.one.setText("同责");
        }
        // A second party is shown only when drivers has more than one entry; otherwise the second
        // label gets a placeholder text.
        if (drivers.size() > 1) {
            int state2 = ((JSONObject) drivers.get(1)).getIntValue("responsibilityType");
            if (state2 == 1) {
                holder.two.setText("全责");
            } else if (state2 == 2) {
                holder.two.setText("无责");
            } else {
                holder.two.setText("同责");
            }
        } else {
            holder.two.setText("无此方");

        }
        // The listener captures this row's object, so a tap sends its id to the detail activity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                startActivityForResult(AccidentDetailActivity.class, "事故详情", bundle);

            }
        });
    }

    private class MyViewHolder extends BaseViewHolder {
        private TextView tv_date;
        private TextView tv_type;
        private TextView tv_address;
        private TextView one;
        private TextView two;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            this.tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            this.tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            this.one = (TextView) itemView.findViewById(R.id.one);
            this.two = (TextView) itemView.findViewById(R.id.two);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Set at the start of getData and cleared only when the latest request completes.
     */
    private boolean isLoading = false;
    /**
     * Incremented per request; each callback compares its captured seq and ignores itself once a
     * newer request has started.
     */
    private int requestSeq = 0;

    private void getData(final boolean isLoadMore) {
        isLoading = true;
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        // Load-more asks for the current page, and refresh always asks for page 1; after a refresh
        // that returned rows, page is 2, so the next load-more asks for page 2.
        params.addBodyParameter("page", (isLoadMore ? page : 1) + "");
        params.addBodyParameter("size", size+"");
        params.addBodyParameter("state",state+"");
        HttpUtil.post((BaseAppActivity) getActivity(), UrlConfig.TRAFFIC_CLAIM_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // A refresh clears the array only when its response arrives, so the old rows stay
                // visible until then.
                if (!isLoadMore) {
                    array.clear();
                    page = 1;
                }
                JSONArray ar = JSON.parseArray(result);
                if (ar.size() > 0) {
                    page++;
                    array.addAll(ar);
                }
                uiTableView.setDataSource(array);
            }

            @Override
            public void complete(String result) {
                // The flag reset and the table's setComplete happen only for the latest request,
                // so a stale completion cannot end a newer load.
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                uiTableView.setComplete();
            }
        });
    }
}
