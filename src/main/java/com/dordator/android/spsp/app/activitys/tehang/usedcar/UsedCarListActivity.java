/*
 * Lists used-car records for one enterprise in a pull-to-refresh table, pages them from the
 * server, and opens detail or add screens. Pull callbacks call getData, which posts the page, size
 * and enterpriseRefId, appends the parsed JSON rows to the shared list, and hands that list back
 * to the table. The table then calls getItemViewHolder and onBindData to draw each row. A refresh
 * must come first, because it is what sets the page to 1 and the size to 10. A request counter
 * lets only the newest request's responses touch the list or the loading flag.
 */
package com.dordator.android.spsp.app.activitys.tehang.usedcar;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.comm_refresh_list)
public class UsedCarListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;
    /**
     * The same array object is the table's data source and is what onBindData reads rows from by
     * position, so it is cleared and refilled in place rather than replaced.
     */
    private JSONArray list;
    /**
     * Both paging fields stay 0 until onRefresh sets them, and getData raises page_index only when
     * a page returns rows.
     */
    private int page_index;
    private int page_size;
    private String enterpriseRefId, enterprisetypeName;
    /**
     * Set from the start of getData until the newest request completes; onLoadMore does nothing
     * while it is set, so the same page isn't requested twice.
     */
    private boolean isLoding = false;
    /**
     * Each getData call increments this, and a callback whose captured number no longer matches
     * belongs to an older request and returns early.
     */
    private int requestSeq = 0;
    private SharedPreferences sp;
    @Override
    protected void init() {
        uiTableView.setTextViewMessage("暂无二手车信息！");
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
        }
        addGuideImage();
        list = new JSONArray();
        uiTableView.setDataSource(list);
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setDelegate(this);
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {

                if (!isLoding) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Restarts paging at page 1 with 10 rows, and shows the emptied list at once so
                // the old rows disappear before the reply arrives.
                page_index = 1;
                page_size = 10;
                list.clear();
                uiTableView.setDataSource(list);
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on every return to this screen, such as after the add or detail screen
        // closes, so the table's initial load is triggered each time and not only at start.
        uiTableView.initLoad();


    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_ershoucar_query, null, false);
        return new MyViewHolder(view);
    }
    private class MyViewHolder extends BaseViewHolder {
        private TextView txt_showName, txt_car_number, txt_showTime;
        private ImageView state;


        public MyViewHolder(View itemView) {
            super(itemView);
            txt_showName =  (TextView) itemView.findViewById(R.id.txt_showName);
            txt_car_number =  (TextView) itemView.findViewById(R.id.txt_car_number);
            txt_showTime =  (TextView) itemView.findViewById(R.id.txt_showTime);
            state =  (ImageView)itemView.findViewById(R.id.state);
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
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        final   MyViewHolder holder = (MyViewHolder) baseViewHolder;
        final JSONObject object = (JSONObject) list.get(position);
        holder.txt_showName.setText(object.getString("sellerName"));
        holder.txt_car_number.setText(object.getString("frameNum") + "|" + object.getString("motorcycleTypeName") + "|" +object.getString("brandName") + "|" +object.getString("colorName") );
        holder.txt_showTime.setText(TimerHelper.getFromatDate("yyyy-MM-dd", object.getLongValue("createTime")));
        // An isSuspicious of 1 paints the marker red and 2 paints it blue. Any other value clears
        // the background.
        int iState = object.getIntValue("isSuspicious");
        if(iState == 1){
            holder.state.setBackgroundColor(0xFFF20606);
        }else if(iState == 2){
            holder.state.setBackgroundColor(0xFF0171C9);
        }else{
            holder.state.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The detail screen receives only the row's id, under the key "id".
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                startActivity(UsedCarDetailActivity.class, "详情", bundle);
            }
        });
    }

    private void getData(final boolean loadMore) {
        isLoding = true;
        // The callbacks compare this captured value with requestSeq. For example, if a refresh
        // (seq 3) starts while load-more seq 2 is in flight, seq 2's success and complete both
        // return early, and only seq 3 clears isLoding.
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("page", "" + page_index);
        para.addBodyParameter("size", "" + page_size);
        para.addBodyParameter("enterpriseRefId", enterpriseRefId);
        HttpUtil.post(this, UrlConfig.USED_CAR_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                if (seq != requestSeq) {
                    return;
                }
                // A refresh replaces the rows, while a load-more appends after them.
                if (!loadMore) {
                    list.clear();
                }
                JSONArray newItems = JSON.parseArray(response);

                // Only a non-empty page advances page_index. After page 1 returns 10 rows, the
                // next load-more asks for page 2; an empty page keeps the index, so the same page
                // is asked for again next time.
                if (newItems.size() > 0) {
                    list.addAll(newItems);
                    page_index++;
                }
                uiTableView.setDataSource(list);

            }

            @Override
            public void complete(String response) {
                if (seq != requestSeq) {
                    return;
                }
                // Only the newest request ends the table's loading state and clears isLoding; an
                // older request leaves both for the newer one to reset.
                uiTableView.setComplete();
                isLoding = false;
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
        // Matches on the item's group id, not its item id, so any item in the tb_group_add group
        // opens the add screen with this enterprise's id; the super call still runs afterwards.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:

                Bundle bundle = new Bundle();
                bundle.putString("enterpriseRefId", enterpriseRefId);

                startActivity(UsedCarAddActivity.class, "编辑", bundle);

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void addGuideImage(){
        // Mode 0 is Context.MODE_PRIVATE.
        sp = getSharedPreferences("guide_read", 0);
        // show the guide overlay only until it has been dismissed once
        if (sp != null && !sp.getBoolean("isusedcar", false)) {
            final Dialog dialog = new Dialog(this,
                    R.style.Dialog_Fullscreen);
            dialog.setContentView(R.layout.guide_dialog);
            dialog.show();
            // With cancel disabled, the back key doesn't close the overlay; tapping the image is
            // the only way to close it, and the only path that stores the flag.
            dialog.setCancelable(false);
            ImageView iv = (ImageView) dialog.findViewById(R.id.guide);

            iv.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isusedcar", true);
                    // commit writes synchronously, so the flag is saved before the dialog closes.
                    editor.commit();
                    dialog.cancel();
                }
            });
        }
    }

}
