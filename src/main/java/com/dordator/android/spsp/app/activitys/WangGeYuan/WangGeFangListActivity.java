/*
 * Shows a paged list of records fetched from UrlConfig.tfgridlessor_list and lets the user open
 * one for editing or add a new one. The same JSONArray is shared by the list adapter and getData,
 * which fills it in place. onResume and pull-to-refresh reload from page 1, and load-more asks for
 * pageIndex. Each request takes a sequence number, and callbacks from any request but the newest
 * are dropped. Tapping a row opens WangGeFangAddDetailActivity with that row's id, while the add
 * menu item opens the same screen with no bundle.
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
import android.widget.LinearLayout;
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
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 网格房出租
 */
@ContentView(R.layout.activity_wang_ge_wushi_list)
public class WangGeFangListActivity extends BaseAppActivity {

    /**
     * Injected from the layout, so it is set before init() runs. The field name matches the
     * support RecyclerView type name, but the anonymous delegate still uses that name as a type.
     */
    @ViewInject(R.id.RecyclerView)
    UITableView RecyclerView;

    /**
     * The one array the adapter reads from. getData clears and appends to this same instance, so
     * positions in onBindData always index the rows last delivered.
     */
    private JSONArray list;
    /**
     * Set true when any request starts and cleared only by the newest request's complete callback,
     * so load-more is not fired twice while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Raised by one for each request. A callback whose captured number differs is stale: for
     * example, a load-more sent as 4 followed by a refresh sent as 5 means the answer to 4 is
     * ignored.
     */
    private int requestSeq = 0;
    /**
     * Next page that load-more asks for. It is reset to 1 on resume and on a successful refresh,
     * and is raised only after a non-empty page.
     */
    private int pageIndex = 0;
    private int pageSize = 10;


    @Override
    protected void init() {
        initList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after coming back from the edit screen, so changes made there show up
        // in the reloaded first page.
        pageIndex = 1;
        getData(false);
    }

    private void initList() {

        list = new JSONArray();
        RecyclerView.setDataSource(list);
        RecyclerView.isLoadMoreEnabled(true);
        RecyclerView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Skips load-more while a request is still in flight.
                if (!isLoading) {
                    getData(true);

                }
            }

            @Override
            public void onRefresh() {
                // A refresh is sent even during a load-more, and its higher sequence number makes
                // the pending load-more result be discarded.
                getData(false);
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



        // A grid with one column, so rows stack vertically.
        RecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        RecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(WangGeFangListActivity.this).inflate(R.layout.list_item_wangge_fang, null, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, int position) {
                final MyViewHolder holder = (MyViewHolder) hoderView;
                // position indexes into the shared list, which getData has already filled.
                final JSONObject object = list.getJSONObject(position);
                String name = object.getString("lessorName");
                String lessorIdNo = object.getString("lessorIdNo");
                String lessorMobile = object.getString("lessorMobile");
                String createTime = object.getString("createTime");
                String lendTime = object.getString("lendTime");
                // Captured as final so the click listener below opens the record for this row and
                // not for a recycled one.
                final String id = object.getString("id");
                // Appending "" to a null string gives the text "null", so a missing field is shown
                // that way.
                holder.tv_name.setText( name + "");
                holder.tv_no.setText( lessorIdNo + "");
                // createTime and lendTime are millisecond strings; a missing one shows blank.
                // Integer division by 1000 happens before formatting: 1500000123456 becomes
                // 1500000123.
                holder.tv_renttime.setText(lendTime == null ? "" : DateUtils.ParseLongDate(Long.parseLong(lendTime)/1000) + "");
                holder.tv_tel.setText( lessorMobile + "");
                holder.tv_time.setText(createTime == null ? "" : DateUtils.ParseLongDate(Long.parseLong(createTime)/1000) + "");

                // The listener is set again on every bind, so a recycled row always points at its
                // current record.
                holder.rl_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id",id);
                        startActivity(WangGeFangAddDetailActivity.class,"修改",bundle);

                    }
                });
            }
        });



    }


    private void tempdate() {
        for (int i = 0; i < 3; i++) {


            JSONObject object = new JSONObject();

            list.add(object);
        }
    }


    /**
     * Load-more sends page=pageIndex and refresh sends page=1. After a first load of 10 rows
     * pageIndex is 2, so load-more sends page=2. If that page is non-empty pageIndex becomes 3,
     * and if it is empty pageIndex stays 2 and the next load-more asks for page 2 again.
     */
    private void getData(final boolean isLoadMore){
        isLoading = true;
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("page",(isLoadMore?pageIndex:1)+"");
        para.addBodyParameter("size",pageSize+"");
        HttpUtil.post(this, UrlConfig.tfgridlessor_list, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                if (seq != requestSeq) {
                    return;
                }
                // The list is cleared only once a refresh succeeds, so a failed refresh leaves the
                // old rows in place.
                if(!isLoadMore){
                    list.clear();
                    pageIndex = 1;
                }

                // The response body is parsed as a top-level JSON array of row objects.
                JSONArray arr = JSON.parseArray(str);
                if(arr.size()>0){
                    list.addAll(arr);
                    pageIndex ++;
                }
                // The same list is passed back in so the table redraws with the new rows.
                RecyclerView.setDataSource(list);
            }

            @Override
            public void complete(String str) {
                // A stale completion leaves isLoading set, because the newer request is still
                // outstanding.
                if (seq != requestSeq) {
                    return;
                }
                // Cleared here and not in success, so a failed request also allows more loading.
                isLoading = false;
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
        // Matches on the group id, not the item id.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                startActivity(WangGeFangAddDetailActivity.class, "新增");

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the row's views. Taps go through the rl_main listener set in onBindData, so this
     * holder's own click handlers do nothing.
     */
    private class MyViewHolder extends BaseViewHolder {

        private ImageView iv;
        private TextView tv_time;
        private TextView tv_no;
        private TextView tv_name;
        private TextView tv_tel;
        private TextView tv_renttime;
        private RelativeLayout rl;
        private LinearLayout rl_main;

        public MyViewHolder(View itemView) {
            super(itemView);

            iv = (ImageView) itemView.findViewById(R.id.iv);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_no = (TextView) itemView.findViewById(R.id.tv_no);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_tel = (TextView) itemView.findViewById(R.id.tv_tel);
            tv_renttime = (TextView) itemView.findViewById(R.id.tv_renttime);
            rl = (RelativeLayout) itemView.findViewById(R.id.rl);
            rl_main = (LinearLayout) itemView.findViewById(R.id.rl_main);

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
