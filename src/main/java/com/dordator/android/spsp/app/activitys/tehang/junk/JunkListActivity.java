/*
 * Lists the junk records of one enterprise in a table that supports pull-to-refresh and load-more.
 * Each row shows the seller name, seller id, creation time and a colour mark for the suspicious
 * flag. init reads the enterprise id from the extras, may show a one-time guide dialog, and wires
 * the table, and each onResume starts the table's load. getData posts the enterprise id with a
 * page number and page size, and a sequence counter lets only the newest request change the list,
 * the page index and the loading flag. Tapping a row opens the record's detail, the phone icon
 * dials the seller, and the add menu opens the add screen for the same enterprise.
 */
package com.dordator.android.spsp.app.activitys.tehang.junk;

import android.app.Activity;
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
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * Serves as its own table delegate, creating and binding the rows directly.
 */
@ContentView(R.layout.activity_junk_list)
public class JunkListActivity  extends BaseAppActivity implements UITableViewDelegate{

    @ViewInject(R.id.JunkTableview)
    private UITableView JunkTableview;

    private String enterpriseRefId;
    private String  enterprisetypeName;

    /**
     * Next page for load-more. A refresh resets it to 1, and it advances only when a page returns
     * at least one record, so after an empty page the next load-more asks for the same page again.
     */
    private int pageIndex = 1;
    private int pageSize=10;
    /**
     * Set while a request is outstanding and cleared in complete. It gates load-more only, and
     * refreshes always go ahead.
     */
    private boolean isLoding = false;
    /**
     * Incremented for each request, and callbacks whose captured number no longer matches are
     * dropped. For example, if a load-more goes out as 3 and a refresh as 4, a late answer to 3
     * meets requestSeq 4 and is ignored.
     */
    private int requestSeq = 0;
    private JSONArray list;

    private String mPhone;
    private SharedPreferences sp;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId= bundle.getString("enterpriseRefId");
            enterprisetypeName= bundle.getString("enterprisetypeName");
        }
        addGuideImage();
        list = new JSONArray();
        JunkTableview.setDataSource(list);
        // Turns on the table's load-more callback.
        JunkTableview.isLoadMoreEnabled(true);
        JunkTableview.setDelegate(this);
        JunkTableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Skips load-more while a request is outstanding, so the same page is not fetched
                // twice.
                if (!isLoding)
                    getData(true);
            }

            @Override
            public void onRefresh() {
                // A refresh always runs. Its newer sequence number causes any pending load-more
                // response to be discarded.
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
        // Placed in onResume rather than init, so it runs again each time this screen comes back
        // to the front.
        JunkTableview.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_jyxxcx, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        final JSONObject object = (JSONObject) list.get(position);
        holder.txt_name.setText(Helper.value(object.getString("sellerName"), "未知"));
        holder.txt_ID.setText(Helper.value(object.getString("sellerId"), "未知"));
        long time=object.getLongValue("createTime");
        // fastjson's getLongValue yields 0 when createTime is missing. The time is formatted to
        // the minute.
        holder.txt_timee.setText(TimerHelper.getFromatDate("yyyy-MM-dd  HH:mm",time));
        // Captured per row, so each phone icon dials its own seller.
        final String phone=Helper.value(object.getString("sellerTel"),"未知");
        holder.imag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.calldial(phone,JunkListActivity.this);
            }
        });
        String Suspicious=Helper.value(object.getString("isSuspicious"),"未知");
        // "1" (suspicious) is red and "2" is blue. Other values clear the colour.
        if("1".equals(Suspicious)){
            holder.txt_colour.setBackgroundColor(0xFFF20606);
        }else if("2".equals(Suspicious)){
            holder.txt_colour.setBackgroundColor(0xFF0171C9);
        }else{
            holder.txt_colour.setBackgroundColor(Color.TRANSPARENT);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passed under the key that JunkDetailActivity reads as its record id.
                bundle.putString("id", object.getString("id"));
                startActivity(JunkDetailActivity.class, "详情", bundle);

            }
        });
    }


    /**
     * loadMore decides whether to append pageIndex's page or to start again from page 1.
     */
    private void getData(final boolean loadMore) {
        isLoding = true;
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        // After two loaded pages pageIndex is 3, so a load-more requests page 3 while a refresh
        // requests page 1.
        params.addBodyParameter("page", "" + (loadMore ? pageIndex : 1));
        params.addBodyParameter("size", "" + pageSize);
        HttpUtil.post(this, UrlConfig.JUNK_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                if (seq != requestSeq)
                    return;
                // A refresh drops the old rows only once its response arrives, so they stay on
                // screen while it waits.
                if (!loadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray jArray = JSON.parseArray(response);
                if (jArray.size() > 0) {
                    // After a refresh returns rows, pageIndex becomes 2, which points the next
                    // load-more at the second page.
                    pageIndex++;
                    list.addAll(jArray);
                }
                JunkTableview.setDataSource(list);
            }

            @Override
            public void complete(String response) {
                // A stale completion must leave the indicator and isLoding alone, because a newer
                // request is still running.
                if (seq != requestSeq)
                    return;
                JunkTableview.setComplete();
                isLoding = false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);
        return true; // you must return true to create menu
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The switch matches on the item's group id, not its item id.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:{
                Bundle bundle = new Bundle();
                bundle.putString("enterpriseRefId", enterpriseRefId);
                // Passes the enterprise id on so a new record belongs to this list's enterprise.
                startActivity(JunkAddActivity.class, "编辑", bundle);
            }

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a full-screen guide dialog that cannot be cancelled, until the guide image is tapped
     * once. The tap stores the junk flag in the guide_read preferences, so later visits skip the
     * dialog.
     */
    public void addGuideImage(){
        sp = getSharedPreferences("guide_read",
                Activity.MODE_PRIVATE);
        if(sp!=null){
            if(!sp.getBoolean("junk", false)){

                Dialog dialog = new Dialog(this,R.style.Dialog_Fullscreen);
                dialog.setContentView(R.layout.guide_dialog);
                dialog.show();
                dialog.setCancelable(false);
                ImageView iv = (ImageView) dialog.findViewById(R.id.guide);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("junk", true);
                        // commit writes synchronously, so the flag is saved before the dialog
                        // closes.
                        editor.commit();
                        dialog.cancel();
                    }
                });
            }
        }
    }

    /**
     * Row holder caching the name, id, time and colour views and the phone icon. Its own click
     * hooks do nothing, because taps go to the listeners set in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView txt_name,txt_ID,txt_timee,txt_colour;
        private ImageView imag;
        public MyViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_ID = (TextView) itemView.findViewById(R.id.txt_ID);
            txt_timee = (TextView) itemView.findViewById(R.id.txt_timee);
            txt_colour = (TextView) itemView.findViewById(R.id.txt_colour);
            imag = (ImageView) itemView.findViewById(R.id.imag);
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
