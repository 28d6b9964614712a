/*
 * Shows the details of one record chosen by id, plus a list of related rows. init reads the "id"
 * extra, binds an empty JSONArray to the list widget with a one-column grid and a row delegate,
 * and then calls getData. getData posts the id to the tfgridlessor_query URL. On success it fills
 * the header text views from the "tfGridlessor" object and refills the shared array from the
 * response's "list" array. The delegate reads rows by position from that same array, so the array
 * object is never replaced, only cleared and refilled.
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

@ContentView(R.layout.activity_wang_ge_fang_zi_zhu_police_detail)
public class WangGeFangZiZhuPoliceDetailActivity extends BaseAppActivity {

    @ViewInject(R.id.police_wang_ge_fang_gou_name)
    private TextView police_wang_ge_fang_gou_name;
    @ViewInject(R.id.police_wang_ge_fang_gou_ID)
    private TextView police_wang_ge_fang_gou_ID;
    @ViewInject(R.id.police_wang_ge_fang_gou_phone)
    private TextView police_wang_ge_fang_gou_phone;
    @ViewInject(R.id.police_wang_ge_fang_gou_address)
    private TextView police_wang_ge_fang_gou_address;
    @ViewInject(R.id.police_wang_ge_fang_gou_time)
    private TextView police_wang_ge_fang_gou_time;
    @ViewInject(R.id.police_wang_ge_fang_gou_shangbao_time)
    private TextView police_wang_ge_fang_gou_shangbao_time;
    @ViewInject(R.id.police_wang_ge_fang_gou_shangbao_shequ)
    private TextView police_wang_ge_fang_gou_shangbao_shequ;
    @ViewInject(R.id.police_wang_ge_fang_gou_shangbao_ren)
    private TextView police_wang_ge_fang_gou_shangbao_ren;
    @ViewInject(R.id.gouRecyclerView)
    private RecyclerView gouRecyclerView;

    /**
     * Stays null when the intent carries no extras, and is passed to getData either way.
     */
    private String mID;
    /**
     * The single backing store for the row list. The delegate, the widget and getData all hold
     * this one instance.
     */
    private JSONArray list;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");
        }
        // Created before setDataSource and before the delegate is set, so the widget never sees a
        // null source.
        list = new JSONArray();
        gouRecyclerView.setDataSource(list);
        // A grid with one column, so the rows stack like a plain vertical list.
        gouRecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        gouRecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(WangGeFangZiZhuPoliceDetailActivity.this)
                        .inflate(R.layout.item_police_wangge_fang_detail, null, false);
                return new WangGeFangZiZhuPoliceDetailActivity.MyViewHolder(v);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, int pos) {

                MyViewHolder holder = (MyViewHolder) hoderView;


                // pos indexes the shared array, and each element is cast to JSONObject, so every
                // entry in the response's "list" must be an object.
                JSONObject info = (JSONObject) list.get(pos);
                holder.detail_wang_ge_fang_police_rent_name.setText(Helper.value(info.getString("tenantryName"), ""));
                holder.detail_wang_ge_fang_police_rent_ID.setText(Helper.value(info.getString("tenantryIdNo"), ""));
                holder.detail_wang_ge_fang_police_rent_phone.setText(Helper.value(info.getString("tenantryMobile"), ""));

            }
        });
        getData(mID);
    }

    private void getData(String id) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);


        HttpUtil.post(this, UrlConfig.tfgridlessor_query, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject json = JSON.parseObject(result);
                JSONObject tfGridlessor = json.getJSONObject("tfGridlessor");
                police_wang_ge_fang_gou_name.setText(Helper.value
                        (tfGridlessor.getString("lessorName"), ""));
                police_wang_ge_fang_gou_ID.setText(Helper.value
                        (tfGridlessor.getString("lessorIdNo"), ""));
                police_wang_ge_fang_gou_phone.setText(Helper.value
                        (tfGridlessor.getString("lessorMobile"), ""));
                // gridAddress holds JSON text nested inside the response, so it is parsed a second
                // time. When it is null or empty, the address view keeps whatever text it already
                // had.
                String gridAddress = tfGridlessor.getString("gridAddress");
                if (!StringUtils.isEmpty(gridAddress)) {
                    JSONObject address = JSON.parseObject(gridAddress);
                    police_wang_ge_fang_gou_address.setText(Helper.value
                            (address.getString("addressName"), ""));
                }

                // fastjson's getLongValue yields 0 for a missing or null key. With the positive
                // check, a lendTime of 0 leaves the view untouched, while a millisecond value such
                // as 86400000 is formatted as a yyyy-MM-dd date.
                long lendTime = tfGridlessor.getLongValue("lendTime");
                if (lendTime > 0) {
                    police_wang_ge_fang_gou_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", lendTime));
                }
                police_wang_ge_fang_gou_shangbao_shequ.setText(Helper.value(tfGridlessor.getString("gridAddressName"), ""));
                police_wang_ge_fang_gou_shangbao_ren.setText(Helper.value(tfGridlessor.getString("userName"), ""));
                // Uses the same zero-means-absent rule as lendTime, and fills the creation-date
                // view.
                long createTime = tfGridlessor.getLongValue("createTime");
                if (createTime > 0) {
                    police_wang_ge_fang_gou_shangbao_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", createTime));
                }

                // Cleared first, so a repeated call replaces the old rows instead of appending to
                // them. If the response's "list" is absent or empty, the array stays empty and no
                // rows show.
                list.clear();
                JSONArray value = JSON.parseArray(json.getString("list"));
                if (value != null && value.size() > 0) {
                    list.addAll(value);

                }
                // Hands the same array, now refilled, back to the widget after its contents have
                // changed.
                gouRecyclerView.setDataSource(list);
            }

            @Override
            public void complete(String result) {

            }
        });

    }

    /**
     * Looks up the three tenant text views once for each inflated row, so onBindData only has to
     * set text.
     */
    class MyViewHolder extends BaseViewHolder {
        private TextView detail_wang_ge_fang_police_rent_name, detail_wang_ge_fang_police_rent_ID, detail_wang_ge_fang_police_rent_phone;


        public MyViewHolder(View itemView) {
            super(itemView);

             detail_wang_ge_fang_police_rent_name = (TextView) itemView.findViewById(R.id.detail_wang_ge_fang_police_rent_name);
             detail_wang_ge_fang_police_rent_ID = (TextView) itemView.findViewById(R.id.detail_wang_ge_fang_police_rent_ID);
             detail_wang_ge_fang_police_rent_phone = (TextView)itemView.findViewById(R.id.detail_wang_ge_fang_police_rent_phone);

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false, the usual Android signal that the long click was not consumed.
            return false;
        }

    }


}
