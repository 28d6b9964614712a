/*
 * Walks an area tree one level at a time. init pushes ROOT onto pids and fetches its children;
 * each tap pushes the item's id onto pids and its code and name onto areaNames, then fetches
 * again; back pops both stacks. pids always holds ROOT beneath the chosen levels, and getData
 * always queries the top of pids. When a fetch returns no children, the chosen path is returned as
 * the result.
 */
package com.dordator.android.spsp.app.activitys.Comm;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.dordator.android.spsp.app.models.AreaModel;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;

import java.util.Stack;

/**
 * 地区选择（逐级）：与 Psychiatry.AreaSelectActivity2 同样按 AREA_SELECT 的 parentId 逐级向下，到没有下级的地区时
 * 以 type "area_select1"、area（各级名称，逗号分隔）、area_id（最末一级的编码）和原样带回的 flag 返回。
 */
@ContentView(R.layout.activity_area_select)
public class AreaSelectActivity2 extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.recyclerView)
    private RecyclerView listView;

    /**
     * Holds the children of the level on top of pids; it is replaced on each non-empty fetch, so
     * onBindData reads the same array the list shows.
     */
    private JSONArray list;
    /** 已进入的各级（parentId），栈顶为当前显示的一级。 */
    private Stack<String> pids;
    /** 已选的各级地区，自上而下。 */
    private Stack<AreaModel> areaNames;
    /**
     * Read with getInt, so it is 0 when absent; it is only echoed back in the result.
     */
    private int flag;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            flag = bundle.getInt("flag");
        }
        list = new JSONArray();
        listView.setTextViewMessage("暂无区域信息");
        listView.setDataSource(list);
        listView.setDelegate(this);

        pids = new Stack<>();
        areaNames = new Stack<>();
        pids.push("ROOT");
        getData();
    }

    private void getData() {
        EGRequestParams par = new EGRequestParams();
        // Always the level currently on top of pids, so pushes and pops must happen before this
        // call.
        par.addBodyParameter("parentId", pids.peek());
        HttpUtil.post(this, UrlConfig.AREA_SELECT, par, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONArray children = JSON.parseArray(response);
                // An empty answer at ROOT itself also ends here, returning an empty area and a
                // null area_id.
                if (children == null || children.isEmpty()) {
                    // 没有下级：所选地区即结果
                    finishWithArea();
                } else {
                    list = children;
                    listView.setDataSource(list);
                }
            }

            @Override
            public void complete(String response) {
            }
        });
    }

    private void finishWithArea() {
        String area = "";
        String areaId = null;
        // Joins the names top-down and keeps the last code: picking A (code 110000) and then B
        // (code 110100) gives area "A,B" and area_id "110100".
        for (int i = 0; i < areaNames.size(); i++) {
            area += (i == 0 ? "" : ",") + areaNames.get(i).getName();
            areaId = areaNames.get(i).getId();
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "area_select1");
        bundle.putInt("flag", flag);
        bundle.putString("area", area);
        bundle.putString("area_id", areaId);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /** 返回上一级；已在顶层时关闭。 */
    private void back() {
        // When pids holds only ROOT, no level was chosen, so the activity closes without setting a
        // result.
        if (pids.size() <= 1) {
            finish();
            return;
        }
        // Both stacks pop together to keep their depths in step, then the parent level is fetched
        // again.
        pids.pop();
        areaNames.pop();
        getData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back and the toolbar home button both step up one level instead of leaving at
        // once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_area, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        MyViewHolder viewHolder = (MyViewHolder) baseViewHolder;
        final JSONObject object = (JSONObject) list.get(i);
        viewHolder.txtTilte.setText(object.getString("name"));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id drives the next query, while the code is what ends up as area_id.
                pids.push(object.getString("id"));
                areaNames.push(new AreaModel(object.getString("code"), object.getString("name")));
                getData();
            }
        });
    }

    /**
     * Row clicks come from the listener set in onBindData, so these overrides do nothing;
     * onLongClick returns false, so long presses are not consumed.
     */
    private class MyViewHolder extends BaseViewHolder {

        private TextView txtTilte;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtTilte = (TextView) itemView.findViewById(R.id.txtTilte);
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
