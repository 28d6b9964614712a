/*
 * Lists civil explosives applications from GA_CIVIL_LIST in pages, with no enterprise filter, and
 * opens the detail screen for a tapped row. init wires the UITableView to this activity and to a
 * PullCallback whose refresh and load-more paths both call getData. Results are appended to the
 * shared list, and a request sequence number makes sure only the newest response is applied. Each
 * row shows an application number, a time and labels derived from its status code; this screen has
 * no long-press or menu action.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosives;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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

@ContentView(R.layout.comm_refresh_list)
public class GaCivilExplosivesListActivity extends BaseAppActivity implements UITableViewDelegate {

    /**
     * Loading flag reported through isLoading. It is set when getData starts and cleared by the
     * newest request's complete callback.
     */
    private boolean isRef=false;
    /**
     * Each getData call takes the next number; responses carrying an older number are ignored
     * entirely.
     */
    private int requestSeq=0;
    private JSONArray list;
    /**
     * page is the next page to request, starting at 1 and advanced only after a non-empty reply;
     * size is fixed at 10.
     */
    private int page,size;
    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;
    /**
     * Read from the extras, 0 when absent, and passed on to the detail screen.
     */
    private int type=0;

    @Override
    protected void init() {
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null) {
           type=bundle.getInt("type");
        }
        page=1;
        size=10;
        list=new JSONArray();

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
                // Refresh clears the rows in place and restarts from page 1, so the first page is
                // not appended to old rows.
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
                // Returns false, so load-more stays available. An empty reply just leaves page
                // where it was, and the same page is requested again next time.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading is started through the table on every resume, such as after returning from the
        // detail screen.
        uiTableView.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {

        View view= LayoutInflater.from(this).inflate(R.layout.item_civil_explosivers,null,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        // Captured final so the click listener acts on this row's record.
        final JSONObject object= (JSONObject) list.get(i);
        MyViewHolder holder= (MyViewHolder) baseViewHolder;
            holder.txtName.setText("申报号");
            holder.company.setText(object.getString("mbCode"));
            holder.ll_faren.setVisibility(View.GONE);

        holder.tv_apply.setText("申请事项：");
        holder.applyTime.setText("《民用爆炸品购买许可证核发》\n《民用爆炸品运输许可证核发》");
        holder.time.setText("申请时间：");
        long time=object.getLongValue("optime");
        if(time>0)
            holder.date.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",time));
        // Codes 0 to 6 map to a workflow step and a status label, from not submitted through
        // review and approval steps to completed (5) or failed (6). Other values set neither
        // label.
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
        // Every state opens the same detail screen. The status code travels along as "state" with
        // a fixed selectId of "3", so the list itself does not choose a screen per state.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("id",object.getString("id"));
                bundle.putInt("state",state);
                bundle.putString("selectId","3");
                bundle.putInt("type", type);
                startActivity(CivilExplosivesDetailActivity.class, "民爆详情", bundle);

            }
        });
    }

    /**
     * Same paging request as the enterprise list, but the body carries only page and size.
     */
    private void getData(){
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("page",""+page);
        para.addBodyParameter("size",""+size);
        isRef=true;
        // Example: a load-more running as seq 2 is pending when a refresh starts seq 3. The seq 2
        // reply is dropped, so its rows never mix into the refreshed list.
        final int seq=++requestSeq;
        HttpUtil.post(this, UrlConfig.GA_CIVIL_LIST, para, new HttpUtil.Ok() {

            @Override
            public void success(String str) {
                if(seq!=requestSeq){
                    return;
                }
                JSONArray jr=JSON.parseArray(str);
                // Rows are appended and page advances only for a non-empty reply. With 12 records
                // at size 10, page becomes 2 after the first reply and 3 after the second.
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

    /**
     * View holder for the shared item layout. Clicks are handled by listeners set on itemView in
     * onBindData, so these overrides do nothing.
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

}
