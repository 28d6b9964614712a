/*
 * Lists the car numbers of one enterprise and returns the chosen one to the caller as an activity
 * result. init reads enterpriseRefId, binds an empty list and posts to the car-number endpoint.
 * The success callback replaces the list field with the parsed rows. Tapping a row returns
 * RESULT_OK with carNum, carNumId and the type "car_number", then finishes.
 */
package com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent;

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

@ContentView(R.layout.activity_select_car_number)
public class SelectCarNumberActivity extends BaseAppActivity {
    @ViewInject(R.id.selectCNRecyclerView)
    private RecyclerView TyperecyclerView;
    private String enterpriseRefId;
    private JSONArray list;

    @Override
    protected void init() {
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            enterpriseRefId = b.getString("enterpriseRefId");
        }

        list = new JSONArray();
        TyperecyclerView.setDataSource(list);
        TyperecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(SelectCarNumberActivity.this).inflate(R.layout.list_item_area, null, false);
                MyViewHolder holder = new MyViewHolder(view);
                return holder;
            }

            @Override
            public void onBindData(BaseViewHolder holder, int position) {
                MyViewHolder myHolder = (MyViewHolder) holder;
                // Reads the list field at bind time, so the array assigned in the success callback
                // is the one used here.
                final JSONObject object = (JSONObject) list.get(position);
                final String carNum = object.getString("carNum");
                myHolder.txtTilte.setText(carNum);
                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("carNum", carNum);
                        bundle.putString("carNumId", object.getString("id"));
                        // The type tag lets the calling screen tell this result apart from its
                        // other results.
                        bundle.putString("type", "car_number");
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        // The selection travels back through the result intent; this screen stores
                        // nothing.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
            }
        });
        getData();
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("enterpriseRefId", enterpriseRefId);
        HttpUtil.post(this, UrlConfig.SELECT_CAR_NUMBER, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // The field is replaced with a new array rather than refilled. setDataSource runs
                // only when rows arrived, so an empty response leaves the view on the first empty
                // array.
                list = JSON.parseArray(result);
                if (list.size() > 0) {
                    TyperecyclerView.setDataSource(list);
                }
            }

            @Override
            public void complete(String result) {

            }
        });
    }

    /**
     * Holds the title text view of list_item_area, which shows the car number.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView txtTilte;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtTilte = itemView.findViewById(R.id.txtTilte);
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
