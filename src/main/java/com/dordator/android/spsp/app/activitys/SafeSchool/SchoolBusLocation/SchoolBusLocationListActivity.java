/*
 * Shows a paged, pull-to-refresh list of school bus records fetched by POST, and opens a detail
 * screen when a row is tapped. init wires the table to this activity as its delegate and to a pull
 * callback. Refresh, load-more and a returned search all go through getData, which fills the
 * shared list and advances the page counter index. When the launching bundle's flag is 1, rows
 * show an extra school field, the toolbar offers search instead of add, and a search result
 * restarts the list with key as its filter. A request sequence number makes callbacks drop replies
 * from requests that a newer one has replaced.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.SchoolBusLocation;

import android.content.Intent;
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
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.CommSearchActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.SchoolXunLuo.SchoolXunLuoActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.widget.FullyGridLayoutManager1;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.activity_school_bus_location_list)
public class SchoolBusLocationListActivity extends BaseAppActivity implements UITableViewDelegate {

    /**
     * Read from the launch extras, and 0 when there are none. The value 1 selects search mode in
     * onBindData, onCreateOptionsMenu and onOptionsItemSelected.
     */
    private int flag;
    private String enterpriseRefId;

    @ViewInject(R.id.school_bus_recycleView)
    private UITableView school_bus_recycleView;

    /**
     * Rows gathered across pages. The same instance is passed to the table each time, so clearing
     * it also changes what the table shows.
     */
    private JSONArray list;
    /**
     * Next page to ask for on load-more. It starts at 1, is reset to 1 by a fresh load, and goes
     * up by one only when a page returns rows. Example: after a first load of 10 rows, index is 2,
     * so load-more asks for page 2.
     */
    private int index=1;
    private int size=10;
    private String key;

    /**
     * isLoading stops load-more from starting a second request. requestSeq counts requests so that
     * each callback can tell whether it is still the latest.
     */
    private boolean isLoading=false;
    private int requestSeq=0;
    @Override
    protected void init() {
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            // Bundle.getInt gives 0 when the key is missing.
            flag=bundle.getInt("flag");
            if(flag==1){

            }
        }
        // The list must exist before any bind or getData call, since both read it.
        list=new JSONArray();
        school_bus_recycleView.isLoadMoreEnabled(true);
        school_bus_recycleView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager1(this,1));
        school_bus_recycleView.setDelegate(this);
        school_bus_recycleView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this,1,false));
        school_bus_recycleView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while a request is in flight. Refresh has no such guard; it
                // supersedes the earlier request through requestSeq instead.
                if(!isLoading){
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Refresh drops the search filter, so the next request carries no key parameter.
                key="";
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
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached; parent only supplies the layout params.
        View view= LayoutInflater.from(this).inflate(R.layout.item_school_bus_location_list,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        MyViewHolder holder=(MyViewHolder)hoderView;
        // position indexes list directly; the table's data source is this same list, so the two
        // counts agree.
        final JSONObject object=(JSONObject)list.get(position);

        // The school views are only made visible here and never hidden, so when flag is not 1 the
        // layout's default visibility decides them.
        if(flag==1){
            holder.layout_suoshu_school.setVisibility(View.VISIBLE);
            holder.item_suoshu_school_line.setVisibility(View.VISIBLE);
            holder.item_school_bus_suoshu_school.setText(Helper.value(object.getString("")));
        }
        holder.item_school_bus_chepai.setText(Helper.value(object.getString(""),""));
        holder.item_school_bus_driver_name.setText(Helper.value(object.getString(""),""));
        // fastjson's getLongValue gives 0 for a missing key. A time of 0 or less is treated as
        // absent, and the text is cleared.
        long startTime=object.getLongValue("");
        if(startTime>0){
            holder.item_school_bus_fache_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm",startTime));
        }else{
            holder.item_school_bus_fache_time.setText("");
        }
        long endTime=object.getLongValue("");
        if(endTime>0){
            holder.item_school_bus_end_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm",endTime));
        }else{
            holder.item_school_bus_end_time.setText("");
        }
        holder.item_school_bus_quancheng_time.setText(Helper.value(object.getString(""),""));

        // object is captured so that the click opens the row bound at this moment. Rebinding a
        // recycled holder replaces the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // The detail screen gets the row's id and the same flag this list was opened with.
                bundle.putString("id",object.getString("id"));
                bundle.putInt("flag",flag);
                startActivity(SchoolBusLocationDetailActivity.class,"详情",bundle);
            }
        });

    }

    /**
     * Holds a row's views, looked up once. Its own click and long-click handlers do nothing; row
     * clicks are set in onBindData.
     */
    class MyViewHolder extends BaseViewHolder {
        private LinearLayout layout_suoshu_school;//所属学校的LinearLayout布局
        private View item_suoshu_school_line;//所属学校的短线
        private TextView item_school_bus_chepai;//车牌号
        private TextView item_school_bus_driver_name;//司机姓名
        private TextView item_school_bus_fache_time;//发车时间
        private TextView item_school_bus_end_time;//到达时间
        private TextView item_school_bus_quancheng_time;//全程时间
        private TextView item_school_bus_suoshu_school;//所属学校

        public MyViewHolder(View itemView) {
            super(itemView);
            layout_suoshu_school=(LinearLayout)itemView.findViewById(R.id.layout_suoshu_school);
            item_suoshu_school_line=itemView.findViewById(R.id.item_suoshu_school_line);
            item_school_bus_chepai=(TextView)itemView.findViewById(R.id.item_school_bus_chepai);
            item_school_bus_driver_name=(TextView)itemView.findViewById(R.id.item_school_bus_driver_name);
            item_school_bus_fache_time=(TextView)itemView.findViewById(R.id.item_school_bus_fache_time);
            item_school_bus_end_time=(TextView)itemView.findViewById(R.id.item_school_bus_end_time);
            item_school_bus_quancheng_time=(TextView)itemView.findViewById(R.id.item_school_bus_quancheng_time);
            item_school_bus_suoshu_school=(TextView)itemView.findViewById(R.id.item_school_bus_suoshu_school);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    private void getData(final boolean isLoadMore){
        isLoading=true;
        // Each call takes a new number. A callback whose seq no longer equals requestSeq belongs
        // to a superseded request and returns early. Example: a refresh sends 3 and a search then
        // sends 4, so the reply to 3 is ignored.
        final int seq=++requestSeq;
        EGRequestParams params=new EGRequestParams();
        if(! StringUtils.isEmpty(key)){
            params.addBodyParameter("",key);
        }
        // A fresh load always asks for page 1; load-more asks for index.
        params.addBodyParameter("",""+(isLoadMore?index:1));
        params.addBodyParameter("",""+size);
        params.addBodyParameter("",enterpriseRefId);
        HttpUtil.post(this, UrlConfig.VERIFICATION_YZM, params, new HttpUtil.Ok() {
            @Override
            public void success(String data) {
                if(seq!=requestSeq){
                    return;
                }
                // The list is cleared when the reply arrives, not when the request is sent, so old
                // rows stay visible until new data comes.
                if(!isLoadMore){
                    list.clear();
                    index=1;
                }
                JSONArray array= JSON.parseArray(data);
                // A null or empty page leaves index and the rows unchanged, so the next load-more
                // asks for the same page again.
                if(array!=null&&array.size()>0){
                    index++;
                    list.addAll(array);
                }
                // The table is given the list even when nothing was added, so a refresh that
                // cleared it shows the empty state.
                school_bus_recycleView.setDataSource(list);
            }

            @Override
            public void complete(String data) {
                // Superseded requests return here too, which leaves isLoading and the table's
                // loading state to the newest request's completion.
                if(seq!=requestSeq){
                    return;
                }
                isLoading=false;
                school_bus_recycleView.setComplete();
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The menu depends on flag; both menus reach the same group-id case in
        // onOptionsItemSelected.
        if(flag==1){
            mToolbarManager.createMenu(R.menu.menu_search2);
        }else{
            mToolbarManager.createMenu(R.menu.menu_add);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getGroupId()) {
            // The switch is on the group id, not the item id. In search mode this opens the search
            // screen for a result; otherwise it opens the patrol screen.
            case R.id.tb_group_add: {

                if(flag==1){
                    Bundle bungle=new Bundle();
                    bungle.putInt("fromType", 4864);
                    bungle.putString("hint","请输入所属学校名称");
                    startActivityForResult(CommSearchActivity.class,"查询",bungle);
                }else{
                    Class calss= SchoolXunLuoActivity.class;
                    Bundle bundle=new Bundle();
                    startActivity(calss,"校园巡逻",bundle);
                }

                break;
            }
        }
        // super is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries extras starts a new search; a cancelled search
        // leaves both the list and the filter as they were.
        if(resultCode==RESULT_OK){
            if(data!=null){
                Bundle bundle=data.getExtras();
                if(bundle!=null){
                    // A new search restarts at page 1 with the returned text as the filter; the
                    // emptied rows are handed to the table at once.
                    key=bundle.getString("value");
                    index=1;
                    list.clear();
                    school_bus_recycleView.setDataSource(list);
                    getData(false);
                }
            }
        }
    }
}
