/*
 * Walks an area tree one level at a time and returns the chosen path to the caller. Each load
 * posts a parentId to UrlConfig.AREA_SELECT. A non-empty reply is shown as the next level. An
 * empty reply means the tapped area has no children, so the names on the areaNames stack are
 * joined and returned with RESULT_OK. The pids stack remembers which level to go back to, and both
 * the back key and the toolbar home button pop one level or, at the top, finish.
 */
package com.dordator.android.spsp.app.activitys.Psychiatry;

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
 * 区域选择2
 */
@ContentView(R.layout.activity_area_select)
public class AreaSelectActivity2 extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.recyclerView)
    private RecyclerView listView;

    private JSONArray list;

    /**
     * Parent ids to return to; its bottom entry is the null pushed on the first load, and popping
     * that null makes back finish the activity.
     */
    private Stack<String> pids;
    /**
     * One AreaModel per tapped level, built from the row's code and name; popped on each step
     * back.
     */
    private Stack<AreaModel> areaNames;
    private String pid;
    /**
     * Id of the level currently shown; it is pushed onto pids when going one level deeper.
     */
    private String prePid;
    /**
     * Built only by getAreaNameByStack, which appends to it just before the activity finishes.
     */
    private String area = "";
    private String areaId;


    @Override
    protected void init() {

        list = new JSONArray();
        listView.setTextViewMessage("暂无区域信息");
        listView.setDataSource(list);
        listView.setDelegate(this);


        areaNames = new Stack<>();
        pids = new Stack<>();
        // The first request asks for the children of "ROOT".
        pid = "ROOT";
        prePid = null;

        initEvent();

        getData(false);
    }


    /**
     * Joins names from the bottom of the stack to the top with commas, so [A, B] gives "A,B".
     * areaId ends up as getId() of the top entry; with an empty stack, area stays "" and areaId
     * stays null.
     */
    private void getAreaNameByStack() {
        for (int i = 0; i < areaNames.size(); i++) {
            if (i == 0) {
                area += areaNames.get(i).getName();
            } else {
                area += "," + areaNames.get(i).getName();
            }

            areaId = areaNames.get(i).getId();
        }
    }

    private void initEvent() {
    }


    /**
     * 获取子类
     *
     * @param iBack 是否为返回上一级
     */
    private void getData(boolean iBack) {
        EGRequestParams par = new EGRequestParams();
        // Moving forward records the level being left. Trace: start pushes null and sets prePid to
        // ROOT; tapping X pushes ROOT and sets prePid to X, so back pops ROOT and a second back
        // pops null.
        if (!iBack) {
            pids.push(prePid);
            prePid = pid;

        }
        par.addBodyParameter("parentId", pid);
        HttpUtil.post(this, UrlConfig.AREA_SELECT, par, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                list = JSON.parseArray(response);
                // No children below the tapped area, so it is the final choice.
                if (list.size() <= 0) {

                    Bundle bundle = new Bundle();

                    getAreaNameByStack();
                    bundle.putString("area", area);
                    bundle.putString("area_id", areaId);
                    bundle.putString("type", "area_select");
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    listView.setDataSource(list);
                }
            }

            @Override
            public void complete(String response) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Pops one level and reloads it. When the popped parent is null the top level is showing,
        // so the activity finishes instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!pids.isEmpty()) {
                pid = pids.pop();
            }
            prePid = pid;
            if (!areaNames.isEmpty()) {
                areaNames.pop();
            }
            if (pid != null) {
                getData(true);
            } else {
                finish();
            }
        }
        return false;


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            //返回上一级区域，已到顶层时关闭本activity
            case android.R.id.home:
                // Same steps as the back key; case bodies must stay in step with onKeyDown.
                if (!pids.isEmpty()) {
                    pid = pids.pop();
                }

                prePid = pid;
                if (!areaNames.isEmpty()) {
                    areaNames.pop();
                }
                if (pid != null) {
                    getData(true);
                } else {
                    finish();
                }
                break;
        }
        return true;
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_area, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        MyViewHolder viewHolder = (MyViewHolder) baseViewHolder;
        // list is replaced on every non-empty response, so the index refers to the rows currently
        // shown.
        final JSONObject object = (JSONObject) list.get(i);
        viewHolder.txtTilte.setText(object.getString("name"));
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The next request uses the row's id, while the name stack stores its code.
                pid = object.getString("id");
                areaNames.push(new AreaModel(object.getString("code"), object.getString("name")));
                getData(false);
            }
        });
    }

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
