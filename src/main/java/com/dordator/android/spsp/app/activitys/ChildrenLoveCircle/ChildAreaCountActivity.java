/*
 * Shows a drill-down list of areas with a count beside each, starting from a fixed root area code.
 * Each level comes from a post to CHILD_AREA_COUNT. Tapping a row either loads that area's
 * sub-areas or, when the row's flag is "1", opens ChildrenListActivity for it. The pid, prePid and
 * pids fields share the navigation state: going forward pushes the level being left, and the
 * toolbar home button or the Back key pops it. Popping the null placed at the bottom of the stack
 * ends the activity.
 */
package com.dordator.android.spsp.app.activitys.ChildrenLoveCircle;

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
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.util.Stack;

@ContentView(R.layout.comm_list)
public class ChildAreaCountActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    /**
     * Root area code. init requests it first.
     */
    private String areaID = "3417";
    private Stack<AreaModel> areaNames;
    /**
     * Area codes to go back to, most recent on top. init pushes null first, and reaching that null
     * makes back finish the activity.
     */
    private Stack<String> pids;
    /**
     * Area code that the next getData call requests.
     */
    private String pid;
    /**
     * Area code on screen, pushed onto pids when the user goes one level deeper.
     */
    private String prePid;
    private JSONArray array;
    @Override
    protected void init() {
        array = new JSONArray();
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
        areaNames = new Stack<>();
        pids = new Stack<>();
        pid = areaID;
        prePid = null;
        getData(false);

    }
    /**
     * isBack false means a new level: the area currently shown (prePid) is pushed before pid is
     * fetched. isBack true means the caller already popped pid, so nothing is pushed. Trace: init
     * pushes null and sets prePid to the root. Tapping area B pushes the root and sets prePid to
     * B, giving a stack of [null, root].
     */
    private void getData(boolean isBack) {
        if (!isBack) {
            pids.push(prePid);
            prePid = pid;
        }

        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("areaID", pid);
        HttpUtil.post(this, UrlConfig.CHILD_AREA_COUNT, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The old list is emptied and the field is then pointed at the parsed reply.
                // onBindData indexes this field, so it must be passed to setDataSource again to
                // keep the view and the field on the same list.
                array.clear();
                array = JSON.parseArray(str);
                recyclerView.setDataSource(array);
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_jingshen_area, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, final int position) {
        ViewHolder holder = (ViewHolder) hoderView;
        // Rows are read from the field array, so positions match the most recent setDataSource
        // call.
        final JSONObject object = (JSONObject) array.get(position);

        holder.areaName.setText(object.getString("areaName"));
        holder.areaPeople.setText(object.getString("count"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A flag of "1" marks an area whose children are listed directly, so the user
                // leaves the drill-down instead of going one level deeper.
                if ("1".equals(object.getString("flag"))) {
                    Bundle bundle = new Bundle();
                    bundle.putString("areaID", object.getString("areaCode"));
                    bundle.putString("userType", "back");
                    startActivity(ChildrenListActivity.class, "儿童列表", bundle);
                } else {
                    // Set pid before getData(false), because getData pushes prePid and then
                    // fetches pid.
                    pid = object.getString("areaCode");
                    getData(false);
                }
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Continuing the trace from getData: with [null, root] the pop gives the root,
                // which is fetched again. A second back pops null, and the activity finishes.
                if (!pids.isEmpty()) {
                    pid = pids.pop();
                }
                // prePid must follow the popped level so that the next forward tap pushes the area
                // now on screen.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same back logic as the toolbar home button, so the hardware Back key also walks up
            // one area level before closing.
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
            return false;
        }
        return false;
    }

    private class ViewHolder extends BaseViewHolder {

        private TextView areaName;
        private TextView areaPeople;

        public ViewHolder(View itemView) {
            super(itemView);
            areaName = (TextView) itemView.findViewById(R.id.areaName);
            areaPeople = (TextView) itemView.findViewById(R.id.areaPeople);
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
