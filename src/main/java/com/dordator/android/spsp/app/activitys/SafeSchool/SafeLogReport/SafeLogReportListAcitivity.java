/*
 * Shows a pull-to-refresh list backed by one shared JSONArray and opens detail and add screens
 * from it. getData appends three empty JSON objects to that array and hands it to the table each
 * time, while a refresh first clears it and a load-more only adds to it. The activity is the
 * table's delegate, so it inflates and binds each row, and a row tap passes that row's "id" and
 * the type field to the detail screen. A full-screen guide dialog appears until its image is
 * tapped once, and the add menu item passes enterpriseRefId to the add screen.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.SafeLogReport;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 安全日志填报
 */
@ContentView(R.layout.activity_safeduation_list)
public class SafeLogReportListAcitivity extends BaseAppActivity implements UITableViewDelegate {
    /**
     * Injected from the layout; init makes this activity its delegate and pull callback owner.
     */
    @ViewInject(R.id.safeduationuitable)
    private UITableView firedrilluitable;


    /**
     * Set back to 1 on every refresh.
     */
    private int pageIndex = 1;
    private int pageSize =10;

    /**
     * Backing rows for the table: getData appends, onRefresh clears and onBindData reads by
     * position, so it must exist before the first getData call.
     */
    private JSONArray list;
    private String enterpriseRefId;
    private String enterprisetypeName;

    @Override
    protected void init() {
        this.getIntent().getExtras();
        addGuideImage();
        list = new JSONArray();
        // Load-more must be enabled for onLoadMore to be called at all.
        firedrilluitable.isLoadMoreEnabled(true);
        firedrilluitable.setDelegate(this);
        firedrilluitable.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while isLoding is set. getData sets it on entry and
                // clears it once the rows are added.
                if (!isLoding) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // The page index is reset and the list is cleared, so a refresh replaces the
                // existing rows.
                pageIndex = 1;
                list.clear();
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

        // First fill, so the list shows three rows before any pull.
        getData(false);
    }

    /**
     * Guard that onLoadMore checks; getData sets it on entry and clears it on exit.
     */
    private boolean isLoding = false;

    /**
     * Each call grows the list by three, e.g. first load gives 3 rows, one load-more 6, and a
     * refresh 3 again because onRefresh clears first.
     */
    private void getData(final boolean isFoot) {
        isLoding = true;
        for (int i=0;i<3;i++){
            JSONObject obj=new JSONObject();
            list.add(obj);
        }

        // The same array instance is passed each time, so the table sees every earlier row plus
        // the new ones.
        firedrilluitable.setDataSource(list);
        isLoding = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after init.
        firedrilluitable.initLoad();
    }

    private SharedPreferences sp;
    /**
     * Sent as the "type" extra when a row is tapped.
     */
    private int type;
    public void addGuideImage() {
        // Mode 0 is MODE_PRIVATE; the "firedill" flag in this file decides whether the guide has
        // been seen.
        sp = getSharedPreferences("guide_read", 0);
        if(sp!=null && !sp.getBoolean("firedill",false)){
            final Dialog dialog = new Dialog(this,R.style.Dialog_Fullscreen);
            dialog.setContentView(R.layout.guide_dialog);
            dialog.show();
            // With cancel disabled, tapping the guide image is the only way this dialog is closed.
            dialog.setCancelable(false);
            ImageView iv = (ImageView) dialog.findViewById(R.id.guide);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("firedill", true);
                    // commit writes synchronously, so the flag is stored before the dialog closes
                    // and the guide is not shown again.
                    editor.commit();
                    dialog.cancel();
                }
            });
        }
    }


    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent and attachToRoot false; the table attaches the row itself.
        View v = LayoutInflater.from(this).inflate(R.layout.item_school_safe_log, null, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        // Captured as final so each row's click handler reads the item that was bound at this
        // position.
        final JSONObject object = (JSONObject) list.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                bundle.putInt("type", type);
                startActivity(SafeLogReportDetailActivity.class, "详情",bundle);
            }
        });
    }


    /**
     * Keeps references to the row's text views and layout; its own click and long-click handlers
     * do nothing, so row taps come from the listener set in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder{


        private TextView firelist_theme;
        private TextView firelist_time;
        private TextView firelist_school;
        private LinearLayout ll_school;


        public MyViewHolder(View itemView) {
            super(itemView);
            firelist_theme = (TextView) itemView.findViewById(R.id.firelist_theme);
            firelist_time = (TextView) itemView.findViewById(R.id.firelist_time);
            firelist_school = (TextView) itemView.findViewById(R.id.firelist_school);
            ll_school = (LinearLayout) itemView.findViewById(R.id.ll_school);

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
        // The menu is built through the toolbar manager; returning true makes it display.
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched by group id, not item id, so anything in tb_group_add opens the add
        // screen; every item then still goes to the superclass.
        switch (item.getGroupId()) {

            case R.id.tb_group_add:
                Bundle bundle = new Bundle();
                bundle.putString("enterpriseRefId",enterpriseRefId);
                startActivity(SafeLogReportAddActivity.class, "添加",bundle);

                break;

            default:

        }

        return super.onOptionsItemSelected(item);
    }

}
