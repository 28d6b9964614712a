/*
 * Shows a paged list of conduit leases for one enterprise, whose id arrives as the
 * "enterpriseRefId" extra. init shows a one-time guide dialog and wires the table view to this
 * activity as delegate and to the shared `list`. Its pull callbacks call getData with loadMore
 * false for refresh and true for load-more. Each getData call takes a new requestSeq value, and
 * only the newest request's success and complete touch the list and loading flag. pageIndex
 * advances only when a page returns rows. Tapping a row opens ConduitCompanyDetailActivity with
 * the row's id, and the add menu opens ConduitCompanyAddActivity.
 */
package com.dordator.android.spsp.app.activitys.tehang.conduit;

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
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 特行管道中，公司出租管道列表
 */
@ContentView(R.layout.activity_conduit_company_lease_list)
public class ConduitCompanyLeaseListActivity extends BaseAppActivity implements UITableViewDelegate{
    //实体id
    private String enterpriseRefId,enterprisetypeName;
    //租赁信息列表
    @ViewInject(R.id.ConduitLeaseTableview)
    private UITableView ConduitLeaseTableview;
    //每页加载的条数和列表位置
    private int  pageIndex=1,pageSize=10;
    /**
     * Rows accumulated across pages. It is read by onBindData and filled by getData's success
     * callback.
     */
    private JSONArray list;
    //是否正在加载
    private boolean isLoding=false;
    /**
     * Incremented by every getData call. A callback whose captured number differs is from an older
     * request and returns early.
     */
    private int requestSeq=0;
    /**
     * Kept as a field so the guide dialog's click listener can write the "conduit" flag.
     */
    private SharedPreferences sp;
    @Override
    protected void init() {
        // Without extras both ids stay null, and enterpriseRefId is then posted as null.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            enterpriseRefId=bundle.getString("enterpriseRefId");
            enterprisetypeName=bundle.getString("enterprisetypeName");
        }
        // Runs before the table is set up, so a first visit shows the full-screen guide over the
        // list.
        addGuideImage();
        list=new JSONArray();
        ConduitLeaseTableview.isLoadMoreEnabled(true);
        ConduitLeaseTableview.setDelegate(this);
        ConduitLeaseTableview.setDataSource(list);
        ConduitLeaseTableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // isLoding is true from the moment getData runs until the latest request
                // completes, so pulls in between are dropped.
                if (!isLoding)  //防止重复加载
                    getData(true);
            }
            @Override
            public void onRefresh() {
                // The order matters: pageIndex must be back at 1 before getData(false), because
                // getData sends whatever pageIndex holds. Clearing and re-setting the data source
                // empties the screen before the reply arrives.
                list.clear();
                ConduitLeaseTableview.setDataSource(list);
                pageIndex = 1;
                getData(false);
            }
            @Override
            public boolean isLoading() {
                // Both return constant false, so the isLoding flag is the only guard on load-more
                // here.
                return false;
            }
            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });
    }

//每次OnResume加载列表
    @Override
    protected void onResume() {
        super.onResume();
        // initLoad is called on every resume, including returns from the detail or add screen.
        ConduitLeaseTableview.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(this).inflate(R.layout.item_conduit_company_list,null,false);
        return new MyViewHolder(view);
    }

//列表数据的绑定和添加
    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        MyViewHolder holder=(MyViewHolder)baseViewHolder;
        // Final so the click listeners below can capture the row object.
        final JSONObject object=(JSONObject) list.get(position);
        //承租人名称
        holder.item_conduit_company_rent_man.setText(Helper.value(object.getString("name"),""));
        //地址
        holder.item_conduit_company_address.setText(Helper.value(ValueUtils.spl(object.getString("addressName")),""));
        //租赁时间
        long time=object.getLongValue("createTime");
        // A missing createTime comes back as 0 from getLongValue, so no time text is set.
        if(time!=0)
            holder.item_conduit_company_rent_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
        //承租人电话
        final String phone= object.getString("tel");
        //点击拨打
        holder.item_conduit_company_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!StringUtils.isEmpty(phone))
                    PhoneUtils.calldial(phone, ConduitCompanyLeaseListActivity.this);
            }
        });
        //点击跳转
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // "id" is the key ConduitCompanyDetailActivity reads to fetch this record.
                Bundle bundle=new Bundle();
                bundle.putString("id", object.getString("id"));
                startActivity(ConduitCompanyDetailActivity.class, "详情", bundle);
            }
        });
    }
