/*
 * Shows a paged list of follow-up records for one paint_id in a UITableView. init wires the table,
 * a pull callback and the shared array as its data source. Each refresh resets page to 1 and size
 * to 10, empties array and calls getData, which appends each non-empty response page and advances
 * page. isRef is true while a request is in flight and is reported through isLoading. onBindData
 * fills each row and attaches three click handlers that open PaintHuiFangActivity or
 * HuiFangHistoryListActivity with the row's id.
 */
package com.dordator.android.spsp.app.activitys.Psychiatry;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.comm_refresh_list)
public class PaintHuiFangListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;

    /**
     * Accumulates every loaded page. The same instance is handed to the table as its data source,
     * and setDataSource is called again after each clear or append.
     */
    private JSONArray array;
    /**
     * Next page number to request. It is assigned only in onRefresh and advanced after a non-empty
     * response; for example, a refresh sets 1 and a 10-item reply makes it 2.
     */
    private int page;
    /**
     * Page size sent with each request, set to 10 by onRefresh.
     */
    private int size;
    /**
     * Set true at the start of getData and cleared in its complete callback, and exposed to the
     * table through isLoading.
     */
    private boolean isRef=false;
    private String paintId;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            paintId = bundle.getString("paint_id");
        }
        array = new JSONArray();
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setTextViewMessage("暂无回访信息");
        uiTableView.setDelegate(this);
        uiTableView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1, false));
        uiTableView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        uiTableView.setPullCallback(new PullCallback() {

            @Override
            public void onLoadMore() {
            }

            // Order matters: page and size are reset and array is emptied before getData. The new
            // response is therefore appended to an empty list instead of after stale rows.
            @Override
            public void onRefresh() {
                page = 1;
                size = 10;
                array.clear();
                uiTableView.setDataSource(array);
                getData();
            }

            @Override
            public boolean isLoading() {
                return isRef;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });
        uiTableView.setDataSource(array);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Calls the table's initLoad each time the screen resumes, not only on first launch.
        uiTableView.initLoad();
    }


    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_huifang,null,false);
        return new MyViewHolder(itemView);
    }

    /**
     * Looks up the six child views once per inflated row so onBindData can set them without
     * searching. Its own click handlers are empty because row and button clicks are attached in
     * onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView time;
        private TextView name;
        private TextView address;
        private ImageView iv;
        private TextView history;
        private TextView fk;

        public MyViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            name = (TextView) itemView.findViewById(R.id.name);
            address = (TextView) itemView.findViewById(R.id.address);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            history = (TextView) itemView.findViewById(R.id.history);
            fk = (TextView) itemView.findViewById(R.id.fk);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        // object is final so the click listeners below capture this row's record.
        final JSONObject object = (JSONObject) array.get(position);
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // getLongValue yields 0 for a missing key, so the time text is set only for a positive
        // value.
        long value = object.getLongValue("optTime");
        if (value > 0){
            viewHolder.time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", value));
        }
        viewHolder.name.setText("回访人："+object.getString("contactPoliceName"));
        viewHolder.address.setText(object.getString("visitAddress"));
        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not
        // isAccident is 1.
        if (object.getIntValue("isAccident") == 1){
            viewHolder.iv.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv.setVisibility(View.INVISIBLE);
        }
        // A whole-row tap opens the detail screen with both the record id and paintId. The fk
        // button opens the same screen with isShow true and no paint_id.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id",object.getString("id"));
                bundle.putString("paint_id",paintId);
                bundle.putString("type","detail");
                startActivity(PaintHuiFangActivity.class,"回访登记详情",bundle);
            }
        });
        viewHolder.history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id",object.getString("id"));
                startActivity(HuiFangHistoryListActivity.class,"反馈历史",bundle);
            }
        });
        viewHolder.fk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id",object.getString("id"));
                bundle.putString("type","detail");
                bundle.putBoolean("isShow",true);
                startActivity(PaintHuiFangActivity.class,"回访登记详情",bundle);
            }
        });
    }



    /**
     * Sends patID with the current page and size. Success appends only when the parsed array has
     * items, so an empty reply leaves array and page unchanged. complete clears isRef and calls
     * setComplete to end the table's loading state.
     */
    private void getData(){
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("patID", paintId);
        para.addBodyParameter("page", page+"");
        para.addBodyParameter("size", size+"");
        isRef = true;
        HttpUtil.post(this, UrlConfig.PAINT_HUIFANG_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONArray arr = JSON.parseArray(result);
                if(arr.size()>0){
                    array.addAll(arr);
                    page+=1;
                    uiTableView.setDataSource(array);
                }
            }

            @Override
            public void complete(String complete) {
                isRef = false;
                uiTableView.setComplete();
            }
        });
    }
}
