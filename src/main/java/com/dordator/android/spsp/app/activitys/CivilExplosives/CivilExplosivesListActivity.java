/*
 * Shows a paged, pull-to-refresh list of one enterprise's civil explosives applications and lets
 * the user open, edit, delete or add one. init reads the launch extras and wires the UITableView
 * to this activity as delegate and to a PullCallback. Refresh and load-more both go through
 * getData, which posts page and size to CIVIL_LIST and appends the reply to the shared list. The
 * list, page counter, loading flag and request sequence are shared by all these callbacks, and
 * onResume starts loading through the table each time the screen comes back.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosives;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/** 民爆列表
 */
@ContentView(R.layout.comm_refresh_list)
public class CivilExplosivesListActivity extends BaseAppActivity implements UITableViewDelegate {

    /**
     * Loading flag: set when a request starts and cleared only by the matching response's complete
     * callback. The table reads it through isLoading.
     */
    private boolean isRef=false;
    /**
     * Increments on every getData call. Each response compares its captured value with this one,
     * so only the newest request changes the list or the loading flag.
     */
    private int requestSeq=0;
    /**
     * Rows shown by the table. The same instance is cleared and refilled in place, so the data
     * source set in init stays the array that onBindData reads.
     */
    private JSONArray list;
    /**
     * page is the next page number to request, starting at 1; size is the page length sent to the
     * server, fixed at 10.
     */
    private int page,size;
    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;
    /**
     * Taken from the launch extras and forwarded unchanged to the detail and edit screens.
     */
    private int type=0;
    private String enterprisetypeName;
    private String enterpriseRefId;
    private String enterpriseType;

    @Override
    protected void init() {
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null) {
           // Keys missing from the bundle leave type at 0 and the string fields null. getData then
           // passes a null enterpriseRefId to addBodyParameter as the filter.
           type=bundle.getInt("type");
            enterpriseRefId=bundle.getString("enterpriseRefId");
            enterprisetypeName=bundle.getString("enterprisetypeName");
            enterpriseType=bundle.getString("enterpriseType");
        }
        // State is reset before the table is wired, because the pull callbacks below read page and
        // list as soon as loading starts.
        page=1;
        size=10;
        list=new JSONArray();

