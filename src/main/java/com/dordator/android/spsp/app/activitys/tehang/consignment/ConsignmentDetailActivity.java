/*
 * Shows one consignment record, fetched by id from CONSIGNMENT_DETAIL: the text fields, the
 * formatted creation time, the suspicious flag with remarks, and the photos in a one-column grid.
 * The JSONArray list is the shared data source. getData refills it, getItemViewHolder and
 * onBindData read it to build rows, and the tap handler reads it to open the image browser. init
 * wires the recycler to the empty list before requesting data, so the response only has to fill
 * the list.
 */
package com.dordator.android.spsp.app.activitys.tehang.consignment;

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

/**
 * 寄卖/押运的一件物品（id）：CONSIGNMENT_DETAIL 的委托人、物品、是否可疑与照片，即 ConsignmentAddActivity 登记的字段。
 */
@ContentView(R.layout.activity_consignment_detail)
public class ConsignmentDetailActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.txtName)
    private TextView txtName;
    @ViewInject(R.id.txtIdCard)
    private TextView txtIdCard;
    @ViewInject(R.id.txtPhone)
    private TextView txtPhone;
    @ViewInject(R.id.txtGoodsName)
    private TextView txtGoodsName;
    @ViewInject(R.id.txtDescription)
    private TextView txtDescription;
    @ViewInject(R.id.txtTime)
    private TextView txtTime;
    @ViewInject(R.id.txtSuspicious)
    private TextView txtSuspicious;
    @ViewInject(R.id.layoutRemarks)
    private LinearLayout layoutRemarks;
    @ViewInject(R.id.txtRemarks)
    private TextView txtRemarks;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    private String id;
    /**
     * This single instance is handed to setDataSource and read by onBindData, so getData clears
     * and refills it rather than replacing it.
     */
    private JSONArray list;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        list = new JSONArray();
        recyclerView.setDataSource(list);
        // A grid with one column shows one photo per row.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        getData();
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.CONSIGNMENT_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String json) {
                JSONObject object = JSON.parseObject(json);
                txtName.setText(Helper.value(object.getString("name"), ""));
                txtIdCard.setText(Helper.value(object.getString("idCard"), ""));
                txtPhone.setText(Helper.value(object.getString("phone"), ""));
                txtGoodsName.setText(Helper.value(object.getString("goodsName"), ""));
                txtDescription.setText(Helper.value(object.getString("description"), ""));
                // getLongValue yields 0 when createTime is missing, so the time label is left as
                // it is unless the value is positive.
                long time = object.getLongValue("createTime");
                if (time > 0) {
                    txtTime.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
                }
                // Only the string "1" counts as suspicious. "2", null or any other value shows 否
                // and hides the remarks row.
                if ("1".equals(object.getString("isSuspicious"))) {
                    txtSuspicious.setText("是");
                    txtRemarks.setText(Helper.value(object.getString("suspiciousRemarks"), ""));
                    layoutRemarks.setVisibility(View.VISIBLE);
                } else {
                    txtSuspicious.setText("否");
                    layoutRemarks.setVisibility(View.GONE);
                }
                // Clearing first means a repeated load does not duplicate photos. A missing
                // imageList leaves the list empty, and the list is then handed to the recycler
                // again after refilling.
                list.clear();
                JSONArray images = object.getJSONArray("imageList");
                if (images != null) {
                    list.addAll(images);
                }
                recyclerView.setDataSource(list);
            }

            @Override
            public void complete(String json) {
            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates item_log_detail, and MyHolder takes its pic view.
        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        MyHolder holder = (MyHolder) baseViewHolder;
        // Each element is expected to be an object whose "path" is relative to BASE_IMAGE_URL.
        final JSONObject object = list.getJSONObject(position);
        ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // With one photo, the browser gets that single path as image_photo. With more, it
                // gets every path in list order plus the tapped index as image_album; for example,
                // tapping the second of three photos sends position 1 and three paths.
                if (list.size() == 1) {
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", object.getString("path"));
                } else {
                    List<String> paths = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        paths.add(list.getJSONObject(i).getString("path"));
                    }
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", position);
                    // The cast is needed because putSerializable takes a Serializable, which the
                    // ArrayList behind paths is.
                    bundle.putSerializable("images", (Serializable) paths);
                }
                startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
            }
        });
    }

    /**
     * Looks up pic once per row. Its own click and long-click handlers do nothing; taps are
     * handled by the listener set in onBindData.
     */
    class MyHolder extends BaseViewHolder {
        private ImageView pic;

        public MyHolder(View view) {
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
