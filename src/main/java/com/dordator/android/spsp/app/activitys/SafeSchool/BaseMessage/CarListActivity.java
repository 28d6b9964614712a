/*
 * Shows a single-column pull-to-refresh vehicle list and opens CarAddActivity from the add menu
 * item. init sets up the UITableView's layout, delegate, data source and a PullCallback, and
 * onResume calls initLoad. Refresh and load-more both call getData, which appends three empty JSON
 * rows to the shared array, re-sets it and calls setComplete. Every row is bound with the same
 * fixed text and head image, whatever its position.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * 车辆列表
 */
@ContentView(R.layout.activity_my_cards_list)
public class CarListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.CardrecyclerView)
    private UITableView uiTableView;

    /**
     * True only while getData runs; isLoading reports it to the list, and it is cleared before
     * getData returns.
     */
    private Boolean isRef=false;
    /**
     * Rows backing the table, the same object passed to setDataSource, so clearing or appending
     * changes what the list shows.
     */
    private JSONArray array;
    private int page=1;
    private int size=10;

    @Override
    protected void init() {
        array=new JSONArray();

        // One span per row, so the grid manager lays out a plain vertical list.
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

                // Resets paging and empties the array in place before loading again, so a refresh
                // leaves exactly three rows.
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
                // Returns false, so load-more stays available however many rows exist.
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on each resume, so returning from CarAddActivity triggers it again.
        uiTableView.initLoad();
    }

    /**
     * Appends three new empty objects per call: 3 rows after the first load, 6 after a load-more,
     * 9 after another. It then re-sets the source and marks the pull complete.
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
        // Reuses the item_anbao row layout.
        View view = LayoutInflater.from(CarListActivity.this).inflate(R.layout.item_anbao, null, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        // Index matches the adapter position; throws if the list asks for a position beyond the
        // array.
        JSONObject object= (JSONObject) array.get(position);

        ViewHolder holder=(ViewHolder)hoderView;
        // Each row gets the same fixed name, content and desc text and the head2 image.
        holder.name.setText("皖A12345");
        holder.content.setText("张三");
        holder.desc.setText("13800000000");
        holder.head.setImageResource(R.drawable.head2);
    }


    /**
     * Finds the four row views once, when the cell is inflated; its click handlers do nothing.
     */
    private class ViewHolder extends BaseViewHolder {

        private TextView name;
        private TextView content;
        private ImageView head;
        private TextView desc;


        public ViewHolder(View itemView) {
            super(itemView);
            name=(TextView) itemView.findViewById(R.id.name);
            content=(TextView) itemView.findViewById(R.id.content);
            head=(ImageView) itemView.findViewById(R.id.head);
            desc=(TextView) itemView.findViewById(R.id.desc);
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
                // Opens CarAddActivity through the base class helper, passing the class and a
                // string argument.
                startActivity(CarAddActivity.class,"新增");
                break;
        }
        // Returns true for any selected item, not only tb_add.
        return true;
    }
}
