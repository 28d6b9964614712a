/*
 * Shows one company conduit lease record and its lessees. init reads the "id" extra, binds the
 * lessee list to the shared `list` array, then calls getData. getData posts that id to
 * CONDUIT_COMPANY_DETAIL. On success the response's "record" object fills the header text views,
 * and its "list" array replaces the contents of `list`. The array is then handed back to the
 * recycler, whose delegate reads rows from that same array by position.
 */
package com.dordator.android.spsp.app.activitys.tehang.conduit;

import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

/**
 * 特行管道中，公司租赁管道详情
 */
@ContentView(R.layout.activity_conduit_company_detail)
public class ConduitCompanyDetailActivity extends BaseAppActivity {
    //id获取
    private String mID;
    //承租人列表
    private JSONArray list;
    /**
     * Lessee rows. The delegate set in init builds and binds each row from `list`.
     */
    @ViewInject(R.id.conduitRecyclerView)
    private RecyclerView conduitRecyclerView;
    //承租人名称
    @ViewInject(R.id.detail_conduit_name)
    private TextView detail_conduit_name;
    //身份证号
    @ViewInject(R.id.detail_conduit_ID)
    private TextView detail_conduit_ID;
    //所在县区和所在乡镇
    @ViewInject(R.id.detail_conduit_address)
    private TextView detail_conduit_address;
    //具体地址
    @ViewInject(R.id.detail_conduit_address_detail)
    private TextView detail_conduit_address_detail;
    //电话
    @ViewInject(R.id.detail_conduit_phone)
    private TextView detail_conduit_phone;
    //租赁时间
    @ViewInject(R.id.detail_conduit_rent_time)
    private TextView detail_conduit_rent_time;

    @Override
    protected void init() {
        // With no extras mID stays null, and getData still posts it as the "id" parameter.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            mID=bundle.getString("id");
        }
        // An empty array is set as the data source before the request, so the list shows nothing
        // until success fills this same instance.
        list=new JSONArray();
        conduitRecyclerView.setDataSource(list);
        // Span count 1 gives a single column, one lessee per row.
        conduitRecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this,1));
        conduitRecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                // Inflated with a null parent and no attach. The holder is returned for the
                // recycler to place.
                View view= LayoutInflater.from(ConduitCompanyDetailActivity.this).inflate(R.layout.item_detail_conduit_company,null,false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, int position) {
                MyViewHolder holder=(MyViewHolder)hoderView;
                // position indexes straight into `list`, so the array given to setDataSource must
                // be this one.
                JSONObject object=(JSONObject) list.get(position);
                // Each field goes through Helper.value with "" as the fallback argument.
                holder.detail_conduit_company_lessee_name.setText(Helper.value(object.getString("name"),""));
                holder.detail_conduit_company_lessee_ID.setText(Helper.value(object.getString("idNo"),""));
                holder.detail_conduit_company_lessee_phone.setText(Helper.value(object.getString("tel"),""));
            }
        });
        getData(mID);
    }


    private void getData(String id){
        EGRequestParams params=new EGRequestParams();
        params.addBodyParameter("id",id);
        HttpUtil.post(ConduitCompanyDetailActivity.this, UrlConfig.CONDUIT_COMPANY_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // The detail fields sit under "record" and the lessee rows under "list" of the
                // same response object.
                JSONObject object = JSON.parseObject(result);
                JSONObject record = object.getJSONObject("record");
                detail_conduit_name.setText(Helper.value(record.getString("realName"), ""));
                detail_conduit_ID.setText(Helper.value(record.getString("idNo"), ""));
                detail_conduit_address.setText(Helper.value(ValueUtils.spl(record.getString("addressName")), ""));
                detail_conduit_address_detail.setText(Helper.value(record.getString("addressDetail"),""));
                detail_conduit_phone.setText(Helper.value(record.getString("tel"), ""));
                // fastjson's getLongValue yields 0 for a missing createTime. For example, no
                // createTime gives 0, the check fails, and the rent time view keeps its layout
                // text.
                long time= record.getLongValue("createTime");
                if(time>0)
                    detail_conduit_rent_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
                // Clearing first means a repeated success never doubles the rows. A null or empty
                // "list" leaves the table empty.
                list.clear();
                JSONArray array=object.getJSONArray("list");
                if(array!=null && array.size()>0)
                    list.addAll(array);
                // Setting the same array again makes the recycler pick up the new contents.
                conduitRecyclerView.setDataSource(list);
            }

            @Override
            public void complete(String result) {

            }
        });
    }
    /**
     * Looks up the three lessee text views once per inflated row so onBindData only sets text.
     */
    class MyViewHolder extends BaseViewHolder{
        private TextView detail_conduit_company_lessee_name;
        private TextView detail_conduit_company_lessee_ID;
        private TextView detail_conduit_company_lessee_phone;
        public MyViewHolder(View itemView) {
            super(itemView);
            detail_conduit_company_lessee_name=(TextView) itemView.findViewById(R.id.detail_conduit_company_lessee_name);
            detail_conduit_company_lessee_ID=(TextView) itemView.findViewById(R.id.detail_conduit_company_lessee_ID);
            detail_conduit_company_lessee_phone=(TextView) itemView.findViewById(R.id.detail_conduit_company_lessee_phone);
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
