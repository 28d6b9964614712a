/*
 * Fetches records from the server page by page, ten rows at a time, and shows them in a
 * pull-to-refresh list whose delegate is this fragment. The pull callbacks set up in init call
 * getData, which posts the page and size. On success, getData clears or appends to the shared list
 * before giving it back to the view. requestSeq and the local requestNo let only the latest
 * request's callbacks act, pageIndex tracks the next page for load more, and a row tap opens the
 * detail screen with the row's id.
 */
package com.dordator.android.spsp.app.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.base.BaseFragment;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit.GaCivilBgCheckActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 *@describe 非营业性爆炸物品单位许可变更申请列表
 */
@ContentView(R.layout.item_wanted_badly)
public class GaCivilListFragment extends BaseFragment implements UITableViewDelegate {
    private int pageSize = 10;
    /**
     * Next page for load more, counted from 1. A refresh reply sets it back to 1 and any reply
     * with rows adds one, so ten rows on page 1 leave it at 2.
     */
    private  int pageIndex=1;
    /**
     * Guards onLoadMore against sending a second request while one is pending. Only the complete
     * callback of the newest request clears it.
     */
    private  boolean isLoading=false;
    /**
     * Increments with every getData, and each callback checks it against the number its own
     * request took.
     */
    private int requestSeq=0;
    @ViewInject(R.id.wbRecyclerView)
    private UITableView wbRecyclerView;
    /**
     * Shared by the view, which shows it, and by onBindData, which reads rows by position. Only
     * success changes its contents.
     */
    private JSONArray list;
    @Override
    protected void init(View inflatedView) {
        list = new JSONArray();
        // An empty list is set first so the view has a data source before any reply.
        wbRecyclerView.setDataSource(list);
        wbRecyclerView.isLoadMoreEnabled(true);
        wbRecyclerView.setDelegate(this);
        wbRecyclerView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if(!isLoading){
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // This asks for the first page. The old rows and pageIndex stay until the reply
                // arrives, because both are reset in success.
                getData(false);
            }

            @Override
            public boolean isLoading() {
                // Returns false whatever the state. The fragment's own isLoading flag is what
                // blocks repeat load-more requests.
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        wbRecyclerView.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params while leaving the
        // attaching to the RecyclerView.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_profit, parent, false);
        return new GaCivilListFragment.MyViewHolder(v);
    }
    @Override
    public void onBindData(BaseViewHolder baseHolder, final int position) {
        GaCivilListFragment.MyViewHolder holder = (GaCivilListFragment.MyViewHolder)baseHolder;
        // Each element must be a JSON object for this cast to hold.
        final  JSONObject object = (JSONObject)list.get(position);
        holder.company.setText(Helper.value(object.getString("comName"),""));
        holder.faren_name.setText(Helper.value(object.getString("userName"),""));
        long time=object.getLongValue("opTime");
        if(time>0){
            holder.apply_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd",time));
        }
        // Only status values 1 to 6 set the text, and other values keep the text already in the
        // view.
        int step=object.getIntValue("status");
        long tiem2=object.getLongValue("slTime");
        if(step==1){
            holder.profit_date.setText("业务科室审查");
        }else if(step==2){
            holder.profit_date.setText("支队领导审核");
        }else if(step==3){
            holder.profit_date.setText("局领导审批");
        }else if(step==4){
            holder.profit_date.setText("服务大厅(治安支队)办结");
        }else if(step==5){
            holder.profit_date.setText("办结");
        }else if(step==6){
            holder.profit_date.setText("办理失败");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("id",object.getString("id"));
                // Only the row's id is passed, under the key id, together with the screen title.
                startActivity(GaCivilBgCheckActivity.class,"非营业性爆破单位许可变更详情",bundle);
            }
        });

    }
    private void getData(final boolean isLoadMore){
        isLoading=true;
        // Taken before posting. A refresh that starts while a load more is pending takes the next
        // number, so the load more's reply no longer matches.
        final int requestNo=++requestSeq;
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("page",""+  (isLoadMore?pageIndex:1));
        para.addBodyParameter("size",""+  pageSize);
        HttpUtil.postNoProcess((BaseAppActivity)getActivity(), UrlConfig.GA_CIVIL__BG_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String content) {
                if(requestNo!=requestSeq){
                    return;
                }
                // Rows are cleared here rather than in onRefresh, so the old list stays visible
                // until the new first page is in.
                if(!isLoadMore){
                   list.clear();
                    pageIndex=1;
                }
                // The reply is expected to be a JSON array of objects, since onBindData casts each
                // element to JSONObject. A null or empty reply adds nothing and does not advance
                // pageIndex.
                JSONArray arr= JSON.parseArray(content);
                if(arr!=null&&arr.size()>0){
                    pageIndex++;
                    list.addAll(arr);
                }
                wbRecyclerView.setDataSource(list);
            }

            @Override
            public void complete(String content) {
                // Ignoring a stale complete keeps isLoading set and setComplete uncalled until the
                // current request finishes.
                if(requestNo!=requestSeq){
                    return;
                }
                isLoading=false;
                wbRecyclerView.setComplete();
            }
        });
    }

    private class MyViewHolder extends BaseViewHolder {
        private TextView company;//单位名称
        private TextView faren_name;//法人
        private TextView apply_time;//申请时间
        private TextView profit_date;//审核状态

        public MyViewHolder(View itemView) {
            super(itemView);
            company=itemView.findViewById(R.id.company);
            faren_name=itemView.findViewById(R.id.faren_name);
            apply_time=itemView.findViewById(R.id.apply_time);
            profit_date=itemView.findViewById(R.id.profit_date);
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
