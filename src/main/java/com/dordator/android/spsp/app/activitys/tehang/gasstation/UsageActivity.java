/*
 * Fetches a list of usage options from the server with no parameters and shows each option's name
 * in a list. Tapping a row returns its name, its value and the type tag Usage_type to the calling
 * screen with RESULT_OK, then closes this screen. The delegate reads rows from the list field,
 * which the server reply replaces.
 */
package com.dordator.android.spsp.app.activitys.tehang.gasstation;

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
 * 类型
 */
@ContentView(R.layout.activity_usage)
public class UsageActivity extends BaseAppActivity {
    @ViewInject(R.id.UsagerecyclerView)
    private RecyclerView UsagerecyclerView;

    /**
     * Reassigned by the reply rather than filled in place; onBindData reads this field at bind
     * time, so it always sees the latest array.
     */
    private JSONArray list;

    @Override
    protected void init() {
        list = new JSONArray();
        UsagerecyclerView.setDataSource(list);
        UsagerecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(UsageActivity.this).inflate(R.layout.list_item_area, null, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder viewHolder, final int position) {
                MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
                // Each row must be a JSON object carrying name and value keys.
                final JSONObject object = (JSONObject) list.get(position);
                final String name = object.getString("name");
                myViewHolder.txtTilte.setText(name);
                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", name);
                        bundle.putString("type", "Usage_type");
                        // value is read when the row is tapped, from the object captured at bind
                        // time.
                        bundle.putString("UsageValue", object.getString("value"));
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        UsageActivity.this.finish();
                    }
                });

            }
        });
        // The fetch starts only after the delegate is set, so rows in the reply can be bound.
        getData();
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        HttpUtil.post(this, UrlConfig.GASSTATION_USAGE, para, new HttpUtil.Ok() {
            @Override
            public void success(String json) {
                // If the reply is empty, the view is not updated and keeps the original empty
                // array.
                list = JSON.parseArray(json);
                if (list.size() > 0) {
                    UsagerecyclerView.setDataSource(list);
                }

            }

            @Override
            public void complete(String response) {

            }
        });

    }

    /**
     * Holds only the title view of list_item_area; taps are handled by the listener set in
     * onBindData, so these overrides do nothing.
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
}
