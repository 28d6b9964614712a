package com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity;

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
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 我的申请（我要当保安 / 我要办保安 / 我要备案）：本人提交的、流程 wfid 的申请，行与公安审批列表相同
 * （流程名、状态、申请人、当前步骤、申请日期）；右上角“添加”打开申请表 BanSecurityAddActivity。
 * 入口：SecurityWelcomeActivity（同意协议后）、两个保安主页（无协议时）、BanTypeSelectActivity，均带 wfid。
 */
@ContentView(R.layout.comm_refresh_list)
public class BanSecurityListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView tableView;
    private JSONArray array;
    private int pageIndex = 1;
    private int pageSize = 10;
    private String wfid;
    private int loadSeq;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            wfid = bundle.getString("wfid");
        }
        array = new JSONArray();
        tableView.setTextViewMessage("暂无申请记录！");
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
                loadSeq++;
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
        // 从申请表回来时重新加载
        tableView.initLoad();
    }

    private void getData() {
        final int seq = loadSeq;
        isLoding = true;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("wfid", wfid);
        para.addBodyParameter("pageIndex", pageIndex + "");
        para.addBodyParameter("pageSize", pageSize + "");
        HttpUtil.workflowPost(this, UrlConfig.WORK_FLOW_MY_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != loadSeq) {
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
                if (seq != loadSeq) {
                    return;
                }
                tableView.setComplete();
                isLoding = false;
            }
        });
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
            bundle.putString("wfid", wfid);
            bundle.putString("wfName", getTitle() == null ? "" : getTitle().toString());
            startActivity(BanSecurityAddActivity.class, "提交申请", bundle);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_work_flow, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        ViewHolder holder = (ViewHolder) hoderView;
        JSONObject object = array.getJSONObject(position);
        holder.tv_type.setText(object.getString("wfName"));
        String state = object.getString("wfStatus");
        holder.status.setText(state);
        if ("已批准".equals(state)) {
            holder.status_icon.setImageResource(R.drawable.icon_pass);
        } else if ("未批准".equals(state)) {
            holder.status_icon.setImageResource(R.drawable.icon_fail);
        } else {
            holder.status_icon.setImageResource(R.drawable.icon_wait);
        }
        holder.view1.setVisibility(View.INVISIBLE);
        holder.modify.setVisibility(View.INVISIBLE);
        holder.name.setText(object.getString("applyor"));
        holder.current_step.setText(object.getString("currentStep"));
        holder.time.setText(object.getString("applyDate"));
    }

    private class ViewHolder extends BaseViewHolder {
        private TextView tv_type;
        private ImageView status_icon;
        private TextView status;
        private TextView name;
        private TextView time;
        private TextView current_step;
        private View view1;
        private TextView modify;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            status_icon = (ImageView) itemView.findViewById(R.id.status_icon);
            status = (TextView) itemView.findViewById(R.id.status);
            view1 = itemView.findViewById(R.id.view1);
            modify = (TextView) itemView.findViewById(R.id.modify);
            name = (TextView) itemView.findViewById(R.id.name);
            current_step = (TextView) itemView.findViewById(R.id.current_step);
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
