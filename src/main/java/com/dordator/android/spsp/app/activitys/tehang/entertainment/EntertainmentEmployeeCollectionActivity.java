/*
 * Shows a paged, pull-to-refresh list of employees for one enterprise, whose id comes from the
 * launching intent. init binds the table view to one shared JSONArray and a pull callback. Refresh
 * and load-more both go through getData, which posts the page and size, then fills the array and
 * advances a page counter. onBindData turns each JSON row into a status label, a date range and a
 * name, and opens the detail screen on tap. The add menu item opens the add screen for the same
 * enterprise, and a guide dialog appears until the user first taps it.
 */
package com.dordator.android.spsp.app.activitys.tehang.entertainment;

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
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.activity_entertainment_log_collection)
public class EntertainmentEmployeeCollectionActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.LogTableview)
    private UITableView LogTableview;

    /**
     * Read from the intent extras; if none are passed it stays null and is still sent as the
     * enterpriseRefId body parameter.
     */
    private String enterpriseRefId;
    private String enterprisetypeName;

    private SharedPreferences sp;

    /**
     * Shared row store: the table view is given this same array as its data source, and onRefresh
     * and getData change it in place before handing it back.
     */
    private JSONArray list;

    /**
     * Next page to request, starting at 1; it advances only when a response carries at least one
     * row.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set while a request is in flight so onLoadMore does not start a second one; only the newest
     * request's complete clears it.
     */
    private boolean isLoding = false;
    /**
     * Incremented by every getData call; each callback compares its captured value with this to
     * drop responses from superseded requests.
     */
    private int requestSeq = 0;

    @Override
    protected void init() {
        LogTableview.setTextViewMessage("暂无员工信息！");
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            enterpriseRefId = extras.getString("enterpriseRefId");
            enterprisetypeName = extras.getString("enterprisetypeName");
        }
        addGuideImage();
        list = new JSONArray();
        LogTableview.isLoadMoreEnabled(true);
        LogTableview.setDelegate(this);
        LogTableview.setDataSource(list);

        LogTableview.setPullCallback(new PullCallback() {

            @Override
            public void onLoadMore() {
                if (!isLoding) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Clears rows and rewinds to page 1 before fetching, so a refresh restarts from
                // the first page; success clears the list again because loadMore is false.
                list.clear();
                LogTableview.setDataSource(list);
                pageIndex = 1;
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
        // Runs on every resume, including returns from the detail and add screens.
        LogTableview.initLoad();
    }


    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_log, viewGroup, false);
        MyViewHolder holders = new MyViewHolder(view);
        return holders;
    }


    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        // position indexes the shared list, so rows are read from the same array the table view
        // was given.
        final JSONObject object = (JSONObject) list.get(position);

        long time = object.getLongValue("entryTime");
        long times = object.getLongValue("leaveTime");

        // State 1 shows the first label in blue with a range open from entryTime; state 2 shows
        // the second label in red with entryTime to leaveTime; other states set neither view.
        int flag = Integer.parseInt(Helper.value(object.getString("state")));
        if (flag == 1) {
            holder.ceshi.setText("在职");
            holder.ceshi.setTextColor(0xFF0171C9);
            // A zero entryTime sets no range text.
            if (time != 0) {
                holder.yi_chang.setText(TimerHelper.getFromatDate("yyyy-MM-dd", time) + " ~  " + "至今");
            }
        } else if (flag == 2) {
            holder.ceshi.setText("离职");
            holder.ceshi.setTextColor(0xFFF20606);
            if (times != 0) {
                holder.yi_chang.setText(TimerHelper.getFromatDate("yyyy-MM-dd", time) + " ~ " + TimerHelper.getFromatDate("yyyy-MM-dd", times));
            }
        }

        holder.log_time.setText(Helper.value(object.getString("name")));
        // Row taps are handled here rather than in MyViewHolder.onClick; the captured row passes
        // its id to the detail screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", Helper.value(object.getString("id")));
                startActivity(EntertainmentEmployeeQueryActivity.class, "详情", bundle);
            }
        });
    }

    /**
     * 获取列表数据
     */
    private void getData(final boolean loadMore) {
        isLoding = true;
        // seq records this request's number; any later getData call makes it stale.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("page", "" + pageIndex);
        params.addBodyParameter("size", "" + pageSize);
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        HttpUtil.post(this, UrlConfig.EMPLOYEE_LIST, params, new HttpUtil.Ok() {

            @Override
            public void success(String response) {
                // A newer request has started since this one, so these rows are dropped instead of
                // being mixed with another page.
                if (seq != requestSeq) {
                    return;
                }
                if (!loadMore) {
                    list.clear();
                }
                // Example with pageSize 10: a first response of 10 rows moves pageIndex from 1 to
                // 2; a later empty response leaves it at 2, so the next load-more asks for page 2
                // again.
                JSONArray jsonArray = JSON.parseArray(response);
                if (jsonArray.size() > 0) {
                    pageIndex++;
                    list.addAll(jsonArray);
                }
                LogTableview.setDataSource(list);
            }

            @Override
            public void complete(String response) {
                // Stale completions return early, so isLoding stays true until the newest request
                // completes.
                if (seq != requestSeq) {
                    return;
                }
                LogTableview.setComplete();
                isLoding = false;
            }
        });
    }

    //操作
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches the item's group id, not its item id, against the add group from menu_add.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                Bundle bundle = new Bundle();
                bundle.putString("enterpriseRefId", enterpriseRefId);
                startActivity(EntertainmentEmployeeAddActivity.class, "编辑", bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*添加引导图*/
    public void addGuideImage() {
        // The enterainment_employee flag in guide_read defaults to false, so the guide shows on
        // each visit until it is tapped once.
        sp = this.getSharedPreferences("guide_read", MODE_PRIVATE);
        if (sp != null && sp.getBoolean("enterainment_employee", false) == false) {
            final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
            dialog.setContentView(R.layout.guide_dialog);
            dialog.show();
            // Not cancelable, so only a tap on the guide image dismisses it and records the flag.
            dialog.setCancelable(false);
            ImageView iv = (ImageView) dialog.findViewById(R.id.guide);
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putBoolean("enterainment_employee", true);
                    // commit writes synchronously, so the flag is stored before the dialog closes.
                    edit.commit();
                    dialog.cancel();
                }
            });
        }
    }

    class MyViewHolder extends BaseViewHolder {
        private TextView ceshi;
        private TextView yi_chang;
        private TextView log_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            ceshi = (TextView) itemView.findViewById(R.id.ceshi);
            log_time = (TextView) itemView.findViewById(R.id.log_time);
            yi_chang = (TextView) itemView.findViewById(R.id.yi_chang);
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
