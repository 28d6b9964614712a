/*
 * Lets the user pick a junk category and returns the pick to the calling screen. init wires a list
 * whose rows show each category's name, then fetches the categories. Tapping a row finishes the
 * screen with RESULT_OK and an intent carrying the name, a Species_type marker and the category
 * value.
 */
package com.dordator.android.spsp.app.activitys.tehang.junk;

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
 * 废品种类
 */
@ContentView(R.layout.activity_species)
public class SpeciesActivity extends BaseAppActivity {
    @ViewInject(R.id.SpeciesrecyclerView)
    private RecyclerView SpeciesrecyclerView;
    /**
     * The parsed response replaces this field, so the delegate's bind reads the current field
     * rather than the empty array first given to the view.
     */
    private JSONArray list;

    @Override
    protected void init() {
        list = new JSONArray();
        SpeciesrecyclerView.setDataSource(list);
        SpeciesrecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int viewType) {
                View view = LayoutInflater.from(SpeciesActivity.this).inflate(R.layout.list_item_area, null, false);
                return new SpeciesActivity.MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder baseViewHolder, int position) {
                SpeciesActivity.MyViewHolder holder = (SpeciesActivity.MyViewHolder) baseViewHolder;
                final JSONObject object = (JSONObject) list.get(position);
                // Captured for the row's click, so the returned name matches the tapped row.
                final String name=object.getString("name");
                holder.txtTilte.setText(name);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("name", name);
                        // Tags the result as a category pick.
                        bundle.putString("type", "Species_type");
                        bundle.putString("SpeciesValue", object.getString("value"));
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        // The result is set before finish so the caller receives it in
                        // onActivityResult.
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });

            }
        });
        getData();
    }
    private void getData() {
        EGRequestParams para = new EGRequestParams();
        // Sent with no parameters, and the response is parsed as the whole category list.
        HttpUtil.post(this, UrlConfig.JUNK_SPECIES, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                list = JSON.parseArray(response);
                // An empty response reassigns the field but leaves the view on its initial empty
                // array.
                if (list.size() > 0) {
                    SpeciesrecyclerView.setDataSource(list);
                }
            }

            @Override
            public void complete(String response) {
            }
        });
    }
    /**
     * Row holder for the category name. Its click hooks do nothing, because taps are handled by
     * the listener set during binding.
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
