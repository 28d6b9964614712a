package com.dordator.android.spsp.app.activitys.SecurityManage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity.PoliceBanSecurityListActivity;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

/**
 * 公安：审核类别的选择（PoliceSecurityManagerMainActivity 的办保安审核、备案审核）。extra data 为
 * [{name, wfid}] 的 JSON 文本；点一类打开该流程（wfid）的申请列表，标题为类别名。
 */
@ContentView(R.layout.activity_security_manage_main)
public class PoliceTypeSelectActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private JSONArray array = new JSONArray();

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("data") != null) {
            array = JSON.parseArray(bundle.getString("data"));
        }
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_dating_function, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        final JSONObject obj = array.getJSONObject(position);
        ViewHolder holder = (ViewHolder) hoderView;
        holder.title.setText(obj.getString("name"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("wfid", obj.getString("wfid"));
                startActivity(PoliceBanSecurityListActivity.class, obj.getString("name"), bundle);
            }
        });
    }

    private class ViewHolder extends BaseViewHolder {
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
