/*
 * Shows a paged, pull-to-refresh list of permit applications fetched from the server, with each
 * row giving company, person, application date and a status label, and a tap opening a detail
 * screen for that row's id. init binds the table view to one shared JSONArray and installs a pull
 * callback. Refresh and load-more both go through getData, which posts page and size and then
 * either replaces or extends that array. A request counter drops responses from superseded
 * requests, and isRef holds off load-more while a request is running.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosivesProfit;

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
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.activity_ga_prpofit_list)
public class GaProfitListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.gaProfitRecyclerView)
    private UITableView gaProfitRecyclerView;
    private JSONArray list;
    private String userId;
    /**
     * Next page for load-more. A response resets it to 1 on refresh and increments it after any
     * non-empty page, so a refresh returning 10 rows leaves it at 2.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean isRef = false;
    /**
     * Each getData call increments this, and its callbacks keep a copy. If a refresh (seq 3)
     * starts while a load-more (seq 2) is pending, seq 2's late response no longer matches and is
     * dropped.
     */
    private int requestSeq = 0;

    @Override
    protected void init() {
        userId = Helper.value(PreferencesUtil.getInstatnce(this).getUser(this).getString("accountRefId"));
        list = new JSONArray();
        gaProfitRecyclerView.setDataSource(list);
        gaProfitRecyclerView.isLoadMoreEnabled(true);
        gaProfitRecyclerView.setDelegate(this);
        gaProfitRecyclerView.setPullCallback(new PullCallback() {
            @Override
            public void onRefresh() {
                getData(false);
            }

            @Override
            public void onLoadMore() {
                // Skipped while any request is running, so the same pageIndex is not requested
                // twice and appended twice.
                if (!isRef) {
                    getData(true);
                }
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
        gaProfitRecyclerView.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this).inflate(R.layout.list_item_profit, null, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder vh = (MyViewHolder) holder;
        // position indexes the same array handed to setDataSource, so rows and data stay in step.
        JSONObject object = (JSONObject) list.get(position);
        // Copied into a final local for the click listener; a missing id is sent as an empty
        // string.
        final String id = Helper.value(object.getString("id"), "");
        vh.company.setText(Helper.value(object.getString("comName")));
        vh.faren_name.setText(Helper.value(object.getString("userName")));
        long opTime = object.getLongValue("opTime");
        // A missing or zero opTime leaves the date view untouched; a status outside 1–6 likewise
        // leaves the status view untouched.
        if (opTime > 0) {
            vh.apply_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", opTime));
        }
        int status = object.getIntValue("status");
        if (status == 1) {
            vh.profit_date.setText("业务科室审查");
        } else if (status == 2) {
            vh.profit_date.setText("支队领导审核");
        } else if (status == 3) {
            vh.profit_date.setText("局领导审批");
        } else if (status == 4) {
            vh.profit_date.setText("服务大厅(治安支队)办结");
        } else if (status == 5) {
            vh.profit_date.setText("办结");
        } else if (status == 6) {
            vh.profit_date.setText("办理失败");
        }
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                startActivity(ProfitCheckActivity.class, "爆破作业许可详情", bundle);
            }
        });
    }

    private void getData(final boolean b) {
        isRef = true;
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        // Refresh always asks for page 1; only load-more uses pageIndex.
        params.addBodyParameter("page", (b ? pageIndex : 1) + "");
        params.addBodyParameter("size", pageSize + "");

        HttpUtil.post(this, UrlConfig.GA_PROFIT_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String data) {
                if (seq != requestSeq) {
                    return;
                }
                // The list is cleared only when the refresh answer arrives, so old rows stay shown
                // while it loads.
                if (!b) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray listData = JSON.parseArray(data);
                // An empty or unparsable page leaves pageIndex as it is, so the next load-more
                // asks for the same page again.
                if (listData != null && listData.size() > 0) {
                    pageIndex++;
                    list.addAll(listData);
                }
                gaProfitRecyclerView.setDataSource(list);
            }

            @Override
            public void complete(String data) {
                if (seq != requestSeq) {
                    return;
                }
                // Only the latest request clears isRef and stops the loading indicator. A
                // superseded request leaves both for the newer one.
                isRef = false;
                gaProfitRecyclerView.setComplete();
            }
        });
    }

    /**
     * Caches the four text views of list_item_profit. Its own click handlers do nothing; row taps
     * are handled by the listener set on itemView in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView company;
        private TextView faren_name;
        private TextView apply_time;
        private TextView profit_date;

        public MyViewHolder(View itemView) {
            super(itemView);
            company = (TextView) itemView.findViewById(R.id.company);
            faren_name = (TextView) itemView.findViewById(R.id.faren_name);
            apply_time = (TextView) itemView.findViewById(R.id.apply_time);
            profit_date = (TextView) itemView.findViewById(R.id.profit_date);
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
