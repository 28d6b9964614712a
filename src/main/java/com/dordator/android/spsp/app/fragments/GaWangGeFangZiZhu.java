/*
 * Shows a paged list of records from the GA_WANGGE_CHUZU_FANG_LIST endpoint in a pull-to-refresh
 * table, and each row opens a detail screen for its id. Pulls on the table and broadcasts from
 * RefreshSender both lead to getData, which posts the category flag, an optional gridAddressName
 * key and a page number. Only the reply to the latest request is used, tracked by requestSeq. A
 * fresh load replaces list, load-more appends to it, and the table is then bound to list.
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
import com.dordator.android.core.base.BaseFragment;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeFangZiZhuPoliceDetailActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import java.util.Observable;
import java.util.Observer;

@ContentView(R.layout.activity_wang_ge_ren_police_list)
public class GaWangGeFangZiZhu extends BaseFragment implements UITableViewDelegate, Observer {

    @ViewInject(R.id.renRecyclerView)
    private UITableView renRecyclerView;
    private int pageSize = 10;
    /**
     * Next page for load-more. It starts at 1, a fresh load resets it to 1, and it goes up by one
     * only when a reply brings at least one row.
     */
    private int pageIndex = 1;


    /**
     * Sent as the category parameter. It is read from the "flag" argument and replaced by the
     * "flags" value of each matching broadcast.
     */
    private int flag;

    /**
     * Set when a request starts and cleared when the latest request completes. onLoadMore checks
     * it so a second page is not asked for while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Each getData call takes the next number. Its callbacks return early if a newer request has
     * started, so a slow older reply cannot overwrite newer data.
     */
    private int requestSeq = 0;

    private JSONArray list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for the broadcasts handled in update. onDestroy removes the registration so
        // the singleton stops notifying a destroyed fragment.
        RefreshSender.getInstances().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefreshSender.getInstances().deleteObserver(this);
    }

    @Override
    protected void init(View vie) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            flag = bundle.getInt("flag");
        }
        list = new JSONArray();
        renRecyclerView.isLoadMoreEnabled(true);
        renRecyclerView.setDelegate(this);
        renRecyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1, false));
        renRecyclerView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Pull-to-refresh drops any search key set by a broadcast, so the reload lists the
                // current category without the gridAddressName filter.
                key = "";
                getData(false);
            }

            // The table's own checks always report not loading and not finished, so the isLoading
            // field is what limits load-more.
            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });

        renRecyclerView.initLoad();
    }


    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_wangge_fang_police_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        final JSONObject object = (JSONObject) list.get(position);
        myViewHolder.wangge_fang_police_name.setText(Helper.value(object.getString("lessorName"), ""));
        myViewHolder.wangge_fang_police_shangbao_shequ.setText(Helper.value(ValueUtils.spl(object.getString("gridAddressName")), ""));
        long time1 = object.getLongValue("createTime");
        // Only a positive createTime is formatted as year-month-day. A zero or missing value
        // leaves the time text as it was.
        if (time1 > 0) {
            myViewHolder.wangge_fang_police_shangbao_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", time1));
        }

        myViewHolder.wangge_fang_police_shangbao_ren.setText(Helper.value(object.getString("userName"), ""));

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                startActivity(WangGeFangZiZhuPoliceDetailActivity.class, "详情", bundle);
            }
        });

    }


    @Override
    public void update(Observable o, Object arg) {
        // The argument is parsed as JSON, and only type "zizhu" is handled. For example,
        // {"type":"zizhu","key":"x","flags":2} sets key x and category 2, then reloads page 1.
        JSONObject jsonObject = JSON.parseObject(arg.toString());
        if (jsonObject != null && "zizhu".equals(jsonObject.getString("type"))) {
            key = jsonObject.getString("key");
            flag = jsonObject.getIntValue("flags");
            // flag is updated even when key is empty, but the list is cleared and reloaded only
            // for a non-empty key.
            if (!StringUtils.isEmpty(key)) {
                list.clear();
                pageIndex = 1;
                getData(false);
            }
        }
    }

    private String key = "";

    /**
     * The parameter selects load-more (true) or a fresh load (false). It shadows the field, which
     * the first line sets to mark a request in flight.
     */
    private void getData(final boolean isLoading) {
        this.isLoading = true;
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        if (!StringUtils.isEmpty(key)) {
            para.addBodyParameter("gridAddressName", key);
        }
        para.addBodyParameter("category", "" + flag);
        // Load-more asks for pageIndex and a fresh load always asks for page 1. After a first load
        // that returns 10 rows, pageIndex is 2, so the next load-more sends page=2 and size=10. An
        // empty reply leaves it at 2, so the same page is asked for again.
        para.addBodyParameter("page", "" + (isLoading ? pageIndex : 1));
        para.addBodyParameter("size", "" + pageSize);
        HttpUtil.postNoProcess((BaseAppActivity) this.getActivity(), UrlConfig.GA_WANGGE_CHUZU_FANG_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }
                if (!isLoading) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray jsonArray = JSON.parseArray(result);
                if (jsonArray != null && jsonArray.size() > 0) {
                    pageIndex++;
                    list.addAll(jsonArray);
                }
                // The table is rebound even when the reply is empty, so a fresh load with no rows
                // shows an empty list.
                renRecyclerView.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // Only the latest request clears the guard and stops the table's indicator. A
                // superseded request leaves both to the newer one.
                GaWangGeFangZiZhu.this.isLoading = false;
                renRecyclerView.setComplete();
            }
        });

    }

    private class MyViewHolder extends BaseViewHolder {

        private TextView wangge_fang_police_name;
        private TextView wangge_fang_police_shangbao_shequ;
        private TextView wangge_fang_police_shangbao_ren;
        private TextView wangge_fang_police_shangbao_time;

        public MyViewHolder(View itemView) {
            super(itemView);

            wangge_fang_police_name = (TextView) itemView.findViewById(R.id.wangge_fang_police_name);
            wangge_fang_police_shangbao_shequ = (TextView) itemView.findViewById(R.id.wangge_fang_police_shangbao_shequ);
            wangge_fang_police_shangbao_ren = (TextView) itemView.findViewById(R.id.wangge_fang_police_shangbao_ren);
            wangge_fang_police_shangbao_time = (TextView) itemView.findViewById(R.id.wangge_fang_police_shangbao_time);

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
