package com.dordator.android.spsp.app.activitys.SecurityManage.JuBao;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 举报列表：保安公司 enterpriseRefId 的举报（MYJUBAO_LIST）。type 0 为公司端（owner "2" 的保安员只看自己的举报，
 * 右上角“添加”打开举报表 JuBaoAddActivity）；type 2 为公安端（举报管理，只看）。
 */
@ContentView(R.layout.comm_refresh_list)
public class MyJuBaoListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView tableView;
    private JSONArray array;
    private int type;
    private String enterpriseRefId;
    private String owner;
    private int pageIndex = 1;
    private int pageSize = 10;
    private int requestSeq = 0;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            enterpriseRefId = bundle.getString("enterpriseRefId");
            owner = bundle.getString("owner");
        }
        array = new JSONArray();
        tableView.setTextViewMessage("暂无举报信息！");
        tableView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        tableView.setDelegate(this);
        tableView.setDataSource(array);
        tableView.isLoadMoreEnabled(true);
        tableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isLoding) {
                    getData();
                }
            }

            @Override
            public void onRefresh() {
                pageIndex = 1;
                array.clear();
                tableView.setDataSource(array);
                getData();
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
        tableView.initLoad();
    }

    private void getData() {
        isLoding = true;
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("enterpriseRefId", enterpriseRefId);
        if (type == 0 && "2".equals(owner)) {
            JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
            para.addBodyParameter("userRefId", user.getString("id"));
        }
        para.addBodyParameter("page", pageIndex + "");
        para.addBodyParameter("size", pageSize + "");
        HttpUtil.post(this, UrlConfig.MYJUBAO_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }
                JSONArray rows = JSON.parseArray(result);
                if (rows != null && rows.size() > 0) {
                    array.addAll(rows);
                    pageIndex += 1;
                }
                tableView.setDataSource(array);
            }

            @Override
            public void complete(String result) {
                if (seq != requestSeq) {
                    return;
                }
                tableView.setComplete();
                isLoding = false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (type == 0) {
            mToolbarManager.createMenu(R.menu.menu_add);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == R.id.tb_group_add) {
            Bundle bundle = new Bundle();
            bundle.putString("enterpriseRefId", enterpriseRefId);
            startActivity(JuBaoAddActivity.class, "我要举报", bundle);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_jubao, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        ViewHolder holder = (ViewHolder) hoderView;
        JSONObject object = array.getJSONObject(position);
        holder.name.setText(Helper.value(object.getString("realName")));
        holder.content.setText(Helper.value(object.getString("content")));
        holder.address.setText(Helper.value(object.getString("address")));
        long time = object.getLongValue("createTime");
        holder.time.setText(time > 0 ? TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", time) : "");
    }

    private class ViewHolder extends BaseViewHolder {
        private TextView name;
        private TextView content;
        private TextView address;
        private TextView time;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            content = (TextView) itemView.findViewById(R.id.content);
            address = (TextView) itemView.findViewById(R.id.address);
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
