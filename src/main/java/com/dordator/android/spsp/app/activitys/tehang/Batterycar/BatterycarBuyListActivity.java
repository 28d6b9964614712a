/*
 * Lists the battery-car purchase records of one enterprise, page by page. Pull-to-refresh resets
 * paging to page 1 with size 10, clears the rows and calls `getData(false)`. Load-more calls
 * `getData(true)` unless a request is already running. Every request takes a new sequence number,
 * and only the newest may change `list` or clear the in-flight flag. Tapping a row opens the
 * detail screen with the row's id, and the add menu opens the entry screen. On the first visit, a
 * full-screen guide dialog is shown until it is tapped; this is remembered in SharedPreferences.
 */
package com.dordator.android.spsp.app.activitys.tehang.Batterycar;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 收购电瓶车
 */
@ContentView(R.layout.comm_refresh_list)
public class BatterycarBuyListActivity extends BaseAppActivity implements UITableViewDelegate {
    /**
     * Kept as a field because the guide dialog's click listener writes the shown flag through it
     * after `addGuideImage` returns.
     */
    private SharedPreferences sp;

    @ViewInject(R.id.uiTableView)
    private UITableView batterybuyuiTableView;

    //企业ref
    private String enterpriseRefId;
    /**
     * Not used for loading; it is only forwarded to the add screen together with
     * `enterpriseRefId`.
     */
    private String enterprisetypeName;

    /**
     * Rows accumulated across all loaded pages; it is the data source of the table.
     */
    JSONArray list;
    /**
     * Page number and size sent with each request; both stay 0 until `onRefresh` sets them.
     */
    int page_index;
    int page_size;
    /**
     * True while the newest request is pending; it stops load-more from asking for the same page
     * twice.
     */
    private boolean isLoding = false;
    /**
     * Incremented by each `getData` call; a response whose captured number no longer matches
     * belongs to an older request.
     */
    private int requestSeq = 0;


    @Override
    protected void init() {
        batterybuyuiTableView.setTextViewMessage("暂无电瓶车收购信息");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
        }

        // The guide dialog is set up before the list, and it only appears when the stored flag is
        // still false.
        addGuideImage();


