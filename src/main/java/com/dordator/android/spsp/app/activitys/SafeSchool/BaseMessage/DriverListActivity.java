/*
 * Shows a single-column pull-to-refresh driver list and opens DriverAddActivity from the add menu
 * item. init sets up the UITableView's layout, delegate, data source and a PullCallback, and
 * onResume calls initLoad. Refresh and load-more both call getData, which appends three empty JSON
 * rows to the shared array, re-sets it and calls setComplete. Only the content text of each row is
 * bound.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 司机列表
 */
@ContentView(R.layout.activity_my_cards_list)
public class DriverListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.CardrecyclerView)
    private UITableView uiTableView;

    /**
     * Set true while getData runs and reported through isLoading; cleared before getData returns.
     */
    private Boolean isRef=false;
    /**
     * Shared with the list through setDataSource; refresh clears it in place and getData appends
     * to it.
     */
    private JSONArray array;
    private int page=1;
    private int size=10;

    @Override
    protected void init() {
        array=new JSONArray();

        // One span per row, so the grid manager acts as a vertical list.
        uiTableView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));

        uiTableView.isLoadMoreEnabled(true);

        uiTableView.setDelegate(this);
        uiTableView.setDataSource(array);
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                getData();
            }

            @Override
            public void onRefresh() {

                // Resets page and clears the array before reloading, so a refresh ends with
                // exactly three rows.
                page=1;
                array.clear();
                getData();

            }
            @Override
            public boolean isLoading() {
                return isRef;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Returns false, so load-more keeps firing.
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats on every resume, including a return from DriverAddActivity.
        uiTableView.initLoad();
    }

    /**
     * Each call adds three empty objects, for example 3 rows after the first load and 6 after one
     * load-more, then re-sets the source and calls setComplete.
     */
    private void getData(){
        isRef=true;

        for (int i=0;i<3;i++){
            JSONObject object=new JSONObject();
            array.add(object);
        }

        uiTableView.setDataSource(array);

        uiTableView.setComplete();
        isRef=false;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(DriverListActivity.this).inflate(R.layout.item_anbao, null, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        // The bound position indexes the array directly.
        JSONObject object= (JSONObject) array.get(position);

        ViewHolder holder=(ViewHolder)hoderView;
        // Only the content view is set, to the same fixed text on every row; the other views in
        // item_anbao keep their layout values.
        holder.content.setText("13800000000");
    }


    /**
     * Looks up only the content view from item_anbao.
     */
    private class ViewHolder extends BaseViewHolder {

        private TextView content;


        public ViewHolder(View itemView) {
            super(itemView);
            content=(TextView) itemView.findViewById(R.id.content);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.tb_add:
                // Opens DriverAddActivity through the base class helper, passing the class and a
                // string argument.
                startActivity(DriverAddActivity.class,"新增");
                break;
        }
        // Returns true for every item, tb_add or not.
        return true;
    }
}
