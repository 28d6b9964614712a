/*
 * Lets the user pick an item type from a list fetched from the server and returns the choice to
 * the caller. init binds an empty array, then getData posts a request with no parameters and swaps
 * in the returned array. onBindData shows each entry's "name". On tap, it sets an OK result
 * carrying the name, the fixed type "wuptype" and the entry's "value" as the id, then finishes.
 */
package com.dordator.android.spsp.app.activitys.tehang.Paimai;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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

@ContentView(R.layout.activity_wuptype)
public class PaimaiWupType extends BaseAppActivity implements UITableViewDelegate {


    /**
     * Reassigned to the parsed response, so onBindData reads whichever array was assigned last.
     */
    JSONArray list;
    @ViewInject(R.id.wuptyperecyclerView)
    private RecyclerView recyclerView;

    @Override
    protected void init() {
        // The empty array lets the view be bound before the response arrives.
        list = new JSONArray();

        recyclerView.setDataSource(list);
        recyclerView.setDelegate(this);
        getData();
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        HttpUtil.post(this, UrlConfig.PAIMAI_WUPTYPE, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // For an empty body parseArray gives null; then, as with an empty array, the view
                // keeps its previous data source.
                list = JSON.parseArray(str);
                if(list != null && list.size()>0){
                    recyclerView.setDataSource(list);
                }
            }

            @Override
            public void complete(String str) {

            }
        });
    }


    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_area, null, false);
        return new MyHolder(view);
    }


    @Override
    public void onBindData(BaseViewHolder holder1, int position) {
        MyHolder holder = (MyHolder) holder1;
        // Each entry is expected to be an object with "name" and "value" fields.
        final com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) list.get(position);
        final String name=object.getString("name");
        holder.txtTilte.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("wupname",name);
                // The fixed "wuptype" lets the receiver tell this result apart. "id" carries the
                // entry's "value" field, not an "id" field.
                bundle.putString("type","wuptype");
                bundle.putString("id",object.getString("value"));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The result reaches whichever activity started this one for a result, and finish
                // closes the picker right after.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    class MyHolder extends BaseViewHolder {

        /**
         * Shows the type name of one row.
         */
        private TextView txtTilte;

        public MyHolder(View itemView) {
            super(itemView);
            txtTilte = (TextView) itemView.findViewById(R.id.txtTilte);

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
