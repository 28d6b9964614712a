/*
 * Shows a paged list of one enterprise's employees, loaded from the employee-list endpoint into a
 * single shared JSONArray that the table uses directly as its data source. init reads the filter
 * extras and registers pull callbacks. A refresh resets the paging fields, clears the list and
 * calls getData(false). A load-more calls getData(true). getData posts the filters and current
 * page, appends any returned rows, advances the page, and drops responses from superseded requests
 * through requestSeq. onBindData fills each row and wires the dial and detail actions.
 */
package com.dordator.android.spsp.app.activitys.tehang.enterpriseemployment;

import android.content.Intent;
import android.net.Uri;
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
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 在职员工信息列表页
 *
 */
@ContentView(R.layout.comm_refresh_list)
public class ZaiZhiListActivity extends BaseAppActivity implements UITableViewDelegate{
    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;

    /**
     * Set to 1 on refresh and raised by one only after a page comes back with rows.
     */
    int page_index;//页数
    int page_size;//页尺寸
    String state;//员工状态

    private String type;

     /**
      * Parts of the "type" extra split on "="; only index 1 is sent, so a value like "a=b" sends
      * "b".
      */
     private String[] typearry;
    private String conditionType;

    private String[] contype;

    private String enterpriseRefId;//企业refId
    private String enterprisetypeName;

    /**
     * The same instance is handed to the table and mutated in place by refresh and by getData, so
     * every change must be followed by setDataSource.
     */
    JSONArray list;

    //是否正在加载数据
    private boolean isLoding=false;
    /**
     * Raised once per request; each callback compares its captured number with this field so that
     * only the newest request's response is applied.
     */
    private int requestSeq=0;



    @Override
    protected void init() {

        uiTableView.setTextViewMessage("暂无在职员工信息！");

        //接收页面的传值对象
        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            type=bundle.getString("type");
            if(!StringUtils.isEmpty(type)){
                typearry= type.split("=");
            }
            conditionType=bundle.getString("conditionType");
            if(!StringUtils.isEmpty(conditionType)){
                contype=conditionType.split("=");
            }

            enterpriseRefId= bundle.getString("enterpriseRefId");
            enterprisetypeName=bundle.getString("enterprisetypeName");
        }


        //设置空list
        list = new JSONArray();
        uiTableView.setDataSource(list);
        uiTableView.setDelegate(this);

        uiTableView.isLoadMoreEnabled(true);

        //刷新逻辑回调方法接口
        uiTableView.setPullCallback(new PullCallback() {
            //加载更多
            @Override
            public void onLoadMore() {

                // isLoading below returns false, so every load-more reaches getData; overlapping
                // responses are resolved by requestSeq instead.
                if (!isLoading()) {
                    getData(true);
                }
            }

            //是否正在加载数据
            @Override
            public boolean isLoading() {
                return false;
            }

            //刷新
            @Override
            public void onRefresh() {
                // Restarts paging from the first page with 10 rows per page and state "1" before
                // the list is cleared.
                page_index=1;
                page_size=10;
                state="1";

                //清空数据列表
                list.clear();
                uiTableView.setDataSource(list);

                getData(false);

            }

            @Override
            public boolean hasLoadedAllItems() {    //数据是否全部加载完成
                return false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the table's initial load repeats whenever
        // the activity returns to the foreground.
        uiTableView.initLoad();
    }

    /**
     * 获取在职员工信息列表
     *
     * */
    public void getData( final boolean b) {
        isLoding = true;
        // Example: a load-more gets seq 3, then a refresh gets seq 4; when the seq 3 reply
        // arrives, 3 != 4, so both its success and complete are skipped.
        final int seq = ++requestSeq;

        EGRequestParams params = new EGRequestParams();
        // Expects the "type" extra to contain "=" so that index 1 exists.
        params.addBodyParameter("type",typearry[1]);
        if(!StringUtils.isEmpty(conditionType)){
            // conditionType is optional and is sent only when the extra was present.
            params.addBodyParameter("conditionType",contype[1]);
        }

        params.addBodyParameter("page",""+page_index);//页数
        params.addBodyParameter("size",""+page_size);//页尺寸
        params.addBodyParameter("state",state);//状态值
        params.addBodyParameter("enterpriseRefId",enterpriseRefId);//企业refId

        HttpUtil.post(this, UrlConfig.EMPLOY_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                if (seq != requestSeq) {
                    return;
                }
                // A refresh replaces the rows instead of appending to them.
                if(!b){
                    list.clear();
                }

                JSONArray jsonlist= JSON.parseArray(str);
                // An empty page leaves page_index unchanged, so the next load-more asks for the
                // same page again.
                if(jsonlist.size()>0){
                    list.addAll(jsonlist);
                    page_index+=1;
                }

                uiTableView.setDataSource(list);

            }

            @Override
            public void complete(String str) {
                if (seq != requestSeq) {
                    return;
                }
                // Only the newest request ends the table's pull or load state.
                uiTableView.setComplete();
                isLoding=false;
            }
        });

    }


    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_jyss, null, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindData(BaseViewHolder holder1, final int position) {

        //填充在职员工数据
        MyViewHolder holder= (MyViewHolder) holder1;

        // Each element of the response array is expected to be a JSON object.
        final JSONObject object= (JSONObject) list.get(position);

        holder.name.setText("员工姓名："+object.getString("name"));//姓名
        holder.sfz.setText("身份证号："+ object.getString("idNo"));//身份证号

        // getLongValue yields 0 when entryTime is missing, so such rows leave the time view unset.
        if(object.getLongValue("entryTime")!=0){
            String rzsj = TimerHelper.getFromatDate("yyyy-MM-dd", object.getLongValue("entryTime"));//入职时间
            holder.time.setText("入职时间："+rzsj);//入职时间
        }

        //拨打电话
        holder.ImagPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + object.getString("tel")));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }catch (Exception e){

                }

            }
        });


        //跳转详情页
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The detail screen receives only the row's id.
                bundle.putString("id",object.getString("id"));
                startActivity(ZaiZhiDetailActivity.class,"详情",bundle);
            }
        });

    }


    /**
     * Looks up the row views once per inflated item so that binding only sets their text.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView name;//姓名
        private TextView sfz;//身份证号
        private TextView time;//入职时间
        private ImageView ImagPhone;//电话图标

        public MyViewHolder(View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.name);
            sfz=itemView.findViewById(R.id.sfz);
            time=itemView.findViewById(R.id.time);
            ImagPhone=itemView.findViewById(R.id.phone);

        }

        @Override
        public void onClick(View v) {
            //do nothing
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

}
