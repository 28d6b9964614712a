package com.dordator.android.spsp.app.activitys.Crowdfunding;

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
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 众筹列表：IndexActivity 以 FROM_TYPE 给出种类（1 追逃、17 举证、273 寻人），按 type 分页取 UrlConfig.CROW_LIST，
 * 行显示标题、内容与发布时间，点击进 DetailActivity（id）。
 */
@ContentView(R.layout.comm_refresh_list)
public class ListAcitivity extends BaseAppActivity implements UITableViewDelegate {

    public static final String FROM_TYPE = "fromType";

    @ViewInject(R.id.uiTableView)
    private UITableView tableView;

    private JSONArray list;
    private int type;
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean isLoading = false;
    private int requestSeq = 0;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt(FROM_TYPE);
        }
        list = new JSONArray();
        tableView.setDataSource(list);
        tableView.isLoadMoreEnabled(true);
        tableView.setDelegate(this);
        tableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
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
        tableView.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_crow, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        final JSONObject object = (JSONObject) list.get(position);
        holder.txtTitle.setText(Helper.value(object.getString("title"), "未知"));
        holder.txtContent.setText(Helper.value(object.getString("content"), ""));
        long time = object.getLongValue("createTime");
        holder.txtTime.setText(time > 0 ? TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", time) : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                startActivity(DetailActivity.class, "详情", bundle);
            }
        });
    }

    private void getData(final boolean loadMore) {
        isLoading = true;
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("page", (loadMore ? pageIndex : 1) + "");
        params.addBodyParameter("size", pageSize + "");
        params.addBodyParameter("type", type + "");
        HttpUtil.post(this, UrlConfig.CROW_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String body) {
                if (seq != requestSeq) {
                    return;
                }
                if (!loadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray array = JSON.parseArray(body);
                if (array != null && array.size() > 0) {
                    pageIndex++;
                    list.addAll(array);
                }
                tableView.setDataSource(list);
            }

            @Override
            public void complete(String body) {
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                tableView.setComplete();
            }
        });
    }

    private class MyViewHolder extends BaseViewHolder {
        private TextView txtTitle;
        private TextView txtContent;
        private TextView txtTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtContent = (TextView) itemView.findViewById(R.id.txtContent);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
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
