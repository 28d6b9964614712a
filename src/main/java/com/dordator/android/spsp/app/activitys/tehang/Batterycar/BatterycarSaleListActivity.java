/*
 * Lists one enterprise's battery-car sale records in a pull-to-refresh, paged table, and lets the
 * user open, delete or add records. Refresh resets paging to page 1, size 10 and clears the rows;
 * load-more requests the next page only while no request is in flight. getData tags every request
 * with a sequence number, so a response only changes list, page_index and the loading flag if it
 * belongs to the newest request. Tapping a row opens BatterycarSaleDetailActivity, a long press
 * offers deletion, and the add menu opens BatterycarSaleAddActivity. A one-time guide dialog
 * appears until the user taps it.
 */
package com.dordator.android.spsp.app.activitys.tehang.Batterycar;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.dordator.android.spsp.app.widget.EasyDialog;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.batterycarsalelist)
public class BatterycarSaleListActivity extends BaseAppActivity implements UITableViewDelegate {
    /**
     * Table providing pull-to-refresh, load-more and the empty message set in init.
     */
    @ViewInject(R.id.uiTableView)
    private UITableView batterysaleuiTableView;

    /**
     * Rows of every page loaded so far; shared by getData, delete and onBindData.
     */
    JSONArray list;
    /**
     * Next page to request; it is 0 until onRefresh sets it to 1, and it grows only when a page
     * comes back non-empty, so an empty page is asked for again on the next load-more.
     */
    int page_index;
    /**
     * Page size, 0 until the first refresh sets it to 10.
     */
    int page_size;
    /**
     * Set when getData starts and cleared only when the newest request completes; onLoadMore
     * checks it to avoid requesting the same page twice.
     */
    private boolean isLoding = false;
    /**
     * Counter of issued requests. E.g. if load-more sends seq 2 and a refresh then sends seq 3,
     * both callbacks of seq 2 return early, so page 2's rows never land in the refreshed list.
     */
    private int requestSeq = 0;

    private String enterpriseRefId;
    private String enterprisetypeName;

