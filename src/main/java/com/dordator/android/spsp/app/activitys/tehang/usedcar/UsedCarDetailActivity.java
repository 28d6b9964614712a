/*
 * Shows one used-car listing: seller details, car attributes, price, a suspicious flag with
 * remarks, and a single-column list of photos. init reads the listing id from the intent extras,
 * sets up the recycler over an empty JSONArray and calls getData. getData posts the id, then fills
 * the text views and the photo array from the response. Tapping a photo opens the image browser,
 * either as a single photo or as an album that starts at the tapped one.
 */
package com.dordator.android.spsp.app.activitys.tehang.usedcar;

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
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 二手车详情
 */
@ContentView(R.layout.activity_used_car_detail)
public class UsedCarDetailActivity extends BaseAppActivity implements UITableViewDelegate {
    String id;
    @ViewInject(R.id.ershoucar_name)
    private TextView name;
    @ViewInject(R.id.ershoucar_tel)
    private TextView phone;
    @ViewInject(R.id.ershoucar_ID)
    private TextView sfz;
    @ViewInject(R.id.ershoucar_number)
    private TextView frameNum;
    @ViewInject(R.id.ershoucar_type)
    private TextView carmodel;
    @ViewInject(R.id.ershoucar_brand)
    private TextView carbrand;
    @ViewInject(R.id.ershoucar_color)
    private TextView carcolor;
    @ViewInject(R.id.ershoucar_count)
    private TextView carvalue;
    @ViewInject(R.id.ershoucar_tixing)
    private TextView tixing;
    @ViewInject(R.id.ershoucar_description)
    private TextView ershoucar_description;
    @ViewInject(R.id.ll_Description)
    private LinearLayout ll_Description;
    @ViewInject(R.id.recyclerView)
    private com.dordator.android.weight.listViews.RecyclerView recyclerView;
    JSONArray list;
    private List<String> pathlist;

    @Override
    protected void init() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // id stays null when the screen is started without extras, and it is sent as is.
            id = bundle.getString("id");
        }
        list = new JSONArray();
        recyclerView.setDataSource(list);
        // A grid manager with a span of 1 lays the photos out in one column.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        getData();
    }

    void getData() {
        EGRequestParams param = new EGRequestParams();
        param.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.USED_CAR_DETAIL, param, new HttpUtil.Ok() {
            @Override
            public void success(String json) {
                JSONObject object = JSON.parseObject(json);
                // Each text field passes an empty default to Helper.value for keys the response
                // may lack.
                name.setText(Helper.value(object.getString("sellerName"), ""));
                sfz.setText(Helper.value(object.getString("sellerId"), ""));
                phone.setText(Helper.value(object.getString("sellerTel"), ""));
                frameNum.setText(Helper.value(object.getString("frameNum"), ""));
                carmodel.setText(Helper.value(object.getString("motorcycleTypeName"), ""));
                carbrand.setText(Helper.value(object.getString("brandName"), ""));
                carcolor.setText(Helper.value(object.getString("colorName"), ""));
                Double value = object.getDouble("value");
                // Uses the default-locale number format. For example, 125000.0 becomes "125,000"
                // where commas group digits, and 元 is appended.
                NumberFormat nf = NumberFormat.getInstance();
                carvalue.setText(nf.format(value) + "元");
                String state = object.getString("isSuspicious");
                // "2" means not suspicious, shows 否 and hides the remarks block. "1" shows 是 and
                // the remarks. Any other value leaves both views as they were.
                if (state.equals("2")) {
                    tixing.setText("否");
                    ll_Description.setVisibility(View.GONE);
                } else if (state.equals("1")) {
                    tixing.setText("是");
                    ershoucar_description.setText(Helper.value(object.getString("suspiciousRemarks"), ""));
                    ll_Description.setVisibility(View.VISIBLE);
                }

                // This local array shadows the field, hence the qualified name. The photos are
                // appended to the field array, which is then handed to the recycler.
                JSONArray list = object.getJSONArray("imageList");
                if (list != null) {
                    UsedCarDetailActivity.this.list.addAll(list);
                    recyclerView.setDataSource(UsedCarDetailActivity.this.list);
                }
            }

            @Override
            public void complete(String json) {

            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        MyHodel holder = new MyHodel(view);
        return holder;
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        MyHodel holder = (MyHodel) baseViewHolder;
        final JSONObject object = (JSONObject) list.get(position);
        // Rebuilds the list of every photo path on each bind, so a tap can pass the whole album.
        pathlist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
           JSONObject object1 = (JSONObject) list.get(i);
           pathlist.add(object1.getString("path"));
        }
        // Stored paths are relative and joined to BASE_IMAGE_URL for display, while the browser
        // receives the raw paths.
        ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // A single photo opens by its path. With more photos, an album opens at the tapped
                // position and receives all paths.
                if (list.size() == 1) {
                    String path = object.getString("path").toString();
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", path);
                } else {
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", position);
                    bundle.putSerializable("images", (Serializable) pathlist);
                }
                startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
            }
        });
    }

    /**
     * Holds the pic image view of item_log_detail rows. Its own click callbacks do nothing,
     * because taps are handled by the listener set in onBindData.
     */
    class MyHodel extends BaseViewHolder {
        private ImageView pic;

        public MyHodel(View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.pic);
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
