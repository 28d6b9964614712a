package com.dordator.android.spsp.app.activitys.SecurityManage.XunLuoJournal;

import android.content.Intent;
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
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.services.WalksService;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import java.util.Observable;
import java.util.Observer;

/**
 * 巡逻日志：保安公司 enterpriseRefId 的巡逻（XUNLUO_LIST），一行打开该次巡逻的轨迹 XunLuoDetailActivity。
 * 公司端（flag 不为 1）右上角“开始巡逻”：XUNLUO_START 新建一次巡逻，其 id 存为 WalksService 读的 "refid"，
 * 点序号 "pointIndexs" 归零，启动 WalksService；服务第一次报位置后发出 SafeTravel_Start，此后每个位置都随
 * XUNLUO_LALO 上传。“结束巡逻”停止服务（服务清掉 "refid"）并以 XUNLUO_END 结束该次巡逻。公安端（flag 1）只看。
 */
@ContentView(R.layout.comm_refresh_list)
public class XunLuoListActivity extends BaseAppActivity implements UITableViewDelegate, Observer {

    @ViewInject(R.id.uiTableView)
    private UITableView tableView;
    private JSONArray array;
    private String enterpriseRefId;
    private int flag;
    private int pageIndex = 1;
    private int pageSize = 10;
    private int requestSeq = 0;
    /** 本页启动的巡逻已发出 SafeTravel_Start */
    private boolean startSent = true;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
            flag = bundle.getInt("flag");
        }
        RefreshSender.getInstances().addObserver(this);
        array = new JSONArray();
        tableView.setTextViewMessage("暂无巡逻日志！");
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

    @Override
    protected void onDestroy() {
        RefreshSender.getInstances().deleteObserver(this);
        super.onDestroy();
    }

    private void getData() {
        isLoding = true;
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("enterpriseRefId", enterpriseRefId);
        para.addBodyParameter("page", pageIndex + "");
        para.addBodyParameter("size", pageSize + "");
        HttpUtil.post(this, UrlConfig.XUNLUO_LIST, para, new HttpUtil.Ok() {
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

    private void reload() {
        pageIndex = 1;
        array.clear();
        getData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (flag != 1) {
            mToolbarManager.createMenu(R.menu.menu_xunluo);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final PreferencesUtil prefs = PreferencesUtil.getInstatnce(this);
        if (item.getItemId() == R.id.tb_xunluo_start) {
            if (!StringUtils.isEmpty(prefs.getString("refid"))) {
                showCustomToast("正在巡逻中！");
            } else {
                EGRequestParams para = new EGRequestParams();
                para.addBodyParameter("enterpriseRefId", enterpriseRefId);
                HttpUtil.post(this, UrlConfig.XUNLUO_START, para, new HttpUtil.Ok() {
                    @Override
                    public void success(String result) {
                        JSONObject patrol = JSON.parseObject(result);
                        prefs.save("refid", patrol.getString("id"));
                        prefs.save("pointIndexs", 0);
                        startSent = false;
                        startService(new Intent(XunLuoListActivity.this, WalksService.class));
                        showSuccess("巡逻开始！");
                        reload();
                    }

                    @Override
                    public void complete(String result) {
                    }
                });
            }
        } else if (item.getItemId() == R.id.tb_xunluo_end) {
            String id = prefs.getString("refid");
            if (StringUtils.isEmpty(id)) {
                showCustomToast("尚未开始巡逻！");
            } else {
                stopService(new Intent(this, WalksService.class));
                // 服务停止时也会清掉；服务已不在（例如应用被关过）时由这里清掉
                prefs.save("refid", "");
                EGRequestParams para = new EGRequestParams();
                para.addBodyParameter("id", id);
                HttpUtil.post(this, UrlConfig.XUNLUO_END, para, new HttpUtil.Ok() {
                    @Override
                    public void success(String result) {
                        showSuccess("巡逻结束！");
                        reload();
                    }

                    @Override
                    public void complete(String result) {
                    }
                });
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /** 服务的第一个位置到达后发出 SafeTravel_Start：WalksService 此后的每个位置都上传。 */
    @Override
    public void update(Observable o, Object arg) {
        JSONObject json = JSON.parseObject(arg.toString());
        if (!startSent && json != null && MsgType.BaiDuLoacation.equals(json.getString("type"))) {
            startSent = true;
            JSONObject start = new JSONObject();
            start.put("type", MsgType.SafeTravel_Start);
            RefreshSender.getInstances().sendMessage(start.toJSONString());
        }
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_xunluo, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        ViewHolder holder = (ViewHolder) hoderView;
        final JSONObject object = array.getJSONObject(position);
        holder.name.setText(Helper.value(object.getString("realName")));
        holder.state.setText("1".equals(object.getString("state")) ? "巡逻中" : "已结束");
        long start = object.getLongValue("startTime") > 0 ? object.getLongValue("startTime") : object.getLongValue("createTime");
        holder.start_time.setText(start > 0 ? "开始：" + TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", start) : "");
        long end = object.getLongValue("endTime");
        holder.end_time.setText(end > 0 ? "结束：" + TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", end) : "");
        holder.point_num.setText("轨迹点 " + object.getIntValue("pointNum") + " 个");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                startActivity(XunLuoDetailActivity.class, "巡逻轨迹", bundle);
            }
        });
    }

    private class ViewHolder extends BaseViewHolder {
        private TextView name;
        private TextView state;
        private TextView start_time;
        private TextView end_time;
        private TextView point_num;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            state = (TextView) itemView.findViewById(R.id.state);
            start_time = (TextView) itemView.findViewById(R.id.start_time);
            end_time = (TextView) itemView.findViewById(R.id.end_time);
            point_num = (TextView) itemView.findViewById(R.id.point_num);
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
