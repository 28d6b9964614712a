/*
 * Shows the details of one battery-car purchase record. The record id comes from the intent extras
 * and is posted to the detail endpoint. Text fields are filled from the response's "model" object,
 * and the entries of "imageList" go into a one-column image list. The JSONArray `list` is the
 * shared state between the HTTP callback and the adapter callbacks: `init` binds it to the list
 * view, and `getData` later refills that same instance. Tapping an image opens
 * ImageBrowserActivity, in single-photo mode when there is one image and in album mode otherwise.
 */
package com.dordator.android.spsp.app.activitys.tehang.Batterycar;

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
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.ImageBrowserActivity;
import com.dordator.android.spsp.app.utils.ValueUtils;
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

@ContentView(R.layout.activity_batterybuy_detail)
public class BatterycarBuyDetailActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.batterybuy_detail_recyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.batterybuy_detail_Id)
    private TextView batterybuy_detail_Id;
    @ViewInject(R.id.batterybuy_detail_name)
    private TextView batterybuy_detail_name;
    @ViewInject(R.id.batterybuy_detail_phone)
    private TextView batterybuy_detail_phone;
    @ViewInject(R.id.batterybuy_detail_num)
    private TextView batterybuy_detail_num;
    @ViewInject(R.id.batterybuy_detail_brand)
    private TextView batterybuy_detail_brand;
    @ViewInject(R.id.batterybuy_detail_typenum)
    private TextView batterybuy_detail_typenum;
    @ViewInject(R.id.batterybuy_detail_value)
    private TextView batterybuy_detail_value;
    @ViewInject(R.id.batterybuy_detail_tixing)
    private TextView batterybuy_detail_tixing;
    @ViewInject(R.id.batterybuy_detail_des)
    private TextView batterybuy_detail_des;
    @ViewInject(R.id.batterybuy_detail_lldes)
    private LinearLayout batterybuy_detail_lldes;


    /**
     * Record id sent to the detail endpoint; it stays null when the activity starts without extras
     * and is then posted as is.
     */
    String id;
    /**
     * Backing data for the image list; `getData` clears and refills this one instance rather than
     * replacing it, so the view and `onBindData` keep reading the same object.
     */
    JSONArray list;
    /**
     * Ordered paths of every image in `list`, handed to the album browser; it is rebuilt on each
     * bind.
     */
    private List<String> pathlist;


    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        list = new JSONArray();
        recyclerView.setDataSource(list);
        // A span count of 1 lays the images out as a single column.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        // Runs after the data source and delegate are set, so the response can fill `list` for an
        // already wired view.
        getData();
    }

    /**
     * 获取电瓶车收购详情
     */
    private void getData() {
        EGRequestParams param = new EGRequestParams();
        param.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.BATTERYCAR_BUY_DETAIL, param, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject root = JSON.parseObject(result);
                // The text fields are read from the nested "model" object, while "imageList" is
                // read from the root of the response.
                JSONObject detail = root.getJSONObject("model");

                batterybuy_detail_Id.setText(Helper.value(detail.getString("sellerId"), ""));
                batterybuy_detail_name.setText(Helper.value(detail.getString("sellerName"), ""));
                batterybuy_detail_phone.setText(Helper.value(detail.getString("sellerTel"), ""));
                batterybuy_detail_num.setText(Helper.value(detail.getString("frameNum"), ""));
                batterybuy_detail_brand.setText(Helper.value(detail.getString("brandName"), ""));
                batterybuy_detail_typenum.setText(Helper.value(detail.getString("model"), ""));
                //格式化金额
                NumberFormat nf = NumberFormat.getInstance();
                // The amount arrives as a string; when it is empty, the value view keeps its
                // layout text.
                String value = detail.getString("value");
                if (!StringUtils.isEmpty(value)) {
                    // The amount is parsed to a double and formatted with the default locale
                    // before ValueUtils.spl and "元" are applied; in an English locale, "12345.5"
                    // becomes "12,345.5", since NumberFormat adds grouping and keeps up to three
                    // fraction digits.
                    batterybuy_detail_value.setText(ValueUtils.spl(nf.format(Double.parseDouble(value))) + "元");
                }
                //设置是否可疑
                int istixing = detail.getIntValue("isSuspicious");
                // A 1 shows "是" and reveals the remarks row, and a 2 shows "否" and hides it. Any
                // other value, including the 0 that getIntValue returns for a missing key, leaves
                // both views as they were.
                if (istixing == 1) {
                    batterybuy_detail_tixing.setText("是");
                    batterybuy_detail_lldes.setVisibility(View.VISIBLE);
                } else if (istixing == 2) {
                    batterybuy_detail_tixing.setText("否");
                    batterybuy_detail_lldes.setVisibility(View.GONE);
                }
                batterybuy_detail_des.setText(Helper.value(detail.getString("suspiciousRemarks"), ""));
                JSONArray imageArray = root.getJSONArray("imageList");
                // Clearing and then adding replaces the contents in place, so a reload does not
                // append duplicates.
                list.clear();
                list.addAll(imageArray);
                if (list.size() > 0 && list != null) {
                    // Setting the same array again makes the list view pick up the new contents.
                    recyclerView.setDataSource(list);
                }
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Each image row inflates item_log_detail with no parent.
        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new MyHodel(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        MyHodel holder = (MyHodel) baseViewHolder;
        // `position` and `item` are captured as finals so the click listener below opens the image
        // that was bound to this row.
        final JSONObject item = (JSONObject) list.get(position);
        // All paths are gathered in list order, so album mode can page through every image
        // starting at the tapped index.
        pathlist = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            JSONObject item2 = (JSONObject) list.get(j);
            pathlist.add(item2.getString("path"));
        }

        // Stored paths are relative and are prefixed with BASE_IMAGE_URL to form the address that
        // is loaded.
        ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + item.getString("path"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // With one image, the browser gets only its path in photo mode. With more, it gets
                // album mode, the tapped position and the full path list; for example, tapping the
                // second of three images sends position 1 and three paths.
                if (list.size() == 1) {
                    String str = item.getString("path").toString();
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", str);
                } else {
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", position);
                    // `pathlist` is an ArrayList, which is Serializable, so the cast lets it
                    // travel in the Bundle.
                    bundle.putSerializable("images", (Serializable) pathlist);
                }
                startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
            }
        });
    }

    /**
     * Holds the image view of a row; clicks are handled by the listener set on itemView in
     * `onBindData`, so these overrides do nothing.
     */
    class MyHodel extends BaseViewHolder {
        private ImageView pic;

        public MyHodel(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.pic);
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
