/*
 * Shows the paged list of battery-car sale records in a pull-to-refresh table and opens a record's
 * detail screen on tap. A refresh resets paging and clears the shared list before fetching page
 * one. Load-more fetches with the current page_index, which advances only when a page returns
 * rows. Each request gets a sequence number, and only replies to the newest request change the
 * list or end the loading indicator, so an older reply that arrives late cannot add stale rows.
 */
package com.dordator.android.spsp.app.activitys.tehang.Batterycar;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.comm_refresh_list)
public class BatterycarSale_HistoryListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.uiTableView)
    private UITableView batterybuyuiTableView;

    @Override
    protected void init() {
        // One list is created here and reused as the table's data source for every page.
        list = new JSONArray();
        batterybuyuiTableView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, false));
        batterybuyuiTableView.isLoadMoreEnabled(true);
        batterybuyuiTableView.setDelegate(this);
        batterybuyuiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                getData();
            }

            @Override
            public void onRefresh() {
                // Paging restarts at page 1 with 10 rows a page. Clearing the list and rebinding
                // it empties the table before the new rows arrive.
                page_index = 1;
                page_size = 10;
                list.clear();
                batterybuyuiTableView.setDataSource(list);
                getData();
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initLoad runs on every resume, the first one included.
        batterybuyuiTableView.initLoad();
    }

    JSONArray list;
    /**
     * Until onRefresh runs, page_size and page_index keep the int default of 0.
     */
    int page_size;
    int page_index;
    /**
     * Each getData call increments this counter, and a reply is acted on only if the number it
     * captured still matches.
     */
    int requestSeq;

    private void getData() {
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        //发起请求--参数
        params.addBodyParameter("page", page_index + "");
        params.addBodyParameter("size", page_size + "");
        //发起请求
        HttpUtil.post(this, UrlConfig.BATTERYCAR_SALE_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // For example, if a refresh (seq 3) starts while a load-more (seq 2) is pending,
                // the load-more reply returns here, so its rows never join the cleared list.
                if (seq != requestSeq) {
                    return;
                }
                // The body is parsed as a JSON array of rows. A non-empty page is appended and
                // moves page_index on. An empty page leaves page_index as it is, so the next
                // load-more asks for the same page again.
                JSONArray arraylist = JSON.parseArray(result);
                if (arraylist.size() > 0) {
                    list.addAll(arraylist);
                    page_index++;
                }
                batterybuyuiTableView.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                // Ends the pull or load-more indicator once the latest request finishes.
                if (seq == requestSeq) {
                    batterybuyuiTableView.setComplete();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.batterycarsalelist_item, null, false);
        return new BatterycarSale_HistoryListActivity.MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int index) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Rows are read from list by index, so list must be the same array passed to the table as
        // its data source.
        final JSONObject object = (JSONObject) this.list.get(index);
        myViewHolder.batterysale_list_name.setText(Helper.value(object.getString("brandName"), ""));
        myViewHolder.batterysale_list_num.setText(Helper.value(object.getString("frameNum"), ""));
        myViewHolder.batterysale_list_xinghao.setText(Helper.value(object.getString("model"), ""));
        long time = object.getLongValue("createTime");
        // createTime is formatted as yyyy-MM-dd and split on the dashes. time1 shows month/day
        // from parts 1 and 2, and time2 shows the year from part 0.
        String StreamTime = TimerHelper.getFromatDate("yyyy-MM-dd", time);
        String time2[] = StreamTime.split("-");
        if (time2 != null && time2.length > 1) {
            myViewHolder.time1.setText(time2[1] + "/" + time2[2]);
            myViewHolder.time2.setText(time2[0]);
        }
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses this screen's own launch extras when it has them and adds the tapped
                // row's id before opening the detail screen.
                Bundle bundle = getIntent().getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("id", object.getString("id"));
                startActivity(BatterycarSaleDetailActivity.class, "出售电瓶车详情", bundle);
            }
        });
    }

    /**
     * Holds the row's date and text views that onBindData fills; the holder's own onClick does
     * nothing and its onLongClick returns false.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView time1;
        private TextView time2;
        private TextView batterysale_list_name;
        private TextView batterysale_list_num;
        private TextView batterysale_list_xinghao;

        public MyViewHolder(View itemView) {
            super(itemView);
            time1 = (TextView) itemView.findViewById(R.id.time1);
            time2 = (TextView) itemView.findViewById(R.id.time2);
            batterysale_list_name = (TextView) itemView.findViewById(R.id.batterysale_list_name);
            batterysale_list_num = (TextView) itemView.findViewById(R.id.batterysale_list_num);
            batterysale_list_xinghao = (TextView) itemView.findViewById(R.id.batterysale_list_xinghao);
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
