/*
 * Lists a child's home visits page by page and opens the detail screen for a tapped entry. The
 * pull callback drives getData: refresh resets to page 1 and clears the shared array, while
 * load-more fetches the next page. Each response is appended to the same array the table view uses
 * as its data source. A request counter makes callbacks from superseded requests be ignored, and
 * isRef tells the table whether a load is in flight. onResume calls initLoad on the table every
 * time the screen comes back to the front.
 */
package com.dordator.android.spsp.app.activitys.ChildrenLoveCircle;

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
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.comm_refresh_list)
public class ChildVisitListActivity extends BaseAppActivity implements UITableViewDelegate {
    /**
     * Child id from the intent extras, sent as childrenId with every page request.
     */
    private String id;
    /**
     * size is the page size sent as limit, and page is the next page to request; page starts at 0
     * and is set to 1 only by onRefresh.
     */
    private int size=10,page;
    private Boolean isRef=false;
    /**
     * Incremented by every getData call; a callback whose captured number differs from it belongs
     * to an older request and is ignored.
     */
    private int requestSeq=0;
    /**
     * A single list instance shared with the table view as its data source and read by onBindData
     * by position; it is cleared in place and never replaced.
     */
    private JSONArray array;
    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            this.id=bundle.getString("id");
        }
        array=new JSONArray();
        uiTableView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this,1));
        uiTableView.setDelegate(this);
        uiTableView.setDataSource(array);
        uiTableView.isLoadMoreEnabled(true);//支持刷新加载更多
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                getData();
            }

            @Override
            public void onRefresh() {
                // Resetting page and clearing the rows before fetching keeps the first page from
                // being appended after stale rows.
                page=1;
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiTableView.initLoad();
    }
    private void getData() {
        isRef=true;
        // Example: a load-more takes number 3, then a refresh takes 4; when response 3 arrives, 3
        // != 4, so its rows are dropped and it does not clear isRef.
        final int seq=++requestSeq;
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("childrenId", id);
        para.addBodyParameter("page", page + "");
        para.addBodyParameter("limit", size + "");
        HttpUtil.post(this, UrlConfig.CHILD_VISIT_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                if (seq != requestSeq) {
                    return;
                }
                JSONArray jsonArray = JSON.parseArray(str);
                // page advances only when rows arrive, so after an empty response the next load
                // asks for the same page again.
                if (jsonArray != null && jsonArray.size() > 0) {
                    array.addAll(jsonArray);
                    uiTableView.setDataSource(array);
                    page++;
                }
            }

            @Override
            public void complete(String str) {
                // The same stale check keeps an older request from calling setComplete or clearing
                // isRef while a newer request is still running.
                if (seq != requestSeq) {
                    return;
                }
                uiTableView.setComplete();
                isRef=false;
            }
        });
    }





    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(this).inflate(R.layout.item_child_visit, null, false);
        ViewHolder viewHolder=new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, final int position) {
        // Rows are read from the shared array by position, so the array must hold exactly what the
        // table shows.
        final JSONObject object = (JSONObject) array.get(position);//组织数据结构
        ViewHolder holder = (ViewHolder)hoderView;
        holder.name.setText(object.getString("createUserName"));
        // createTime is read as a long and passed to TimerHelper with the pattern yyyy-MM-dd
        // HH:mm.
        holder.time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm",object.getLongValue("createTime")));
        holder.address.setText(object.getString("localtionPlace"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The detail screen is given the visit record id, not the child id.
                bundle.putString("id",object.getString("id"));
                startActivity(ChildVisitDeatilActivity.class,"家访登记详情",bundle);
            }
        });
    }
    private class ViewHolder extends BaseViewHolder{
        private TextView name,address,time;

        public ViewHolder(View itemView) {
            super(itemView);
            name= (TextView) itemView.findViewById(R.id.name);
            address= (TextView) itemView.findViewById(R.id.address);
            time= (TextView) itemView.findViewById(R.id.time);
        }

        /**
         * Item taps are handled by the listener set in onBindData; this override and onLongClick
         * do nothing.
         */
        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
