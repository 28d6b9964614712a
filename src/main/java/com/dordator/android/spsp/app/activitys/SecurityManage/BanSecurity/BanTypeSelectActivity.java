package com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity;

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
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.SecurityManage.SecurityWelcomeActivity;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 我要办保安（总公司 / 分公司）、我要备案（自招 / 省外 / 省内）的类型选择：extra data 为 [{name, wfid}] 的 JSON 文本，
 * position 为主页的格子。选一行后与主页相同：以该 wfid 请求 SECURITY_WELCOME，有协议先到 SecurityWelcomeActivity，
 * 没有则直接打开该流程的申请列表 BanSecurityListActivity，标题为所选类型的名称。
 */
@ContentView(R.layout.comm_refresh_list)
public class BanTypeSelectActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView tableView;
    private JSONArray array;
    private int position;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        array = new JSONArray();
        if (bundle != null) {
            position = bundle.getInt("position");
            JSONArray data = JSON.parseArray(bundle.getString("data"));
            if (data != null) {
                array.addAll(data);
            }
        }
        tableView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        tableView.setDelegate(this);
        tableView.setDataSource(array);
    }

    private void open(final String wfid, final String name) {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("wfid", wfid);
        HttpUtil.workflowPost(this, UrlConfig.SECURITY_WELCOME, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putString("wfid", wfid);
                if (StringUtils.isEmpty(str)) {
                    startActivity(BanSecurityListActivity.class, name, bundle);
                } else {
                    bundle.putString("content", str);
                    startActivity(SecurityWelcomeActivity.class, name, bundle);
                }
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_ban_type, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        ViewHolder holder = (ViewHolder) hoderView;
        final JSONObject object = array.getJSONObject(position);
        holder.name.setText(object.getString("name"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(object.getString("wfid"), object.getString("name"));
            }
        });
    }

    private class ViewHolder extends BaseViewHolder {
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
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
