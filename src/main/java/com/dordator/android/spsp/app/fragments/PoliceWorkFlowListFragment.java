/*
 * Lists the user's workflow items in a paged, pull-to-refresh table, querying the workflow list
 * endpoint with the user's roles, account and organisation, and no workflow-id filter. init gives
 * the table view a shared JSONArray, this fragment as its delegate, and a pull callback that
 * either restarts from page 1 or fetches the next page. getData builds the POST body and, on
 * success, appends non-empty pages and advances pageIndex. onBindData fills each row from that
 * array, and a tap opens the workflow detail screen. A per-request sequence number lets only the
 * most recent request change the list or the loading state.
 */
package com.dordator.android.spsp.app.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.BaseAppFragment;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.WorkFlow.WorkFlowDetailActivity;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.comm_refresh_list)
public class PoliceWorkFlowListFragment extends BaseAppFragment implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView tableView;
    /**
     * Page size sent with every request.
     */
    private int pageSize = 10;
    /**
     * Shared between the fetch callbacks, which append rows to it, and onBindData, which reads
     * rows from it by position.
     */
    private JSONArray array;
    /**
     * Starts at 0; onRefresh sets it to 1 and each non-empty response adds 1.
     */
    private int pageIndex;
    /**
     * True from the start of getData until the latest request completes; it only gates load-more.
     */
    private boolean isLoding = false;
    /**
     * Each request takes the next value; responses carrying an older value are discarded.
     */
    private int requestSeq = 0;
    /**
     * Read from the arguments; 0 requests list flag "2" and detail flag "2", any other value "4"
     * and "1".
     */
    private int flag;
    @Override
    protected void init(View root) {
        // Created before setDataSource so the table view and the callbacks share this one
        // instance.
        array = new JSONArray();
        Bundle bundle = getArguments();
        if (bundle != null) {
            flag = bundle.getInt("flag");

        }

        // One-column grid layout, giving a vertical list.
        tableView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(getActivity(), 1));
        tableView.setDelegate(this);
        tableView.setDataSource(array);
        tableView.isLoadMoreEnabled(true);
        tableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Prevents overlapping page requests triggered by scrolling.
                if (!isLoding){
                    getData();
                }
            }

            @Override
            public void onRefresh() {
                // Refresh empties the list before fetching page 1; an in-flight older request is
                // invalidated by the new sequence number.
                pageIndex=1;
                array.clear();
                tableView.setDataSource(array);
                getData();
            }

            @Override
            public boolean isLoading() {
                // Always false; loading is tracked by isLoding instead.
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Always false, so load-more never stops on its own; an empty page simply leaves
                // pageIndex unchanged.
                return false;
            }
        });
        
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on each resume, including the return from the detail screen.
        tableView.initLoad();
    }

    /**
     * 获取数据
     */
    private  void getData(){
        isLoding=true;
        // Captured so the callbacks can detect that a newer request was started.
        final int seq=++requestSeq;
        JSONObject userJson= PreferencesUtil.getInstatnce(getActivity()).getUser(getActivity());
        EGRequestParams para=new EGRequestParams();

          // Builds a comma-separated list of role ids, e.g. ids 5, 8 and 9 give "5,8,9"; no roles
          // gives "".
          JSONArray roleList=userJson.getJSONArray("roleList");
        String roleId="";
        if (roleList!=null&&roleList.size()>0){
            for (int i=0;i<roleList.size();i++){
                JSONObject role= (JSONObject) roleList.get(i);
                if (StringUtils.isEmpty(roleId)){
                    roleId+=role.getString("id");
                }else{
                    roleId+=","+role.getString("id");
                }


            }
        }

        // userId comes from accountRefId; orgId is added only when account.user is present.
        para.addBodyParameter("userId",userJson.getString("accountRefId"));
        JSONObject account=userJson.getJSONObject("account");
        if (account!=null){
                JSONObject rr=account.getJSONObject("user");
                if (rr!=null){
                    para.addBodyParameter("orgId",rr.getString("orgid"));
                }

        }

        // The workflow id filter is always sent empty here, so results are not limited to one
        // workflow.
        para.addBodyParameter("wfid","");
        para.addBodyParameter("RoleId",roleId);
        para.addBodyParameter("DeptId","");
        para.addBodyParameter("DutyId","");
        para.addBodyParameter("applyName","");
        para.addBodyParameter("handleResult","");
        // Example: flag 0 sends "2", flag 1 sends "4".
        if (flag==0){
            para.addBodyParameter("flag","2");
        }else{
            para.addBodyParameter("flag","4");
        }
        para.addBodyParameter("pageIndex",pageIndex+"");
        para.addBodyParameter("pageSize",""+pageSize);
        HttpUtil.workflowPost((BaseAppActivity) getActivity(), UrlConfig.WORK_FLOW_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // Drops the response of a superseded request.
                if (seq!=requestSeq){
                    return;
                }
                JSONArray jsonArray2= JSON.parseArray(result);
                // Only a non-empty page is appended and advances the page; after a refresh that
                // returns nothing, the table keeps the empty array already set in onRefresh.
                if (jsonArray2!=null&&jsonArray2.size()>0){
                  array.addAll(jsonArray2);
                  pageIndex+=1;
                    tableView.setDataSource(array);
                }

            }

            @Override
            public void complete(String result) {
                // Only the latest request ends the refresh or load indicator and clears isLoding.
                if (seq!=requestSeq){
                    return;
                }
                tableView.setComplete();
                isLoding = false;
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent; the list applies its own layout params.
        View view= LayoutInflater.from(getActivity()).inflate(R.layout.item_work_flow,null,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        ViewHolder holder= (ViewHolder) hoderView;
        final JSONObject jsonObject= (JSONObject) array.get(position);
        holder.tv_type.setText(jsonObject.getString("wfName"));
        String strState = jsonObject.getString("wfStatus");
        holder.status.setText(strState);

        // Picks the icon from the status text; text matching none of the cases leaves the icon
        // unchanged.
        switch (strState) {
            case "处理中":
                holder.status_icon.setImageResource(R.drawable.icon_wait);
                break;
            case "已批准":
                holder.status_icon.setImageResource(R.drawable.icon_pass);
                break;
            case "未批准":
                holder.status_icon.setImageResource(R.drawable.icon_fail);
                break;
        }

        int currentStepNo=jsonObject.getIntValue("currentStepNo");
            // Hidden for every row of this list.
            holder.view1.setVisibility(View.INVISIBLE);
            holder.modify.setVisibility(View.INVISIBLE);

        holder.name.setText(jsonObject.getString("applyor"));
        holder.current_step.setText(jsonObject.getString("currentStep"));
        holder.time.setText(jsonObject.getString("applyDate"));

        // Final copy for the click listener, so a tap opens this row's record.
        final String wfid=jsonObject.getString("wfid");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle toBundle = new Bundle();
                toBundle.putString("wfid", wfid);
                toBundle.putString("workId", jsonObject.getString("workId"));
                // Detail flag is "2" when flag is 0, otherwise "1".
                if (flag == 0) {
                    toBundle.putString("flag", "2");
                } else {
                    toBundle.putString("flag", "1");
                }

                toBundle.putString("wfName", jsonObject.getString("wfName"));
                startActivityForResult(WorkFlowDetailActivity.class, "详情", toBundle);
            }
        });

    }


    /**
     * Holds the item_work_flow child views found once per inflated row.
     */
    private class ViewHolder extends BaseViewHolder{




        private TextView tv_type;
        private ImageView status_icon;
        private TextView status;
        private TextView name;
        private TextView time;
        private TextView current_step;
        private View view1;
        private TextView modify;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_type = (TextView)itemView.findViewById(R.id.tv_type);
            status_icon = (ImageView)itemView.findViewById(R.id.status_icon);
            status = (TextView)itemView.findViewById(R.id.status);
            view1 = itemView.findViewById(R.id.view1);
            modify = (TextView)itemView.findViewById(R.id.modify);
            name = (TextView)itemView.findViewById(R.id.name);
            current_step = (TextView)itemView.findViewById(R.id.current_step);
            time = (TextView)itemView.findViewById(R.id.time);

        }

        /**
         * Empty; taps are handled by the listener attached in onBindData.
         */
        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

}
