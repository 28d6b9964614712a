/*
 * Shows, for the name passed in the "name" extra, a province total and a per-city list fetched
 * from the server. init binds an empty JSONArray to the list and then calls getData. When the
 * response arrives, getData replaces both the list field and the list's data source with the
 * server's "list" array. onBindData reads rows from that same field, so the field and the data
 * source must always be replaced together.
 */
package com.dordator.android.spsp.app.activitys.SameName;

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
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

@ContentView(R.layout.activity_same_name_result)
public class SameNameResultActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.prov_num)
    private TextView prov_num;
    @ViewInject(R.id.tv_result)
    private TextView tv_result;
    private String name;
    /**
     * Holds the rows the list shows; onBindData indexes it by position, so each reassignment is
     * paired with setDataSource.
     */
    private JSONArray list;

    @Override
    protected void init() {
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){

            name=bundle.getString("name");
            tv_name.setText(name);

        }
        // An empty array is bound before the request so the list has a source while the reply is
        // pending.
        list=new JSONArray();

        recyclerView.setDataSource(list);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);

        getData();

    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        // name stays null when the activity was started without extras.
        para.addBodyParameter("name",name);
        HttpUtil.post(this, UrlConfig.NAME_QUERY, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject obj = JSON.parseObject(str);
                // getIntValue yields 0 when provinceAll is missing, so the label shows "0" rather
                // than staying blank.
                prov_num.setText(obj.getIntValue("provinceAll")+"");
                list=obj.getJSONArray("list");
                int num=0;
                recyclerView.setDataSource(list);

            }

            @Override
            public void complete(String str) {

            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the item's root layout parameters are not resolved against
        // a parent here.
        View view = LayoutInflater.from(this).inflate(R.layout.item_name_query, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, final int position) {

        // Each row is a JSON object; its city and num fields are shown as text exactly as the
        // server sent them.
        JSONObject obj= (JSONObject) list.get(position);
        MyViewHolder holder= (MyViewHolder) hoderView;
        holder.tv_city.setText(obj.getString("city"));
        holder.tv_num.setText(obj.getString("num"));


    }
    private class MyViewHolder extends BaseViewHolder{

        private TextView tv_city,tv_num;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_city=(TextView)itemView.findViewById(R.id.tv_city);
            tv_num=(TextView)itemView.findViewById(R.id.tv_num);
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
