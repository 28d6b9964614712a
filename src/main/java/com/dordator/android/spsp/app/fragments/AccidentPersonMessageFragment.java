/*
 * Shows the driver records of one traffic case as a one-column list. init reads the case id from
 * the fragment arguments, makes this fragment the list delegate and calls getData. getData posts
 * the id to the traffic-detail endpoint and hands the returned "dataList" array to the list.
 * onBindData then fills one row per array element with a side label, name, phone and up to two
 * images from each of two comma-separated path fields.
 */
package com.dordator.android.spsp.app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppFragment;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

@ContentView(R.layout.fragment_scene_photos)
public class AccidentPersonMessageFragment extends BaseAppFragment implements UITableViewDelegate {
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    /**
     * Holds the driver records from the last successful response, and stays null until getData
     * succeeds.
     */
    private JSONArray list;

    private String id;

    @Override
    protected void init(View view) {
        Bundle bundle = this.getArguments();
        if (bundle != null){
            id = bundle.getString("id");
        }
        recyclerView.setDelegate(this);
        // A grid with a single column, so the rows stack vertically.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(getActivity(), 1));
        // list is still null at this point; the real data source is set in getData's success
        // callback.
        recyclerView.setDataSource(list);
        getData();
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_accident_person_message, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        final MyViewHolder holder = (MyViewHolder) baseViewHolder;
        JSONObject obj = (JSONObject) list.get(position);

        // Row order decides the label: the first record is labelled as the own-side driver in
        // blue, and every later record as the other party in orange.
        if (position == 0) {
            holder.statu.setTextColor(Color.parseColor("#50a3ef"));
            holder.statu.setText("本方驾驶人信息");
        } else {
            holder.statu.setTextColor(Color.parseColor("#ff802d"));
            holder.statu.setText("对方驾驶人信息");
        }


        holder.name.setText(obj.getString("driverName"));
        holder.tel.setText(obj.getString("phone"));


        // The field holds comma-separated image paths, each appended to the image base URL. The
        // first path fills jiashi1 and hides jiashi2, and any later path makes jiashi2 visible and
        // loads into it. So "a.jpg,b.jpg,c.jpg" ends with jiashi2 showing c.jpg. Hiding jiashi2 on
        // the first path also clears whatever a recycled row showed there before.
        String[] ji = obj.getString("drivingLicenseImg").split(",");
        if (ji.length > 0) {
            for (int i = 0; i < ji.length; i++) {
                if (i == 0) {
                    ImageUtil.ShowIamge(holder.jiashi1, UrlConfig.BASE_IMAGE_URL + ji[i]);
                    holder.jiashi2.setVisibility(View.INVISIBLE);
                } else {
                    holder.jiashi2.setVisibility(View.VISIBLE);
                    ImageUtil.ShowIamge(holder.jiashi2, UrlConfig.BASE_IMAGE_URL + ji[i]);
                }
            }
        }

        // The same two-slot rule applies to the driverLicenseImg paths: "x.jpg" alone leaves
        // xingshi2 invisible, while "x.jpg,y.jpg" shows y.jpg in xingshi2.
        String[] xing = obj.getString("driverLicenseImg").split(",");
        if (xing.length > 0) {
            for (int i = 0; i < xing.length; i++) {
                if (i == 0) {
                    ImageUtil.ShowIamge(holder.xingshi1, UrlConfig.BASE_IMAGE_URL + xing[i]);
                    holder.xingshi2.setVisibility(View.INVISIBLE);
                } else {
                    holder.xingshi2.setVisibility(View.VISIBLE);
                    ImageUtil.ShowIamge(holder.xingshi2, UrlConfig.BASE_IMAGE_URL + xing[i]);
                }
            }
        }
    }

    /**
     * Caches the label, name, phone and two pairs of image views of one row; its click handlers do
     * nothing and report long clicks as unhandled.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView statu;
        private TextView name;
        private TextView tel;
        private ImageView jiashi1;
        private ImageView jiashi2;
        private ImageView xingshi1;
        private ImageView xingshi2;

        public MyViewHolder(View itemView) {
            super(itemView);

            statu = (TextView) itemView.findViewById(R.id.statu);
            name = (TextView) itemView.findViewById(R.id.name);
            tel = (TextView) itemView.findViewById(R.id.tel);

            jiashi1 = (ImageView) itemView.findViewById(R.id.jiashi1);
            jiashi2 = (ImageView) itemView.findViewById(R.id.jiashi2);

            xingshi1 = (ImageView) itemView.findViewById(R.id.xingshi1);
            xingshi2 = (ImageView) itemView.findViewById(R.id.xingshi2);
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
     * Without an id no request is sent; a toast reports the missing number and the list keeps
     * whatever it had.
     */
    private void getData(){

        if(StringUtils.isEmpty(id)){
            showCustomToast("未获取到单号");
            return;
        }
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        HttpUtil.post(AccidentPersonMessageFragment.this, UrlConfig.TRAFFIC_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject object = JSON.parseObject(result);
                // Replaces the data source wholesale; a response with no "dataList" key sets list
                // back to null.
                list = object.getJSONArray("dataList");
                recyclerView.setDataSource(list);
            }

            @Override
            public void complete(String result) {

            }
        });
    }
}
