/*
 * Shows one record, chosen by the "id" extra, as text fields plus a list of tenants. init() reads
 * the id, wires the tenant list to a shared JSONArray and then calls getData. getData posts the id
 * to UrlConfig.tfgridlessor_query, fills the header fields from the response's "tfGridlessor"
 * object and replaces the tenant rows with its "list" array.
 */
package com.dordator.android.spsp.app.activitys.WangGeYuan;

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
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

@ContentView(R.layout.activity_wang_ge_fang_police_detail)
public class WangGeFangPoliceDetailActivity extends BaseAppActivity {

    @ViewInject(R.id.police_wang_ge_fang_rent_name)
    private TextView police_wang_ge_fang_rent_name;
    @ViewInject(R.id.police_wang_ge_fang_rent_ID)
    private TextView police_wang_ge_fang_rent_ID;
    @ViewInject(R.id.police_wang_ge_fang_rent_phone)
    private TextView police_wang_ge_fang_rent_phone;
    @ViewInject(R.id.police_wang_ge_fang_rent_address)
    private TextView police_wang_ge_fang_rent_address;
    @ViewInject(R.id.police_wang_ge_fang_rent_time)
    private TextView police_wang_ge_fang_rent_time;
    @ViewInject(R.id.police_wang_ge_fang_shangbao_shequ)
    private TextView police_wang_ge_fang_shangbao_shequ;

    @ViewInject(R.id.police_wang_ge_fang_shangbao_ren)
    private TextView police_wang_ge_fang_shangbao_ren;

    @ViewInject(R.id.rentRecyclerView)
    private RecyclerView rentRecyclerView;

    @ViewInject(R.id.police_wang_ge_fang_shangbao_time)
    private TextView police_wang_ge_fang_shangbao_time;

    private JSONArray list;
    /**
     * Stays null if the activity was started without extras, and is then sent as the id anyway.
     */
    private String mID;


    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");

        }
        // Created and handed to the adapter before getData runs, so the later clear and addAll
        // change the same array the delegate reads.
        list=new JSONArray();
        rentRecyclerView.setDataSource(list);
        rentRecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        // Each tenant row shows tenantryName, tenantryIdNo and tenantryMobile from the matching
        // entry in list.
        rentRecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(WangGeFangPoliceDetailActivity.this).inflate(R.layout.item_police_wangge_fang_detail, null, false);
                return new MyViewHolder(view);
            }
            @Override
            public void onBindData(BaseViewHolder hoderView, int position) {
                MyViewHolder holder = (MyViewHolder) hoderView;
                // position indexes the array filled by getData.
                JSONObject object = (JSONObject) list.get(position);
                String tenantryName = object.getString("tenantryName");
                // Each value goes through Helper.value with "" as its second argument before it is
                // shown.
                holder.detail_wang_ge_fang_police_rent_name.setText(Helper.value(tenantryName,""));

                String tenantryIdNo = object.getString("tenantryIdNo");
                holder.detail_wang_ge_fang_police_rent_ID.setText(Helper.value(tenantryIdNo,""));
                String tenantryMobile = object.getString("tenantryMobile");
                holder.detail_wang_ge_fang_police_rent_phone.setText(Helper.value(tenantryMobile,""));
            }
        });
        getData(mID);
    }

    /**
     * Only the success callback updates the screen; complete does nothing, so on failure the
     * fields keep their layout defaults.
     */
    private void getData(String id) {

        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.tfgridlessor_query, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The response is one object with the record under "tfGridlessor" and the tenant
                // rows under "list".
                JSONObject object = JSON.parseObject(str);
                JSONObject tfGridlessor = object.getJSONObject("tfGridlessor");
                String lessorName = tfGridlessor.getString("lessorName");
                police_wang_ge_fang_rent_name.setText(Helper.value(lessorName,""));

                String lessorIdNo = tfGridlessor.getString("lessorIdNo");
                police_wang_ge_fang_rent_ID.setText(Helper.value(lessorIdNo,""));
                String lessorMobile = tfGridlessor.getString("lessorMobile");
                police_wang_ge_fang_rent_phone.setText(Helper.value(lessorMobile,""));

                // gridAddress holds JSON text of its own, which is parsed a second time to read
                // addressName. If it is empty the address field is left unchanged.
                String gridAddress = tfGridlessor.getString("gridAddress");
                if(!StringUtils.isEmpty(gridAddress)){
                    JSONObject getAddressObject = JSON.parseObject(gridAddress);
                    String addressName = getAddressObject.getString("addressName");
                   police_wang_ge_fang_rent_address.setText(Helper.value(addressName,""));
                }
                // fastjson's getLongValue gives 0 for a missing key, so the > 0 test leaves the
                // field blank when no time is present.
                long lendTime = tfGridlessor.getLongValue("lendTime");
                if(lendTime>0){
                    // The stored value is handed to the formatter unchanged and shown as a
                    // year-month-day date.
                    police_wang_ge_fang_rent_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", lendTime));
                }

                String gridAddressName = tfGridlessor.getString("gridAddressName");
                police_wang_ge_fang_shangbao_shequ.setText(Helper.value(gridAddressName,""));
                String userName = tfGridlessor.getString("userName");
                police_wang_ge_fang_shangbao_ren.setText(Helper.value(userName,""));

                // Same rule as lendTime: a missing or zero createTime leaves the report-time field
                // untouched.
                long createTime = tfGridlessor.getLongValue("createTime");
                if(createTime>0){
                    police_wang_ge_fang_shangbao_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", createTime));
                }

                // Cleared before the new rows are added, so a reload never duplicates tenants. A
                // null or empty "list" leaves the table empty.
                list.clear();
                // "list" is read as a string and parsed again as an array, so both a missing key
                // and an empty array end up in the empty case.
                JSONArray listArray = JSON.parseArray(object.getString("list"));
                if(listArray!=null && listArray.size()>0){
                    list.addAll(listArray);
                }
                // Passing the same array in again makes the table redraw.
                rentRecyclerView.setDataSource(list);
            }

            @Override
            public void complete(String str) {

            }
        });

    }

    /**
     * Caches the three text views of a tenant row; clicks on the row do nothing.
     */
    class MyViewHolder extends BaseViewHolder {

        private TextView detail_wang_ge_fang_police_rent_name;
        private TextView detail_wang_ge_fang_police_rent_ID;
        private TextView detail_wang_ge_fang_police_rent_phone;
        public MyViewHolder(View itemView) {
            super(itemView);

            detail_wang_ge_fang_police_rent_name = (TextView) itemView.findViewById(R.id.detail_wang_ge_fang_police_rent_name);
            detail_wang_ge_fang_police_rent_ID = (TextView) itemView.findViewById(R.id.detail_wang_ge_fang_police_rent_ID);
            detail_wang_ge_fang_police_rent_phone = (TextView) itemView.findViewById(R.id.detail_wang_ge_fang_police_rent_phone);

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
