package com.dordator.android.spsp.app.activitys.BMMap;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.models.AddressModel;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;

import java.text.DecimalFormat;

@ContentView(R.layout.dialog_bm_map_serarch_result)
public class BMMapSearchResultDialog extends BaseAppActivity implements UITableViewDelegate {
    private JSONArray array;
    @ViewInject(R.id.recyListView)
    private RecyclerView recyListView;
    @ViewInject(R.id.txtResultCount)
    private TextView txtResultCount;
    private String areaId;
    private String authname;
    private String cate;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String list = bundle.getString("list");
            array = JSON.parseArray(list);
            cate = bundle.getString("cate");
            txtResultCount.setText("共找到" + array.size() + "个相关结果");
        }
        recyListView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, false));
        recyListView.setDataSource(array);
        recyListView.setDelegate(this);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_bm_serach_result, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        final JSONObject object = array.getJSONObject(position);
        if (object != null) {

            authname = object.getString("authName");
            holder.txtName.setText(authname);
            long distance = object.getLong("distance");

            if (distance < 1000) { //m
                int dt = (int) distance;
                try {
                    holder.txtDistances.setText("距离" + dt + "米");
                } catch (Exception e) {

                }
            } else { //km
                double dt = (double) distance;

                try {
                    DecimalFormat df = new DecimalFormat(".0");

                    holder.txtDistances.setText("距离" + df.format(dt / 1000) + "千米");
                } catch (Exception e) {

                }
            }

            String authaddress = object.getString("authAddress");

            if (cate.equals("1")) {
                if (!StringUtils.isEmpty(authaddress)) {
                    AddressModel am = JSON.parseObject(object.getString("authAddress"), AddressModel.class);
                    if (am != null) {

                        String address = Helper.value(am.getAddressName(), "");

                        holder.txtAddress.setText(ValueUtils.getValue(address) + Helper.value(ValueUtils.getValue(am.getAddressDetail()), ""));
                    }
                }
            } else if (cate.equals("2")) {
                holder.txtAddress.setText(Helper.value(authaddress, ""));
            }


        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Double lat = object.getDouble("lat");
                Double lng = object.getDouble("lng");
                Bundle bundle = new Bundle();
                bundle.putDouble("lat", lat);
                bundle.putDouble("lng", lng);
                bundle.putString("name", object.getString("authName"));
                startActivity(BMIndexActivity.class, "便民地图", bundle);
                finish();

            }
        });
    }

    private class MyViewHolder extends BaseViewHolder {
        private TextView txtName;
        private TextView txtDistances;


        private TextView txtAddress;
        private TextView txtDiTel;
        private TextView txtTel;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtDistances = (TextView) itemView.findViewById(R.id.txtDistances);
            txtAddress = (TextView) itemView.findViewById(R.id.txtAddress);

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
