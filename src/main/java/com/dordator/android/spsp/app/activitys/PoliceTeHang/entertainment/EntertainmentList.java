/*
 * Shows a paged list of units for one org, fetched from the POLICE_YULEAREA endpoint with the
 * flag, org id, enterprise type and date range taken from the launch bundle. onCreate calls the
 * table's initLoad. The refresh callback sets the page size to 10 and clears the search key before
 * calling getData(false), and load-more calls getData(true) when no request is pending. getData
 * numbers each request and ignores responses from older ones, while page_index tracks the next
 * page to request. A search result from CommSearchActivity restarts the list with the key as a
 * companyName filter, and each row opens the employee or log list for its code.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.entertainment;

import android.app.Activity;
import android.content.Intent;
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
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.CommSearchActivity;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 娱乐场所列表
 */
@ContentView(R.layout.police_entertainment_list)
public class EntertainmentList extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.utableview)
    private UITableView utableview;
    private JSONArray list;
    /**
     * page_size is set only in onRefresh, page_index by a successful refresh and by a search, so
     * both are 0 until a refresh runs.
     */
    private int page_index;
    /**
     * Sent as "size"; it stays 0 until onRefresh runs.
     */
    private int page_size;
    /**
     * Company-name filter; onRefresh clears it, so a pull-to-refresh drops an active search.
     */
    private String key;
    /**
     * True from sending a request until the latest request completes; it blocks load-more and is
     * reported to the table as loading.
     */
    private boolean isRef = false;
    /**
     * Incremented per request; callbacks whose number is not the latest are ignored.
     */
    private int reqSeq = 0;
    private String flag="1";
    private String areid;
    private String startime;
    private String endtime;
    private String enterpriseType;
    private int type;
    @Override
    protected void init() {
        utableview.setTextViewMessage("暂无娱乐场所员工信息！");
        Bundle bundle = this.getIntent().getExtras();
        if(bundle!=null){
            enterpriseType = bundle.getString("enterpriseType");
         // A missing or empty "flag" falls back to "1"; the org id and dates fall back to empty
         // strings.
         flag = bundle.getString("flag");
            if(StringUtils.isEmpty(flag))
                flag="1";
            areid = bundle.getString("areaID");
            if(StringUtils.isEmpty(areid))
                areid="";
            startime = bundle.getString("startime");
            if(StringUtils.isEmpty(startime))
                startime="";
            endtime = bundle.getString("endtime");
            if(StringUtils.isEmpty(endtime))
                endtime="";
        }

        list=new JSONArray();

        utableview.isLoadMoreEnabled(true);
        utableview.setDelegate(this);
        utableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isRef)
                    getData(true);
            }

            @Override
            public void onRefresh() {
                page_size = 10;
                key="";
                getData(false);
            }

            @Override
            public boolean isLoading() {
                return isRef;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Never reports the end, so load-more keeps asking; an empty page just leaves
                // page_index unchanged.
                return false;
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utableview.initLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getData(final boolean loadMore) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("orgid", areid);
        params.addBodyParameter("enterpriseType", enterpriseType);
        if(!StringUtils.isEmpty(key))
        params.addBodyParameter("companyName", key);  //字符串查询
        params.addBodyParameter("startTime", startime);
        params.addBodyParameter("endTime", endtime);
        // A refresh always asks for page 1, and load-more asks for page_index, the page after the
        // last one that returned rows.
        params.addBodyParameter("page", (loadMore ? page_index : 1) + "");
        params.addBodyParameter("size", page_size + "");
        isRef = true;
        // Capturing the number lets both callbacks tell whether a newer request has started since.
        final int seq = ++reqSeq;
        HttpUtil.post(this, UrlConfig.POLICE_YULEAREA, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                if (seq != reqSeq)
                    return;
                // A fresh load resets the list and sets page_index to 1 before counting the
                // returned page.
                if(!loadMore){
                    list.clear();
                    page_index = 1;
                }
                JSONArray list2 = JSON.parseArray(response);
                if(list2.size()>0){
                    // For example, a refresh returning 10 rows moves page_index from 1 to 2, so
                    // the next load-more requests page 2. Empty pages do not advance it.
                    page_index++;
                    list.addAll(list2);
                }
                utableview.setDataSource(list);
            }

            @Override
            public void complete(String response) {
                // A stale completion leaves isRef true, because the newer request is still pending
                // and will clear it.
                if (seq != reqSeq)
                    return;
                isRef = false;
                utableview.setComplete();
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(this).inflate(R.layout.police_entertainment_listitem,null,false);
        return new MyViewHOlder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        MyViewHOlder holder=(MyViewHOlder)baseViewHolder;
        final JSONObject object=(JSONObject)list.get(position);
        holder.dwname.setText(object.getString("orgName"));
        holder.check_employment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("code"));
                // Only the employee list receives the date range, under the keys startTime and
                // endTime.
                bundle.putString("startTime", startime);
                bundle.putString("endTime", endtime);
                startActivity(Entertainment_employment_list.class, "娱乐场所员工列表", bundle);
            }
        });
        holder.check_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("code"));
                startActivity(Entertainment_Log_list.class, "娱乐场所日志列表", bundle);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_search2);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.tb_search:   //搜索
                Bundle bundle = new Bundle();
                // Passed to the search screen as is, together with the hint text.
                bundle.putInt("fromType", 1280);
                bundle.putString("hint", "请输入企业名称");
                startActivityForResult(CommSearchActivity.class, "查询", bundle);
                break;
        }
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    key = bundle.getString("value");
                    // Restarts from page 1 with the new key. The key stays set for later load-more
                    // pages, and page_size keeps its last value.
                    page_index=1;
                    list.clear();
                    getData(false);
                }
            }
        }
    }
    /**
     * Row clicks are wired per button in onBindData, so this holder's own click handlers do
     * nothing.
     */
    class MyViewHOlder extends BaseViewHolder{
        private TextView dwname;   //单位名字
        private TextView check_employment;  //查看员工
        private TextView check_log;   //查看日志

        public MyViewHOlder(View view) {
            super(view);
            dwname=(TextView)view.findViewById(R.id.dwname);
            check_employment=(TextView)view.findViewById(R.id.check_employment);
            check_log=(TextView)view.findViewById(R.id.check_log);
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
