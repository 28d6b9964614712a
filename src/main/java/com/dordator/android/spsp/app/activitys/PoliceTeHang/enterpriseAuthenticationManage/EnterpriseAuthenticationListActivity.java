/*
 * Shows a paged list of enterprise authentication records fetched by POST from GA_AUTH_LIST and
 * keeps it in one JSONArray that the table view reads from. A pull-to-refresh clears the search
 * key and loads page 1, which replaces the list. Load-more appends the page numbered by
 * pageIndext. Each request takes a new sequence number, and only the latest reply may change the
 * list, pageIndext, isRef or the table's loading state. Tapping a row opens the detail screen for
 * a result, and the toolbar search opens CommSearchActivity; either result reloads page 1 in
 * onActivityResult.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.enterpriseAuthenticationManage;

import android.content.Intent;
import android.graphics.Color;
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
import com.dordator.android.spsp.app.activitys.Comm.CommSearchActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 企业认证信息列表
 */

@ContentView(R.layout.activity_enterprise_authentication_list)
public class EnterpriseAuthenticationListActivity extends BaseAppActivity implements UITableViewDelegate{


    @ViewInject(R.id.enterprise_athentication_tableview)
    private UITableView enterprise_athentication_tableview;


    //加载数据
    private JSONArray list;
    /**
     * True from the start of each request until the latest request's complete callback runs;
     * onLoadMore does nothing while it is set.
     */
    private boolean isRef=false;
    /**
     * Incremented for each request and captured as seq. For example, refresh (seq 1) then search
     * (seq 2): if the seq 1 reply arrives late, both its callbacks return at once, so isRef stays
     * true until seq 2 completes.
     */
    private int requestSeq=0;
    /**
     * Both stay 0 until onRefresh sets pageSize to 10 and its reply sets pageIndext to 1.
     * pageIndext advances only when a non-empty page arrives.
     */
    private int pageIndext,pageSize;
    private String key;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enterprise_athentication_tableview.initLoad();
    }

    @Override
    protected void init() {
        // The same array instance is handed to the table and later mutated in place (clear,
        // addAll, put) before being set again as the data source.
        list= new JSONArray();

        enterprise_athentication_tableview.setDelegate(this);
        enterprise_athentication_tableview.setDataSource(list);
        enterprise_athentication_tableview.isLoadMoreEnabled(true);

        enterprise_athentication_tableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Stops a second append of the same page while a request is in flight.
                if(!isRef){
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Clearing key means a pull-to-refresh drops any search filter that
                // onActivityResult set.
                pageSize=10;
                key="";
                getData(false);
            }

            @Override
            public boolean isLoading() {
                // Both return false unconditionally, so paging relies on isRef and on empty
                // replies leaving pageIndext unchanged.
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });
    }

    /**
     * Caches the row's four text views; its own click handlers are empty because the row click is
     * attached in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder{

        private TextView enterpriseName,authentication_state,authentication_time,function;
        public MyViewHolder(View itemView) {
            super(itemView);
            enterpriseName= (TextView) itemView.findViewById(R.id.enterpriseName);
            authentication_state= (TextView) itemView.findViewById(R.id.authentication_state);
            authentication_time= (TextView) itemView.findViewById(R.id.authentication_time);
            function= (TextView) itemView.findViewById(R.id.function);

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
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(this).inflate(R.layout.list_item_enterprise_authentication,null,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        final MyViewHolder holder=(MyViewHolder)baseViewHolder;
        JSONObject object=(JSONObject)list.get(position);
        final String id=object.getString("id");
        holder.enterpriseName.setText(Helper.value(object.getString("name"),""));
        // Any value other than 2, 3 or 4 leaves the state text and colour as the recycled holder
        // last had them.
        int state=object.getIntValue("authState");//2-待审核3-通过4-不通过
        if(state==2){
            holder.authentication_state.setText("待审核");
            holder.authentication_state.setTextColor(Color.GRAY);
        }else if(state==3){
            holder.authentication_state.setText("通过");
            holder.authentication_state.setTextColor(Color.GREEN);
        }else if(state==4){
            holder.authentication_state.setText("不通过");
            holder.authentication_state.setTextColor(Color.RED);
        }
        holder.function.setText(Helper.value(object.getString("categoryName"),""));
        // getLongValue yields 0 when the field is missing, so the date is skipped and the time
        // view keeps its previous text.
        long time=object.getLongValue("createTime");
        if(time>0){
            holder.authentication_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", time));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle=new Bundle();
                bundle.putString("id",id);
                // The position is sent as index so that a result carrying fromType 1 can locate
                // the same row in list.
                bundle.putInt("index",position);
                startActivityForResult(EnterpriseAuthenticationDetailActivity.class,"认证详情",bundle);

            }
        });
    }

    private void getData(final boolean append){
        final int seq=++requestSeq;

        EGRequestParams params=new EGRequestParams();
        params.addBodyParameter("name",key);
        // Example: a refresh reply with 10 rows sets pageIndext to 1 and then increments it to 2,
        // so the next load-more asks for page 2. An empty reply leaves it at 2, and the same page
        // is requested again.
        params.addBodyParameter("page",(append?pageIndext:1)+"");
        params.addBodyParameter("size",pageSize+"");
        isRef=true;
        HttpUtil.post(this, UrlConfig.GA_AUTH_LIST, params,new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if(seq!=requestSeq){
                    return;
                }
                // The old rows are cleared only once the reply arrives, so they stay visible while
                // a refresh or search is pending.
                if(!append){
                    list.clear();
                    pageIndext=1;
                }
                JSONArray array=JSON.parseArray(result);

                // A null or empty page adds nothing and does not advance pageIndext.
                if(array!=null&&array.size()>0){
                    pageIndext++;
                    list.addAll(array);
                }
                enterprise_athentication_tableview.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                // A stale reply leaves isRef and the table's loading state alone; the latest
                // request's complete resets them.
                if(seq!=requestSeq){
                    return;
                }

                isRef=false;
                enterprise_athentication_tableview.setComplete();

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_search2);
        return true ;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.tb_search:
                Bundle bundle=new Bundle();
                bundle.putString("hint","请输入单位名称");
                // The reply is told apart from a detail result only by fromType: any value other
                // than 1 is read as a search term.
                bundle.putInt("fromType",310);
                startActivityForResult(CommSearchActivity.class,"查询",bundle);
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // getInt returns 0 for a missing fromType, which sends a result without it down the search
        // branch.
        if(resultCode==RESULT_OK&&data!=null){
            Bundle bundle=data.getExtras();
            if(bundle!=null){
                int fromtype=bundle.getInt("fromType");
                if(fromtype==1){
                    int pindex=bundle.getInt("index");
                    int stat=bundle.getInt("state");
                    // The new state is written into the row, but the list is then cleared and page
                    // 1 reloaded from the server anyway.
                    JSONObject ob=list.getJSONObject(pindex);
                    ob.put("authState",stat);
                    // pageIndext is reset here and again to 1 in the non-append success path.
                    pageIndext=1;
                    list.clear();
                    getData(false);
                }else{
                    key=bundle.getString("value");
                    pageIndext=1;
                    list.clear();
                    getData(false);
                }
            }
        }
    }
}
