/*
 * Shows a single-column pull-to-refresh list that grows by three empty JSON rows on each load, and
 * opens BaoAnAddActivity from the add menu item. init sets up the UITableView's layout, delegate,
 * data source and a PullCallback, and onResume calls initLoad. Refresh and load-more both go
 * through getData, which appends to the shared array and then calls setComplete. The array passed
 * to setDataSource is the same object the callbacks change, so a refresh clears it in place before
 * reloading.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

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
 * 安保列表
 */
@ContentView(R.layout.activity_my_cards_list)
public class BaoAnListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.CardrecyclerView)
    private UITableView uiTableView;
   
    /**
     * Set true only while getData runs and reported to the list through isLoading; getData is
     * synchronous, so it is false again by the time the call returns.
     */
    private Boolean isRef=false;
    /**
     * Rows backing the table, cleared in place on refresh and appended to by getData.
     */
    private JSONArray array;
    private int page=1;
    private int size=10;

    @Override
    protected void init() {
        array=new JSONArray();


        // A grid manager with one span per row, so the grid lays out as a vertical list.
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

                // Refresh resets page and empties the array first, so after a refresh the list
                // holds exactly the three rows getData adds.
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
                // Returns false, so the list is not told that the data has run out.
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including a return from BaoAnAddActivity.
        uiTableView.initLoad();
    }

    /**
     * Each call appends three new empty JSONObjects: 3 rows after the first load, 6 after one
     * load-more. It then re-sets the data source and marks loading complete before clearing isRef.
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
        View view = LayoutInflater.from(BaoAnListActivity.this).inflate(R.layout.item_anbao, null, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
    }


    private class ViewHolder extends BaseViewHolder {



        public ViewHolder(View itemView) {
            super(itemView);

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
                // Opens the add screen through the base class helper, passing the class and a
                // string argument.
                startActivity(BaoAnAddActivity.class,"新增");
                break;
        }
        // Reports the event as handled for every item, including ones other than tb_add.
        return true;
    }

}
