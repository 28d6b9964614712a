/*
 * Shows a patient's daily reports as a list that refreshes by pages. onRefresh resets paging to
 * page 1 with size 10, empties the shared array and calls getData. getData then appends each
 * non-empty page and advances the page counter. isRef is set while a request runs and is reported
 * back through isLoading. Tapping a row opens PaintShangBaoActivity with only the report id, which
 * puts it in read-only detail mode.
 */
package com.dordator.android.spsp.app.activitys.Psychiatry;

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

/**
 * 日常上报列表页面
 */
@ContentView(R.layout.comm_refresh_list)
public class PaintShangBaoListActivity extends BaseAppActivity implements UITableViewDelegate {

    /**
     * Pull-to-refresh list; this activity supplies its rows as its delegate.
     */
    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;
    /**
     * Single data source: refresh clears it and loads append to it in place, and onBindData reads
     * rows from it by position.
     */
    private JSONArray array;
    /**
     * Next page to request; it advances only after a non-empty page arrives.
     */
    private int page;
    private int size;
    private String paintId;
    /**
     * True from the start of getData until its complete callback runs.
     */
    private boolean isRef=false;
    @Override
    protected void init() {
       Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            paintId=bundle.getString("paint_id");
        }
        array=new JSONArray();

        // Message for an empty list.
        uiTableView.setTextViewMessage("暂无上报信息");
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setDelegate(this);
        uiTableView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1,false));
        uiTableView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {

            }

            @Override
            public void onRefresh() {
                // Example: after two non-empty loads page is 3; a refresh restarts at 1 and drops
                // the old rows before fetching.
                page = 1;
                size =10;
                array.clear();
                // The cleared array is handed over again, so old rows are not bound while the new
                // request runs.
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

        // Shows the empty array before any load has run.
        uiTableView.setDataSource(array);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just once after init.
        uiTableView.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent; MyViewHolder looks up the title view in it.
        View view= LayoutInflater.from(PaintShangBaoListActivity.this).inflate(R.layout.list_item_area,null,false);
        RecyclerView.ViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        // Position maps straight into array, so the list must stay the one given to setDataSource.
        final JSONObject object=(JSONObject) array.get(position);
        MyViewHolder holder=(MyViewHolder)baseViewHolder;
        // getLongValue yields 0 for a missing time, and then the title is left unset.
        long time=object.getLongValue("optTime");
        if(time>0){
            holder.txtTilte.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",time));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Only the report id is passed, which makes the detail screen load it
                    // read-only.
                    Bundle bundle=new Bundle();
                bundle.putString("id",object.getString("id"));

                startActivity(PaintShangBaoActivity.class,"日常上报详情",bundle);
            }
        });

    }
    /**
     * Holds the title view of one row; its own click and long-click methods do nothing, and row
     * clicks are set in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder{
        private TextView txtTilte;
        public MyViewHolder(View itemView) {
            super(itemView);
            txtTilte=(TextView) itemView.findViewById(R.id.txtTilte);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * 获取列表
     */
    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("patId",paintId);
        para.addBodyParameter("page", page + "");
        para.addBodyParameter("size", size + "");
        isRef=true;
        HttpUtil.post(PaintShangBaoListActivity.this, UrlConfig.PAINT_SHANGBAO_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                // The response is a JSON array of report objects; an empty page leaves the rows
                // and the page counter unchanged.
                JSONArray arr = JSON.parseArray(response);
                if (arr.size() > 0) {
                    array.addAll(arr);
                    page++;
                    uiTableView.setDataSource(array);
                }
            }

            @Override
            public void complete(String response) {
                // Reset in complete rather than in success, and the table's loading state is ended
                // here.
                isRef=false;
                uiTableView.setComplete();
            }
        });
    }

}
