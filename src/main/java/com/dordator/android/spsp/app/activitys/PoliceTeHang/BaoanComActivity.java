/*
 * Shows a one-column list of enterprises, each with a count, for one of three record kinds chosen
 * by the "ptype" extra: "jubao", "xunluo" or "jigou". init binds an empty JSONArray to the list
 * and then calls getData. getData picks the endpoint from ptype and, on success, replaces the
 * shared array field with the parsed response and rebinds it. onBindData reads rows from that same
 * field. Tapping a row opens the record list or detail screen for that enterprise, again chosen by
 * ptype.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang;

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
import com.dordator.android.spsp.app.activitys.SecurityManage.JuBao.MyJuBaoListActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.XunLuoJournal.XunLuoListActivity;
import com.dordator.android.spsp.app.activitys.tehang.OrgannizationManagement.OrganizationDetailActivity;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

/**
 * 公安-按企业展示列表
 */
@ContentView(R.layout.activity_baoancom_list_police)
public class BaoanComActivity extends BaseAppActivity implements UITableViewDelegate {

    @Override
    protected void init() {
        // When there are no extras, ptype stays null and none of the ptype branches in getData or
        // the row click handler match.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ptype = extras.getString("ptype");
        }
        // The array is bound before getData runs, so the list has a data source while the request
        // is in flight.
        array = new JSONArray();
        baoanrecycle.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(BaoanComActivity.this, 1));
        baoanrecycle.setDelegate(this);
        baoanrecycle.setDataSource(array);
        getData();
    }

    /**
     * The rows the list shows. Each successful response replaces this field, so onBindData must
     * read the field itself rather than a copy captured earlier.
     */
    private JSONArray array;
    @ViewInject(R.id.baoanrecycle)
    private RecyclerView baoanrecycle;

    private String url;
    private String ptype;
    /**
     * Forwarded to the organization detail screen under the key "userid".
     */
    private String userid;

    /**
     * The request carries no body parameters; only the URL differs by ptype. If ptype matches none
     * of the three values, url keeps its previous value, which is null on the first call.
     */
    private void getData() {
        EGRequestParams para = new EGRequestParams();
        if ("jubao".equals(ptype)) {
            url = UrlConfig.MYJUBAO_POLICE_FRISTLIST;
        } else if ("xunluo".equals(ptype)) {
            url = UrlConfig.XUNLUO_POLICE_FRISTLIST;
        } else if ("jigou".equals(ptype)) {
            url = UrlConfig.ORG_POLICE_FRISTLIST;
        }
        HttpUtil.post(BaoanComActivity.this, url, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // Clearing the bound array first means an empty response leaves the list with no
                // rows. A non-empty response replaces the array with the parsed result and rebinds
                // it.
                array.clear();
                if (!StringUtils.isEmpty(result)) {
                    array = JSON.parseArray(result);
                    baoanrecycle.setDataSource(array);
                }
            }

            @Override
            public void complete(String result) {

            }
        });
    }


    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with a null parent, so the item root's layout params are not
        // resolved against the list.
        View view = LayoutInflater.from(BaoanComActivity.this).inflate(R.layout.list_item_tehang_area, null, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindData(final BaseViewHolder hoderView, int position) {

        // Declared final so the click listener below can use this row's enterpriseId.
        final JSONObject object = (JSONObject) array.get(position);
        MyViewHolder holder = (MyViewHolder) hoderView;
        holder.areaName.setText(Helper.value(object.getString("enterpriseName")));
        holder.areaPeople.setText(Helper.value(object.getString("recordNum")));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Every branch passes the row's enterpriseId as "enterpriseRefId". The report and
                // organization branches also send "type" 2, and the patrol branch sends "flag" 1.
                // The organization branch additionally repeats the id under "id" and adds userid
                // and "isowernorg" "1".
                if ("jubao".equals(ptype)) {
                    Bundle mbundle = new Bundle();
                    mbundle.putInt("type", 2);
                    mbundle.putString("enterpriseRefId", object.getString("enterpriseId"));
                    startActivity(MyJuBaoListActivity.class, "举报管理", mbundle);
                } else if ("xunluo".equals(ptype)) {
                    Bundle mbundle = new Bundle();
                    mbundle.putInt("flag", 1);
                    mbundle.putString("enterpriseRefId", object.getString("enterpriseId"));
                    startActivity(XunLuoListActivity.class, "巡逻日志管理", mbundle);
                } else if ("jigou".equals(ptype)) {
                    Bundle mbundle = new Bundle();
                    mbundle.putInt("type", 2);
                    mbundle.putString("enterpriseRefId", object.getString("enterpriseId"));
                    mbundle.putString("userid",userid);
                    mbundle.putString("isowernorg","1");
                    mbundle.putString("id",object.getString("enterpriseId"));
                    startActivity(OrganizationDetailActivity.class, "详情", mbundle);
                }
            }
        });
    }

    /**
     * Caches the two TextViews so that each bind does not look them up again. Its own click
     * handlers do nothing, because the row click is attached in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView areaName, areaPeople;

        public MyViewHolder(View itemView) {
            super(itemView);
            areaName = (TextView) itemView.findViewById(R.id.areaName);
            areaPeople = (TextView) itemView.findViewById(R.id.areaPeople);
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
