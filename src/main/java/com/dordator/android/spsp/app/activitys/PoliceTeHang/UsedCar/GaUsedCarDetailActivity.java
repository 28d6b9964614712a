/*
 * Shows one used-car record, fetched with the id passed in the launching Bundle. init binds an
 * empty image list to a one-column grid and calls getData, which posts the id and, on success,
 * fills the owner, vehicle, entry and suspicion fields and appends the returned images. The
 * activity is the grid's delegate, so getItemViewHolder and onBindData draw each image from the
 * shared list. A tap on an image opens the image browser with either that single path or all paths
 * plus the tapped position. Because the list is shared by the request callback and the binding
 * methods, init creates it before getData runs.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.UsedCar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.ImageBrowserActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_used_car_detail)
public class GaUsedCarDetailActivity extends BaseAppActivity implements UITableViewDelegate {
    /**
     * Read from the "id" extra; it stays null when no extras were passed and is then posted as
     * given.
     */
    String id;//id
    /**
     * Holds one JSONObject per image, each with a "path"; this same instance is the grid's data
     * source, and the request callback and onBindData both read it.
     */
    JSONArray list;
    /**
     * Rebuilt from every item of list on each bind, so at click time it holds all image paths in
     * list order.
     */
    private List<String> pathlist;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.ershoucar_name)
    private TextView name;//二手车车主姓名
    @ViewInject(R.id.ershoucar_ID)
    private TextView sfz;//身份证号
    @ViewInject(R.id.ershoucar_tel)
    private TextView phone;//车主电话
    @ViewInject(R.id.ershoucar_number)
    private TextView frameNum;//车架号
    @ViewInject(R.id.ershoucar_type)
    private TextView carmodel;//车型号
    @ViewInject(R.id.ershoucar_color)
    private TextView carcolor;//车辆颜色
    @ViewInject(R.id.ershoucar_count)
    private TextView carvalue;//车辆价值
    @ViewInject(R.id.ershoucar_brand)
    private TextView carbrand;//车辆品牌
    @ViewInject(R.id.ershoucar_tixing)
    private TextView tixing;//车辆响应值

    @ViewInject(R.id.detail_person)
    private TextView detail_person;//录入人员
    @ViewInject(R.id.detail_company)
    private TextView detail_company;//录入单位
    @ViewInject(R.id.detail_time)
    private TextView detail_time;//录入时间
    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;//控制是否显示详情
    @ViewInject(R.id.ll_Description)
    private LinearLayout ll_Description;//可疑描述
    @ViewInject(R.id.ershoucar_description)
    private TextView ershoucar_description;//可疑描述

    @Override
    protected void init() {
        // The entry person, company and time block is always shown on this screen.
        ll_company.setVisibility(View.VISIBLE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        list = new JSONArray();
        //图片列表
        recyclerView.setDataSource(list);
        // A span of 1 lays the images out in a single column.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        getData();
    }

    /*
    * 获取界面信息
    * */
    void getData() {
        EGRequestParams param = new EGRequestParams();
        param.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.USED_CAR_DETAIL, param, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONObject object = JSON.parseObject(response);
                detail_person.setText(Helper.value(object.getString("realName")));
                detail_company.setText(Helper.value(object.getString("enterpriseName")));
                // getLongValue gives 0 when the key is absent, so a missing time leaves
                // detail_time as the layout set it.
                long createTime = object.getLongValue("createTime");
                if (createTime != 0) {
                    detail_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", createTime));
                }
                name.setText(Helper.value(object.getString("sellerName"), "")); //二手车车主姓名
                sfz.setText(Helper.value(object.getString("sellerId"), ""));//身份证号
                phone.setText(Helper.value(object.getString("sellerTel"), ""));//车主电话
                frameNum.setText(Helper.value(object.getString("frameNum"), ""));//车架号
                carmodel.setText(Helper.value(object.getString("motorcycleTypeName"), ""));//车型号
                carbrand.setText(Helper.value(object.getString("brandName"), ""));//车辆品牌
                carcolor.setText(Helper.value(object.getString("colorName"), ""));//车辆颜色
                // The currency unit is appended to the raw value, e.g. "5000" becomes "5000元".
                carvalue.setText(Helper.value(object.getString("value"), "") + "元");//车辆价值
                // Only 1 (suspicious, with its remark section shown) and 2 (not suspicious, remark
                // hidden) change the views; any other value, including 0 when the key is missing,
                // leaves both views as they were.
                int state = object.getIntValue("isSuspicious");//车辆响应值值
                if (state == 1) {
                    tixing.setText("可疑");
                    ershoucar_description.setText(Helper.value(object.getString("suspiciousRemarks"), ""));
                    ll_Description.setVisibility(View.VISIBLE);
                } else if (state == 2) {
                    tixing.setText("不可疑");
                    ll_Description.setVisibility(View.GONE);
                }
                JSONArray imageList = object.getJSONArray("imageList");
                if (imageList != null) {
                    // Appends to the existing images, then sets the data source again so the grid
                    // redraws with the new items.
                    list.addAll(imageList);
                    recyclerView.setDataSource(list);
                }
            }

            @Override
            public void complete(String response) {

            }
        });
    }


    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent; each item shows one image in R.id.pic.
        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new MyHodel(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        MyHodel hodel = (MyHodel) baseViewHolder;
        // Each element of list is expected to be a JSONObject.
        final JSONObject object = (JSONObject) list.get(position);
        pathlist = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            JSONObject object1 = (JSONObject) list.get(j);
            pathlist.add(object1.getString("path"));
        }
        // Stored paths are relative, so BASE_IMAGE_URL is prefixed before loading.
        ImageUtil.ShowIamge(hodel.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));
        hodel.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // With exactly one image the browser gets just its path in "image_photo" mode;
                // otherwise it gets the full path list and the tapped index in "image_album" mode.
                if (list.size() == 1) {
                    String path = object.getString("path").toString();
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", path);
                } else {
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", position);
                    // ArrayList is Serializable, so the cast lets the path list travel in the
                    // Bundle.
                    bundle.putSerializable("images", (Serializable) pathlist);
                }
                startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
            }
        });
    }

    /**
     * Keeps the image view for one grid item.
     */
    class MyHodel extends BaseViewHolder {
        private ImageView pic;

        public MyHodel(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.pic);
        }

        /**
         * Taps are handled by the listener set in onBindData, not here.
         */
        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
