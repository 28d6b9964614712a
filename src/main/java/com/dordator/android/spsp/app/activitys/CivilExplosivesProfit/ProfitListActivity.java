/*
 * Shows a paged list of profit records for one enterprise, fetched from the server, and routes
 * taps to an edit or detail screen depending on each record's status. init connects the table view
 * to a shared JSONArray and a pull callback. Pull-to-refresh and load-more both go through
 * getData, which posts the page request and then replaces or appends rows in that array. A
 * sequence counter drops outdated responses, and a busy flag stops load-more while a request is
 * pending. Status-1 rows can be deleted by long press, after which the list reloads from page one.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosivesProfit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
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
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * Acts as its own row delegate: the table view calls getItemViewHolder to build rows and
 * onBindData to fill them from list.
 */
@ContentView(R.layout.activity_profit_list)
public class ProfitListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.profitRecyclerView)
    private UITableView profitRecyclerView;

    /**
     * Backing store for the table view; getData changes this same instance in place and then
     * passes it to setDataSource again.
     */
    private JSONArray  list;

    /**
     * Next page a load-more will request. It starts at 1, is reset to 1 on refresh and goes up by
     * one for each non-empty response, so after a first page of 10 rows it is 2.
     */
    private int pageIndex=1;
    private int pageSize=10;
    private String enterpriseRefId,enterprisetypeName,enterpriseType;
    /**
     * Set at the start of getData and cleared when the latest request completes; only load-more
     * checks it, refresh does not.
     */
    private boolean isRef=false;
    /**
     * Incremented by each getData call; a callback whose captured number no longer matches belongs
     * to a superseded request and is ignored.
     */
    private int requestSeq=0;
    @Override
    protected void init() {
        // Extras may be absent, in which case all three enterprise fields stay null.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId=bundle.getString("enterpriseRefId");
            enterprisetypeName=bundle.getString("enterprisetypeName");
            enterpriseType=bundle.getString("enterpriseType");
        }
        list = new JSONArray();
        profitRecyclerView.setDataSource(list);
        profitRecyclerView.isLoadMoreEnabled(true);
        profitRecyclerView.setDelegate(this);
        profitRecyclerView.setPullCallback(new PullCallback()
        {
            @Override public void onLoadMore() {
                // Skips load-more while a request is pending, so two pages cannot be requested at
                // once.
                if(!isRef){
                    getData(true);
                }
            }

            @Override public boolean isLoading() {
                return false;
            }

            @Override public boolean hasLoadedAllItems() {
                return false;
            }

            // Not guarded by isRef: a refresh takes a new sequence number, which makes any
            // load-more response still in flight stale.
            @Override public void onRefresh() {
                getData(false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including when returning from the add, edit or detail screens
        // opened from here.
        profitRecyclerView.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.list_item_profit, null, false);
        MyViewHolder holder = new MyViewHolder(contentView);
        return holder;
    }
    private class MyViewHolder extends BaseViewHolder {

        private TextView  company;
        private TextView  faren_name;
        private TextView  apply_time;//开具时间
        private TextView  profit_date;//办理状态

        public MyViewHolder(View itemView) {
            super(itemView);
            company = (TextView) itemView.findViewById(R.id.company);
            faren_name = (TextView) itemView.findViewById(R.id.faren_name);
            apply_time = (TextView) itemView.findViewById(R.id.apply_time);
            profit_date = (TextView) itemView.findViewById(R.id.profit_date);
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
    /**
     * status:
     *      1: 业务科室审查
     *      2: 支队领导审核
     *      3: 局领导审批
     *      4: 服务大厅(治安支队)办结
     *      5: 办结
     *      6: 办理失败
     * Only status 1 can be edited or deleted.
     */
    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int i) {
        final MyViewHolder holder= (MyViewHolder) baseViewHolder;
        final JSONObject item = (JSONObject) list.get(i);
        final String id = Helper.value(item.getString("id"),"");
        holder.company.setText(Helper.value(item.getString("comName")));
        holder.faren_name.setText(Helper.value(item.getString("userName")));
        // getLongValue reads a missing opTime as 0, and zero or negative times leave the date text
        // unchanged.
        long apply_time_data=item.getLongValue("opTime");
        if(apply_time_data>0){
            holder.apply_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd",apply_time_data));
        }
        // Declared final so the click and long-click listeners below branch on the status this row
        // was bound with.
        final int status=item.getIntValue("status");
        if(status==1){
            holder.profit_date.setText("业务科室审查");
        }
        else if(status==2){
            holder.profit_date.setText("支队领导审核");
        }
        else if(status==3){
            holder.profit_date.setText("局领导审批");
        }
        else if(status==4){
            holder.profit_date.setText("服务大厅(治安支队)办结");
        }
        else if(status==5){
            holder.profit_date.setText("办结");
        }
        else if(status==6){
            holder.profit_date.setText("办理失败");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                // Only status 1 opens the editor, passing enterpriseRefId and flag "1" along with
                // the id; every other status opens the detail screen with just the id.
                if(status==1) {
                    bundle.putString("enterpriseRefId", enterpriseRefId);
                    bundle.putString("flag", "1");
                    startActivity(ProfitAddActivity.class, "编辑", bundle);
                }
                else{
                    startActivity(ProfitDetailActivity.class,"详情",bundle);
                }
            }
        });
        // Offers deletion only for status 1, behind a confirmation dialog; delete runs only from
        // the positive button.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(status==1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProfitListActivity.this);
                    builder.setMessage("尊敬的用户您好，您删除的信息无法恢复，请您知悉。");
                    builder.setTitle("");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            delete(id);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                // Returns true for every status, so a long press is consumed and does not also
                // fire the click listener.
                return true;
            }
        });
    }

    /**
     * isfenye selects paging: true requests pageIndex and appends, false requests page 1 and
     * replaces the rows.
     */
    private void getData(final boolean isfenye){
        isRef=true;
        // seq is this request's number, compared in both callbacks with the latest requestSeq.
        final int seq=++requestSeq;
        EGRequestParams egRequestParams = new EGRequestParams();
        egRequestParams.addBodyParameter("enterpriseRefId",enterpriseRefId);
        egRequestParams.addBodyParameter("page", (isfenye ? pageIndex : 1) + "");
        egRequestParams.addBodyParameter("size", pageSize + "");
        HttpUtil.postNoProcess(this, UrlConfig.PROFIT_LIST, egRequestParams, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // If another getData started in the meantime, this response is dropped without
                // touching list or pageIndex.
                if(seq!=requestSeq){
                    return;
                }
                // On refresh the old rows are cleared only when the new response arrives, so they
                // stay visible while loading.
                if(!isfenye){
                    list.clear();
                    pageIndex=1;
                }
                JSONArray t= JSON.parseArray(s);
                // A null or empty result adds nothing and leaves pageIndex unchanged, so the next
                // load-more asks for the same page again.
                if(t!=null&&t.size()>0){
                     pageIndex++;
                     list.addAll(t);
                }
                profitRecyclerView.setDataSource(list);
            }

            @Override
            public void complete(String s) {
                // A stale request leaves isRef and the view's loading state to the newer request's
                // own complete callback.
                if(seq!=requestSeq){
                    return;
                }
                isRef=false;
                profitRecyclerView.setComplete();

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Matches on the item's group id rather than its item id.
        switch (item.getGroupId())
        {
            case R.id.tb_group_add:
                Bundle bundle = new Bundle();
                bundle.putString("enterpriseRefId",enterpriseRefId);
                bundle.putString("enterpriseType",enterpriseType);
                // Opens the same editor as status-1 rows, but without an id or flag and with
                // enterpriseType added.
                startActivity(ProfitAddActivity.class,"编辑",bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the record id for deletion; on success the list is emptied and reloaded from page one.
     */
    private void delete(String id) {
        EGRequestParams egRequestParams = new EGRequestParams();
        egRequestParams.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.PROFIT_DELETE, egRequestParams, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                showCustomToast("删除数据成功");
                // The rows are cleared at once, before the refresh response arrives and fills the
                // list again.
                pageIndex=1;
                list.clear();
                getData(false);
            }

            @Override
            public void complete(String s) {

            }
        });
    }


}