        list = new JSONArray();
        batterybuyuiTableView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1, false));
        batterybuyuiTableView.isLoadMoreEnabled(true);
        batterybuyuiTableView.setDelegate(this);
        batterybuyuiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // `page_index` only advances when a response succeeds, so a second load-more
                // during a pending one would request the same page again.
                if (!isLoding) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Resets paging and shows an empty list at once, before the first page comes back.
                page_index = 1;
                page_size = 10;
                list.clear();
                batterybuyuiTableView.setDataSource(list);
                getData(false);
            }

            @Override
            public boolean isLoading() {
                // Both checks always return false; the in-flight guard comes from `isLoding`
                // inside `onLoadMore` instead.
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
        // The table's initial load runs on every resume, including each return from the add or
        // detail screens.
        batterybuyuiTableView.initLoad();
    }

    /**
     * 获取数据
     *
     * @param loadMore 为false时先清空列表
     */
    private void getData(final boolean loadMore) {
        isLoding = true;
        // Taking a new number here marks every earlier request, still pending, as stale.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("page", "" + page_index);
        params.addBodyParameter("size", "" + page_size);
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        HttpUtil.post(this, UrlConfig.BATTERYCAR_BUY_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // A response from a superseded request is dropped. For example, if a load-more
                // gets number 3 and a refresh then gets number 4, the response to 3 changes
                // nothing.
                if (seq != requestSeq) {
                    return;
                }
                // A refresh response replaces the rows, while a load-more response appends to
                // them.
                if (!loadMore) {
                    list.clear();
                }
                // The response body is a bare JSON array of records.
                JSONArray value = JSON.parseArray(result);
                // The page only advances when rows came back. If page 1 returns 10 rows,
                // `page_index` becomes 2; an empty page leaves it unchanged, so the next load-more
                // asks for that page again.
                if (value.size() > 0) {
                    list.addAll(value);
                    page_index++;
                }
                batterybuyuiTableView.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                // Every response ends the table's refresh or load state, but only the newest may
                // clear `isLoding`, so an older completion cannot unlock load-more while a newer
                // request is pending.
                batterybuyuiTableView.setComplete();
                if (seq == requestSeq) {
                    isLoding = false;
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.batterycarsalelist_item, null, false);
        return new MyViewHolder(view);
    }


    /**
     * `time1` shows month and day, and `time2` shows the year of the record's creation time.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView time1;
        private TextView time2;
        private TextView batterysale_list_xinghao;
        private TextView batterysale_list_name;
        private TextView batterysale_list_num;

        public MyViewHolder(View itemView) {
            super(itemView);
            time1 = (TextView) itemView.findViewById(R.id.time1);
            time2 = (TextView) itemView.findViewById(R.id.time2);
            batterysale_list_xinghao = (TextView) itemView.findViewById(R.id.batterysale_list_xinghao);
            batterysale_list_name = (TextView) itemView.findViewById(R.id.batterysale_list_name);
            batterysale_list_num = (TextView) itemView.findViewById(R.id.batterysale_list_num);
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
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        MyViewHolder viewHolder = (MyViewHolder) baseViewHolder;
        final JSONObject item = (JSONObject) list.get(position);

        viewHolder.batterysale_list_name.setText("品牌:" + Helper.value(item.getString("brandName"), ""));
        viewHolder.batterysale_list_num.setText(Helper.value(item.getString("frameNum"), ""));
        viewHolder.batterysale_list_xinghao.setText("型号:" + Helper.value(item.getString("model"), ""));


        //格式化时间
        long time = item.getLongValue("createTime");
        if (time != 0l) {

            // The date is formatted as yyyy-MM-dd and split on "-" into [yyyy, MM, dd], so `time1`
            // gets "MM/dd" and `time2` gets "yyyy".
            String[] time2 = TimerHelper.getFromatDate("yyyy-MM-dd", time).split("-");
            if (time2 != null && time2.length > 1) {

                viewHolder.time1.setText(time2[1] + "/" + time2[2]);
                viewHolder.time2.setText(time2[0]);
            }
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras this activity was started with, including `enterpriseRefId`, are
                // passed on with the row's id added under "id", the key the detail screen reads.
                Bundle bundle = getIntent().getExtras();
                bundle.putString("id", item.getString("id"));
                startActivity(BatterycarBuyDetailActivity.class, "详情", bundle);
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
        // The match is on group id rather than item id, so any item in tb_group_add opens the add
        // screen.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                Bundle bundle = new Bundle();
                bundle.putString("enterpriseRefId", enterpriseRefId);
                bundle.putString("enterprisetypeName", enterprisetypeName);
                startActivity(BatterycarBuyAddActivity.class, "编辑", bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Whether the guide has been seen is stored as "battery_buy" in the private "guide_read"
     * preferences; a missing key counts as not seen.
     */
    public void addGuideImage() {
        //判断Gudie引导页应该是否显示
        sp = getSharedPreferences("guide_read", MODE_PRIVATE);
        if (sp != null) {
            boolean battery_buy = sp.getBoolean("battery_buy", false);
            if (!battery_buy) {
                final Dialog dialog = new Dialog(BatterycarBuyListActivity.this, R.style.Dialog_Fullscreen);
                dialog.setContentView(R.layout.guide_dialog);
                dialog.show();
                // With cancel disabled, the dialog can't be dismissed with back; only tapping the
                // guide image records the flag and closes it.
                dialog.setCancelable(false);
                ImageView iv = (ImageView) dialog.findViewById(R.id.guide);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("battery_buy", true);
                        // commit writes the flag synchronously, so the guide is not shown again on
                        // the next visit.
                        editor.commit();
                        dialog.cancel();
                    }
                });
            }
        }
    }
}