    @Override
    protected void init() {
        batterysaleuiTableView.setTextViewMessage("暂无电瓶车出售信息！");
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            // enterpriseRefId limits the list request to one enterprise and is passed to the add
            // screen; enterprisetypeName is passed on for display.
            enterpriseRefId=bundle.getString("enterpriseRefId");
            enterprisetypeName=bundle.getString("enterprisetypeName");
        }
        addGuideImage();
        list = new JSONArray();
        // Vertical dividers between rows.
        batterysaleuiTableView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this,LinearLayoutManager.VERTICAL, false));
        batterysaleuiTableView.isLoadMoreEnabled(true);
        batterysaleuiTableView.setDelegate(this);
        batterysaleuiTableView.setPullCallback(new PullCallback() {

            @Override
            public void onLoadMore() {
                if (!isLoding) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Paging is reset and the table emptied before the request, so old rows disappear
                // at once.
                page_index = 1;
                page_size = 10;
                list.clear();
                batterysaleuiTableView.setDataSource(list);
                // false tells getData to replace the rows instead of appending.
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
        // Runs on every resume, including the return from the detail, add and modify screens.
        batterysaleuiTableView.initLoad();
    }

    private void getData(final boolean b) {
        isLoding = true;
        // The number is captured per request and compared in both callbacks.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("page", page_index + "");
        params.addBodyParameter("size", page_size + "");
        params.addBodyParameter("enterpriseRefId",enterpriseRefId);

        HttpUtil.post(this, UrlConfig.BATTERYCAR_SALE_LIST,params   , new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // A response from a superseded request is dropped.
                if (seq != requestSeq) {
                    return;
                }
                if (!b) {
                    list.clear();
                }
                // The list response is a bare JSON array of records.
                JSONArray arraylist = JSON.parseArray(str);
                // An empty page appends nothing and leaves page_index as it is.
                if (arraylist.size() > 0) {
                    list.addAll(arraylist);
                    page_index++;
                }
                // Reset even when nothing was added, so a refresh with no records shows the empty
                // message state of the table.
                batterysaleuiTableView.setDataSource(list);
            }

            @Override
            public void complete(String str) {
                if (seq != requestSeq) {
                    return;
                }
                // Only the newest request ends the refresh/load indicator and clears the loading
                // flag.
                batterysaleuiTableView.setComplete();
                isLoding = false;
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.batterycarsalelist_item, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder viewHolder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        final JSONObject object = (JSONObject) list.get(position);
        myViewHolder.batterysale_list_name.setText("品牌:"+Helper.value(object.getString("brandName"),""));
        myViewHolder.batterysale_list_num.setText(Helper.value(object.getString("frameNum"),""));
        myViewHolder.batterysale_list_xinghao.setText("型号:"+Helper.value(object.getString("model"),""));

        // getLongValue yields 0 when "createTime" is missing, so the date views keep their layout
        // text in that case.
        long time = object.getLongValue("createTime");
        if (time != 0) {
            // The date is formatted as yyyy-MM-dd and split on "-": time1 shows MM/dd and time2
            // the year.
            String[] time2 = TimerHelper.getFromatDate("yyyy-MM-dd", time).split("-");
            if (time2 != null && time2.length > 1) {
                myViewHolder.time1.setText(time2[1] + "/" + time2[2]);
                myViewHolder.time2.setText(time2[0]);
            }
        }
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from this activity's own launch extras, so values such as enterpriseRefId
                // travel to the detail along with the row's id and name.
                Bundle bundle = getIntent().getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("id", object.getString("id"));
                bundle.putString("enterprisetypeName",enterprisetypeName);
                startActivity(BatterycarSaleDetailActivity.class, "详情", bundle);
            }
        });
        myViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // As in the other trade lists: a prompt by the row, whose tv view deletes this
                // row's record.
                final EasyDialog dlog = new EasyDialog(BatterycarSaleListActivity.this);
                dlog.setLayoutResourceId(R.layout.layout_tip_text)
                        .setBackgroundColor(0xff555555)
                        .setLocationByAttachedView(v)
                        .setGravity(EasyDialog.GRAVITY_TOP)
                        .setAnimationAlphaShow(600, 0.0f, 1.0f)
                        .setAnimationAlphaDismiss(600, 1.0f, 0.0f)
                        .setTouchOutsideDismiss(true)
                        .setMatchParent(false)
                        .setMarginLeftAndRight(24, 24)
                        .setOutsideColor(Color.TRANSPARENT)
                        .show();
                dlog.getContentView().findViewById(R.id.tv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlog.dismiss();
                        // The dialog is dismissed first, then the row's id is deleted on the
                        // server.
                        delete(object.getString("id"));
                    }
                });
                return true;
            }
        });
    }

    /**
     * Posts the record id to the delete endpoint; on success it shows a message and reloads from
     * the first page.
     */
    private void delete(String id) {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.BATTERYCAR_SALE_DETALE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                showSuccess("删除成功！");
                // The list is cleared and page_index set to 1, so getData(true) appends page 1
                // onto an empty list and advances page_index to 2 if rows return.
                list.clear();
                page_index = 1;
                getData(true);
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    private class MyViewHolder extends BaseViewHolder {
        private TextView time1, time2;
        private TextView batterysale_list_name, batterysale_list_num,batterysale_list_xinghao;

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



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // mToolbarManager, inherited from the base activity, builds the add menu.
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Dispatch uses the item's group id, so any item in tb_group_add opens the add screen.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                Bundle bundle = new Bundle();
                bundle.putString("enterpriseRefId", enterpriseRefId);
                bundle.putString("enterprisetypeName", enterprisetypeName);
                // The enterprise values are passed on so the add screen has the same
                // enterpriseRefId this list filters by.
                startActivity(BatterycarSaleAddActivity.class, "编辑", bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Preferences file "guide_read" holds one flag per guided screen.
     */
    private SharedPreferences sp;

    public void addGuideImage() {
        sp = getSharedPreferences("guide_read", MODE_PRIVATE);
        if (sp != null) {
            // The "battery_sale" flag stays false until the guide image is tapped.
            boolean isRead = sp.getBoolean("battery_sale", false);
            if (!isRead) {
                final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
                dialog.setContentView(R.layout.guide_dialog);
                dialog.show();
                // The dialog cannot be cancelled by back press, so only tapping the image closes
                // it and records the flag.
                dialog.setCancelable(false);
                ImageView iv = (ImageView) dialog.findViewById(R.id.guide);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("battery_sale", true);
                        // commit() writes the flag synchronously before the dialog is closed.
                        editor.commit();
                        dialog.cancel();
                    }
                });
            }
        }
    }
}
