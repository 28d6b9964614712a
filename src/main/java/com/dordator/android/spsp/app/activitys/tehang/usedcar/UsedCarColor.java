/*
 * Lists used-car colors fetched from the server and returns the tapped one to the calling screen.
 * init gives the recycler an empty JSONArray, registers this screen as its delegate and calls
 * getData, which posts to the color endpoint. On success the parsed array replaces the list field
 * and is handed to the recycler. The delegate callbacks create MyHolder rows and bind each from
 * the list field, so the rows read the array the recycler was last given.
 */
package com.dordator.android.spsp.app.activitys.tehang.usedcar;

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
 * 二手车颜色列表
 */
@ContentView(R.layout.activity_carmodle)
public class UsedCarColor extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.carmodelrecyclerView)
    private RecyclerView recyclerView;
    JSONArray list;

    @Override
    protected void init() {
        list = new JSONArray();
        recyclerView.setDataSource(list);
        recyclerView.setDelegate(this);
        getData();
    }

    void getData() {
        EGRequestParams params = new EGRequestParams();
        HttpUtil.post(this, UrlConfig.USED_CAR_COLOR, params, new HttpUtil.Ok() {
            @Override
            public void success(String json) {
                // The field is replaced even when the response is empty. The recycler is
                // re-pointed only when there are items, so an empty response leaves the initial
                // empty array on screen.
                list = JSON.parseArray(json);
                if (list.size() > 0) {
                    recyclerView.setDataSource(list);
                }
            }

            @Override
            public void complete(String json) {

            }
        });
    }


    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_area, null, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        MyHolder holder = (MyHolder) baseViewHolder;
        // Reads the list field, which is the array last handed to the recycler when it has items.
        final JSONObject object = (JSONObject) list.get(position);
        holder.txtTilte.setText(object.getString("name"));

        // The listener is set on every bind and captures this row's object, so a recycled row
        // returns its current color.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("colorname", object.getString("name"));
                bundle.putString("type", "CarColor");
                bundle.putString("id", object.getString("value"));

                Intent intent = new Intent();
                intent.putExtras(bundle);

                // Returns colorname, the fixed type "CarColor" and an id taken from the item's
                // "value" field, then closes.
                setResult(RESULT_OK, intent);

                finish();
            }
        });
    }

    /**
     * Holds the title view from list_item_area. Its own click and long-click callbacks do nothing,
     * because taps go through the itemView listener set in onBindData.
     */
    class MyHolder extends BaseViewHolder {
        private TextView txtTilte;

        public MyHolder(View view) {
            super(view);

            txtTilte = (TextView) view.findViewById(R.id.txtTilte);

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