//    数据添加
    private void getData(final boolean loadMore){
        isLoding=true;
        // For example, if a load-more (seq 2) is pending when a refresh starts (seq 3), the late
        // seq 2 reply is ignored. Its complete also skips clearing isLoding, which is left to the
        // seq 3 complete.
        final int seq=++requestSeq;
        EGRequestParams params=new EGRequestParams();
        // Sends the current pageIndex. For example, after page 1 returns 10 rows pageIndex is 2,
        // so the next load-more asks for page 2.
        params.addBodyParameter("page",""+pageIndex);
        params.addBodyParameter("size",""+pageSize);
        params.addBodyParameter("enterpriseRefId",enterpriseRefId);
        HttpUtil.post(ConduitCompanyLeaseListActivity.this, UrlConfig.CONDUIT_LEASE_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if(seq!=requestSeq){
                    return;
                }

                // A refresh reply replaces the rows, and a load-more reply appends to them.
                if (!loadMore)
                    list.clear();
                // The response body is expected to be a top-level JSON array of lease rows.
                final JSONArray jArray = JSON.parseArray(result);
                // An empty page leaves pageIndex unchanged, so the next load-more requests the
                // same page again.
                if(jArray.size() > 0){
                    pageIndex++;
                    list.addAll(jArray);
                }
                //设置数据
                ConduitLeaseTableview.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                if(seq!=requestSeq){
                    return;
                }
                // Only the newest request ends the table's loading state and releases the isLoding
                // guard.
                ConduitLeaseTableview.setComplete();
                isLoding=false;
            }
        });
    }
//   右上角添加按钮
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }
//    按钮选中添加功能，和跳转页面
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matched by group id, not item id. super still runs for every item.
        switch (item.getGroupId()){
            case R.id.tb_group_add:
                Bundle bundle=new Bundle();
                bundle.putString("enterpriseRefId",enterpriseRefId);
                // The new lease is tied to the same enterpriseRefId this list was opened with.
                startActivity(ConduitCompanyAddActivity.class, "编辑", bundle);
                break;
        }

        return super.onOptionsItemSelected(item);
    }
    private class MyViewHolder extends BaseViewHolder{
        private TextView lease_Address,item_conduit_company_address,item_conduit_company_rent_man,item_conduit_company_rent_time;
        private ImageView item_conduit_company_image;
        public MyViewHolder(View itemView) {
            super(itemView);
            item_conduit_company_address=(TextView) itemView.findViewById(R.id.item_conduit_company_address);
            item_conduit_company_rent_man=(TextView) itemView.findViewById(R.id.item_conduit_company_rent_man);
            item_conduit_company_rent_time=(TextView) itemView.findViewById(R.id.item_conduit_company_rent_time);
            item_conduit_company_image=(ImageView) itemView.findViewById(R.id.item_conduit_company_image);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
//显示引导图片，只显示一次
    public void addGuideImage() {
        // The guide shows only while the "conduit" flag in "guide_read" is false or absent.
        sp = getSharedPreferences("guide_read", MODE_PRIVATE);
        if (sp != null) {
            if (!sp.getBoolean("conduit", false)) {
                final Dialog dialog = new Dialog(ConduitCompanyLeaseListActivity.this, R.style.Dialog_Fullscreen);
                dialog.setContentView(R.layout.guide_dialog);
                dialog.show();
                // Back cannot dismiss the guide, so the only exit is tapping the image, which
                // records the flag.
                dialog.setCancelable(false);
                ImageView iv = (ImageView) dialog.findViewById(R.id.guide);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("conduit", true);
                        // commit writes the flag synchronously before the dialog closes.
                        editor.commit();
                        dialog.cancel();
                    }
                });
            }

        }
    }
}
