/*
 * Lets the user pick a car model: posts an empty request to the model-list endpoint, shows each
 * returned object's name as a row, and on a tap finishes with RESULT_OK and an Intent carrying the
 * choice. getData's success callback fills list, and the library RecyclerView calls
 * getItemViewHolder and onBindData to draw rows from it.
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

@ContentView(R.layout.activity_carmodle)
public class UsedCarModel extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.carmodelrecyclerView)
    private RecyclerView recyclerView;
    /**
     * Starts empty so the view has a source before the reply arrives; onBindData always reads this
     * field.
     */
    JSONArray list;

    @Override
    protected void init() {
        list = new JSONArray();
        recyclerView.setDataSource(list);
        recyclerView.setDelegate(this);
        getData();
    }

    private void getData() {

        EGRequestParams params = new EGRequestParams();
        HttpUtil.post(this, UrlConfig.USED_CAR_Model, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                // The field is reassigned rather than filled, and the view is pointed at the new
                // array only when it has rows, so an empty reply leaves the original empty source
                // in place.
                list = JSON.parseArray(response);
                if (list.size() > 0) {
                    recyclerView.setDataSource(list);
                }
            }

            @Override
            public void complete(String response) {

            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_area, null, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {

        final MyHolder holder = (MyHolder) baseViewHolder;
        final JSONObject object = (JSONObject) list.get(position);
        final String name = object.getString("name");
        holder.txtTilte.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result carries the name as modelname, the row's value field as id, and type
                // fixed to "CarModel".
                Bundle b = new Bundle();
                b.putString("modelname", name);
                b.putString("type", "CarModel");
                b.putString("id", object.getString("value"));
                Intent intent = new Intent();
                intent.putExtras(b);
                setResult(RESULT_OK, intent);
                // Finishing right after setting the result means one tap both selects and closes
                // the picker.
                finish();
            }
        });
    }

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
