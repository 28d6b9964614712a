package com.dordator.android.spsp.app.activitys.tehang.usedcomputer;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * 旧电脑（TH014）：TeHangCommActivity 为一家企业打开的交易记录列表（COMPUTER_LIST，分页）；行打开
 * UsedcomputerDetailActivity（id、enterprisetypeName），右上角新增打开 UsedcomputerAddActivity。
 */
@ContentView(R.layout.comm_refresh_list)
public class UsedcomputerListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;
    private JSONArray list;
    private int pageIndex = 1;
    private int pageSize = 10;
    private String enterpriseRefId, enterprisetypeName;
    private boolean isLoding = false;
    private int requestSeq = 0;

    @Override
    protected void init() {
        uiTableView.setTextViewMessage("暂无旧电脑交易信息！");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
        }
        list = new JSONArray();
        uiTableView.setDataSource(list);
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setDelegate(this);
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isLoding) {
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
    protected void onResume() {
        super.onResume();
        uiTableView.initLoad();
    }

    private void getData(final boolean loadMore) {
        isLoding = true;
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("page", "" + (loadMore ? pageIndex : 1));
        para.addBodyParameter("size", "" + pageSize);
        para.addBodyParameter("enterpriseRefId", enterpriseRefId);
        HttpUtil.post(this, UrlConfig.COMPUTER_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                if (seq != requestSeq) {
                    return;
                }
                if (!loadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray rows = JSON.parseArray(response);
                if (rows != null && rows.size() > 0) {
                    list.addAll(rows);
                    pageIndex++;
                }
                uiTableView.setDataSource(list);
            }

            @Override
            public void complete(String response) {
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
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_usedcomputer, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        final JSONObject object = list.getJSONObject(position);
        holder.txt_name.setText(Helper.value(object.getString("name"), ""));
        holder.txt_model.setText(("2".equals(object.getString("dealType")) ? "出售" : "收购") + "|" + Helper.value(object.getString("computerModel"), ""));
        holder.txt_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", object.getLongValue("createTime")));
        // 可疑为红色，否则为蓝色，与其他特行列表一致
        holder.state.setBackgroundColor("1".equals(object.getString("isSuspicious")) ? 0xFFF20606 : 0xFF0171C9);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                bundle.putString("enterprisetypeName", enterprisetypeName);
                startActivity(UsedcomputerDetailActivity.class, "详情", bundle);
            }
        });
    }

    private class MyViewHolder extends BaseViewHolder {
        private TextView txt_name, txt_model, txt_time;
        private ImageView state;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_model = (TextView) itemView.findViewById(R.id.txt_model);
            txt_time = (TextView) itemView.findViewById(R.id.txt_time);
            state = (ImageView) itemView.findViewById(R.id.state);
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == R.id.tb_group_add) {
            Bundle bundle = new Bundle();
            bundle.putString("enterpriseRefId", enterpriseRefId);
            bundle.putString("enterprisetypeName", enterprisetypeName);
            startActivity(UsedcomputerAddActivity.class, "编辑", bundle);
        }
        return super.onOptionsItemSelected(item);
    }
}
