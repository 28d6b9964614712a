/*
 * Shows a paged, pull-to-refresh list of records fetched from the tfGridThing_list endpoint, one
 * row per record with its first image, type name and creation time. onResume and pull-to-refresh
 * both call getData(false) to reload page 1, while reaching the end of the list calls
 * getData(true) for the next page when no request is pending. getData shares list, pageIndex,
 * isLoading and requestSeq with these callbacks, and the row adapter reads list directly by
 * position. Tapping a row opens WangGeWuShiAddActivity with that row's id, and the toolbar add
 * item opens the same screen without one.
 */
package com.dordator.android.spsp.app.activitys.WangGeYuan;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.DateUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.activity_wang_ge_wushi_list)
public class WangGeWuShiListActivity extends BaseAppActivity {
    @ViewInject(R.id.RecyclerView)
    UITableView RecyclerView;
    /**
     * Set before every request and cleared only in the complete callback of the newest one, so
     * onLoadMore skips while any request is in flight.
     */
    private boolean isLoading =false;
    /**
     * Counts issued requests; each callback compares the number it captured with this one and
     * drops its reply when a newer request has started since, e.g. a refresh numbered 3 makes an
     * earlier load-more numbered 2 ignore its reply.
     */
    private int requestSeq=0;
    /**
     * The next page load-more asks for; after a page-1 reload that returns rows it is 2.
     */
    private int pageIndex=1;
    private int pageSize=10;

    private JSONArray list;
    @Override
    protected void init() {
        initList();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground reloads page 1 and replaces the current rows.
        pageIndex=1;
        getData(false);
    }

    private void initList() {
        list=new JSONArray();
        // The same JSONArray instance is handed to the table and later mutated in getData, so
        // onBindData always reads the current rows.
        RecyclerView.setDataSource(list);
        RecyclerView.isLoadMoreEnabled(true);
        RecyclerView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if(!isLoading)
                {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                getData(false);
            }

            // These report a constant false; the in-flight guard is the isLoading field checked in
            // onLoadMore.
            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });
        // A one-column grid, so rows stack as a plain vertical list.
        RecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        RecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(WangGeWuShiListActivity.this).inflate(R.layout.list_item_wangge_wushi, null, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, final int position) {
                final MyViewHolder holder=(MyViewHolder) hoderView;
                JSONObject object=list.getJSONObject(position);
                JSONObject object1=new JSONObject();
                try {
                    // Only the first entry of the imageList string is shown; if the field is
                    // missing or not parseable, the exception is swallowed and object1 stays an
                    // empty object, so path is null.
                    object1=JSONObject.parseArray(object.getString("imageList")).getJSONObject(0);
                }
                catch (Exception e) {}
                final String id=object.getString("id");
                String path=object1.getString("path");
                ImageUtil.ShowIamge(holder.iv, UrlConfig.BASE_IMAGE_URL+path);
                holder.tv_type.setText(object.getString("typeName")+"");
                // createTime is read as a string, parsed to long and divided by 1000 before
                // formatting, e.g. 5000 becomes 5; a non-numeric value throws
                // NumberFormatException here.
                holder.tv_time.setText(DateUtils.ParseLongDate(Long.parseLong(object.getString("createTime"))/1000));
                holder.rl_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle=new Bundle();
                        bundle.putString("id",id);
                        // The edit screen receives the record id under the key "id".
                        startActivity(WangGeWuShiAddActivity.class,"修改",bundle);
                    }
                });
            }
        });

    }
    /**
     * Its own click handlers are empty because the row listener is set on rl_main in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {
        private ImageView iv;
        private TextView tv_type,tv_time;
        private RelativeLayout rl,rl_main;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv=(ImageView)itemView.findViewById(R.id.iv);
            tv_type=(TextView)itemView.findViewById(R.id.tv_type);
            tv_time=(TextView)itemView.findViewById(R.id.tv_time);
            rl=(RelativeLayout)itemView.findViewById(R.id.rl);
            rl_main=(RelativeLayout)itemView.findViewById(R.id.rl_main);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
    private void tempdate() {
        for (int i=0;i<3;i++)
        {
            JSONObject object=new JSONObject();
            list.add(object);
        }

    }
    /**
     * flag true appends the next page for load-more. flag false replaces the rows with page 1 and
     * resets pageIndex once it arrives.
     */
    private void getData(final boolean flag) {
        isLoading=true;
        // Pre-increment so this request owns a number larger than any earlier one.
        final int seq=++requestSeq;
        EGRequestParams params=new EGRequestParams();
        // Load-more sends the current pageIndex; a refresh always sends page 1 whatever pageIndex
        // holds.
        params.addBodyParameter("page",""+(flag?pageIndex:1));
        params.addBodyParameter("size",""+pageSize);
        HttpUtil.post(this, UrlConfig.tfGridThing_list, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if(seq!=requestSeq){
                    return;
                }
                // Old rows are cleared only when the reply arrives, so they stay visible while a
                // refresh is pending.
                if(!flag){
                    list.clear();
                    pageIndex=1;
                }
                JSONArray array= JSON.parseArray(result);
                // An empty page leaves pageIndex unchanged, so the next load-more asks for the
                // same page again.
                if(array.size()>0)
                {
                    pageIndex++;
                    list.addAll(array);
                }
                RecyclerView.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                if(seq!=requestSeq){
                    return;
                }
                isLoading=false;
                RecyclerView.setComplete();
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
        // Matched by the item's group id rather than its item id.
        switch (item.getGroupId())
        {
            case R.id.tb_group_add:
                startActivity(WangGeWuShiAddActivity.class,"新增");
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
