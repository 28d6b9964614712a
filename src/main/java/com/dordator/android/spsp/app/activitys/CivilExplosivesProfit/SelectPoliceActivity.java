/*
 * Lets the user pick one police district from a list fetched from the server, and returns that
 * choice to the activity that started this one. init binds an empty JSONArray to the list view,
 * with this activity as the delegate, and then calls getData. getData posts to the district URL
 * and swaps in the parsed array. onBindData fills each row from the same list field and sets a
 * click handler that returns the row's name and code with RESULT_OK and closes the screen.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosivesProfit;

import android.app.Activity;
import android.content.Intent;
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

/**
 * 民爆收益回传，选择警务区
 */
@ContentView(R.layout.activity_select_police)
public class SelectPoliceActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.SPoliceRecyclerView)
    private RecyclerView SPoliceRecyclerView;

    /**
     * Backing rows for the list view. onBindData indexes this field, so it must stay the same
     * array the view was given as its data source.
     */
    private JSONArray list;


    @Override
    protected void init() {
        // Starts as an empty array so the list can be bound and drawn before the request returns.
        list = new JSONArray();
        SPoliceRecyclerView.setDataSource(list);
        SPoliceRecyclerView.setDelegate(this);

        getData();
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with a null parent, so layout params from the root of the row XML
        // are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_area, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        final MyViewHolder holder = (MyViewHolder) baseViewHolder;
        // Each element is cast to JSONObject, so the response must be an array of objects carrying
        // "name" and "code".
        final JSONObject object = (JSONObject) list.get(i);
        final String name = object.getString("name");
        holder.txtTilte.setText(name);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                // A fixed tag marks this result as a district choice, and the district's code
                // travels under PoliceValue.
                bundle.putString("type", "police_type");
                bundle.putString("PoliceValue", object.getString("code"));

                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);   //通过Intent对象返回结果，必须要调用一个setResult方法

                finish();

            }

        });

    }

    /**
     * Row holder that only looks up the title view. Its own click and long-click hooks do nothing,
     * because row clicks are wired in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {


        private TextView txtTilte;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtTilte = (TextView) itemView.findViewById(R.id.txtTilte);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }


    /**
     * 获取分局
     */
    private void getData() {
        // No body parameters are added, so the district list is requested without any filter.
        final EGRequestParams para = new EGRequestParams();

        HttpUtil.post(this, UrlConfig.PROFIT_POLICE_STATION, para, new HttpUtil.Ok() {
            @Override
            public void complete(String result) {

            }

            @Override
            public void success(String result) {

                // The field is replaced first because onBindData reads it, and only then is the
                // view pointed at the same array.
                list = JSON.parseArray(result);

                // On an empty response the view keeps its earlier empty array, so the list stays
                // blank.
                if (list.size() > 0) {

                    SPoliceRecyclerView.setDataSource(list);
                }

            }


        });
    }

}