        // Load-more stays on for the screen's whole life: hasLoadedAllItems below returns false,
        // so an empty page does not end paging.
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setDelegate(this);
        uiTableView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        uiTableView.setDataSource(list);
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                getData();
            }

            @Override
            public void onRefresh() {
                // Refresh starts over: page goes back to 1 and existing rows are dropped before
                // the first page is requested, so new rows are not appended after stale ones.
                page=1;
                list.clear();
                uiTableView.setDataSource(list);
                getData();
            }

            @Override
            public boolean isLoading() {
                return isRef;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // The end of data shows up only as a reply with no rows, which leaves page
                // unchanged.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, such as after returning from the add, edit or detail screens
        // started from this list.
        uiTableView.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {

        // Inflated with a null parent, so the layout attributes on the item layout's root are not
        // applied against the list.
        View view= LayoutInflater.from(this).inflate(R.layout.item_civil_explosivers,null,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        // Captured final so the click and long-press listeners below act on this row's record.
        final JSONObject object= (JSONObject) list.get(i);
        MyViewHolder holder= (MyViewHolder) baseViewHolder;
        // These labels are the same for every row; only the application number (mbCode), the time
        // and the status vary, and the ll_faren block is hidden.
        holder.txtName.setText("申报号");
        holder.company.setText(object.getString("mbCode"));
        holder.ll_faren.setVisibility(View.GONE);
        holder.tv_apply.setText("申请事项：");
        holder.applyTime.setText("《民用爆炸品购买许可证核发》\n《民用爆炸品运输许可证核发》");
        holder.time.setText("申请时间：");
        // optime is formatted only when positive. Zero or a missing value clears the date text
        // instead.
        long time=object.getLongValue("optime");
        if(time>0)
            holder.date.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",time));
        else
        holder.date.setText("");
        // Codes 0 to 6 each set a step label and a status label. They run from not submitted (0)
        // through police station review (1) and later approval steps to completed (5) or failed
        // (6). Any other value leaves both labels as they were.
        final int state=object.getIntValue("status");
        switch (state){
            case 0:
                holder.step.setText("未提交");
                holder.statu.setText("待提交");
                break;
            case 1:
                holder.step.setText("派出所审查");
                holder.statu.setText("未完成");
                break;
            case 2:
                holder.step.setText("治安大队审核");
                holder.statu.setText("未完成");
                break;
            case 3:
                holder.step.setText("分县局领导审批");
                holder.statu.setText("未完成");
                break;
            case 4:
                holder.step.setText("服务大厅(治安大队)打证");
                holder.statu.setText("未完成");
                break;
            case 5:
                holder.step.setText("办结");
                holder.statu.setText("结束");
                break;
            case 6:
                holder.step.setText("办理失败");
                holder.statu.setText("办理失败");
                break;
        }
        // State 1 opens the add/edit screen with this record's id and the enterprise reference;
        // every other state opens the detail screen.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("id",object.getString("id"));
                bundle.putInt("type", type);
                if(state==1) {
                    bundle.putString("enterpriseRefId",enterpriseRefId);
                    startActivity(CivilExplosivesAddActivity.class, "编辑", bundle);
                }else
                    startActivity(CivilExplosivesDetailActivity.class, "详情", bundle);

            }
        });
        // Only rows in state 1 offer deletion, behind a confirmation dialog. The handler returns
        // true in every state, so the long press is always consumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(state==1){
                    new AlertDialog.Builder(CivilExplosivesListActivity.this)
                            .setMessage("尊敬的用户您好，您删除的信息无法恢复，请您知悉。")
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {
                                    dialog.cancel();
                                }
                            })

                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog,
                                                    final int id) {

                                    // Deletion runs only from the positive button; the negative
                                    // button just dismisses the dialog.
                                    delete(object.getString("id"));
                                    dialog.cancel();
                                }
                            }).show();
                }
                return true;
            }
        });
    }

    /**
     * Posts enterpriseRefId, page and size to CIVIL_LIST and parses the reply body as a JSON array
     * of row objects.
     */
    private void getData(){
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("enterpriseRefId",enterpriseRefId);
        para.addBodyParameter("page",""+page);
        para.addBodyParameter("size",""+size);
        isRef=true;
        // Example: a load-more for page 3 is in flight as seq 5 when the user refreshes, which
        // gives seq 6. The page 3 reply then fails the check below and is dropped, so it cannot
        // append to the refreshed list, and isRef stays true until seq 6 completes.
        final int seq=++requestSeq;
        HttpUtil.post(this, UrlConfig.CIVIL_LIST, para, new HttpUtil.Ok() {

            @Override
            public void success(String str) {
                if(seq!=requestSeq){
                    return;
                }
                JSONArray jr=JSON.parseArray(str);
                // page advances only when rows arrive. With 25 records and size 10, pages 1, 2 and
                // 3 return 10, 10 and 5 rows and page ends at 4; every later load-more asks for
                // page 4 again.
                if(jr.size()>0){
                    list.addAll(jr);
                    page++;
                    uiTableView.setDataSource(list);
                }
            }

            @Override
            public void complete(String str) {
                if(seq!=requestSeq){
                    return;
                }
                // Only the newest request ends the table's loading state and clears isRef.
                uiTableView.setComplete();
                isRef=false;
            }
        });
    }

    private void delete(String id){
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("id",id);
        HttpUtil.post(this, UrlConfig.CIVIL_DELETE, para, new HttpUtil.Ok() {

            @Override
            public void success(String str) {
               // After a successful delete, the list is emptied and paging restarts from page 1
               // through the table's initLoad, the same call used on resume.
               showCustomToast("删除成功！");
                page=1;
                list.clear();
                uiTableView.initLoad();
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    /**
     * Holds the item layout's views. Its own click overrides do nothing because the activity sets
     * listeners on itemView in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {

       private TextView txtName, company, tv_apply, applyTime, step, statu, date, time;
       private LinearLayout ll_faren;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtName= (TextView) itemView.findViewById(R.id.txtName);
            company= (TextView) itemView.findViewById(R.id.company);
            ll_faren= (LinearLayout) itemView.findViewById(R.id.ll_faren);
            tv_apply= (TextView) itemView.findViewById(R.id.tv_apply);
            applyTime= (TextView) itemView.findViewById(R.id.applyTime);
            step= (TextView) itemView.findViewById(R.id.step);
            statu= (TextView) itemView.findViewById(R.id.statu);
            date= (TextView) itemView.findViewById(R.id.date);
            time= (TextView) itemView.findViewById(R.id.time);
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
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add action is matched by menu group id, not item id. It opens the add/edit screen
        // with the enterprise reference and type but no record id.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                Bundle bundle=new Bundle();
                bundle.putString("enterpriseRefId",enterpriseRefId);
                bundle.putString("enterpriseType",enterpriseType);
                startActivity(CivilExplosivesAddActivity.class,"编辑",bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
