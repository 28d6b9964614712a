/*
 * Shows one junk record. init reads the record id from the launch extras, sets up a one-column
 * image list backed by a shared JSON array, then posts the id to the detail endpoint. The success
 * callback fills the seller, weight, price, suspicion and category views, and refills the array in
 * place with the response's image list. Tapping an image opens the image browser. With one image
 * it passes that path alone, and with more it passes every path and the tapped position.
 */
package com.dordator.android.spsp.app.activitys.tehang.junk;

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
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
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
 * 废品详情
 */
@ContentView(R.layout.activity_junk_detail)
public class JunkDetailActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.show_junk_name)
    private TextView show_junk_name;
    @ViewInject(R.id.show_junk_ID)
    private TextView show_junk_ID;
    @ViewInject(R.id.show_junk_phone)
    private TextView show_junk_phone;
    @ViewInject(R.id.show_junk_kg)
    private TextView show_junk_kg;
    @ViewInject(R.id.show_junk_money)
    private TextView show_junk_money;
    @ViewInject(R.id.show_junk_description)
    private TextView show_junk_description;
    @ViewInject(R.id.showjunk_tip)
    private TextView showjunk_tip;
    @ViewInject(R.id.show_junk_Species)
    private TextView show_junk_Species;
    @ViewInject(R.id.layout11)
    private LinearLayout layout11;
    @ViewInject(R.id.JunkDetailrecyclerView)
    private RecyclerView JunkDetailrecyclerView;
    /**
     * Record id from the launch extras. It stays null when no extras came, and the request is then
     * sent without an id parameter.
     */
    private String mID;
    /**
     * Image entries of the record, each a JSON object whose path is joined to
     * UrlConfig.BASE_IMAGE_URL for display. The list view holds this same instance, so it is
     * refilled in place rather than replaced.
     */
    private JSONArray picList;
    /**
     * All image paths in array order. Every bind rebuilds this list, so a click reads the list
     * built by the latest bind.
     */
    private List<String>pathlist;


    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");
        }
        picList = new JSONArray();
        JunkDetailrecyclerView.setDataSource(picList);
        // A span count of 1 gives a single column, so the images stack one per row.
        JunkDetailrecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        JunkDetailrecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int viewType) {
                View view = LayoutInflater.from(JunkDetailActivity.this)
                        .inflate(R.layout.item_log_detail, viewGroup, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder baseViewHolder, final int position) {
                MyViewHolder holder = (MyViewHolder) baseViewHolder;
                final JSONObject object = (JSONObject) picList.get(position);
                // Every bind rebuilds the whole path list, not just this row's entry. With three
                // images, binding any row yields the same three paths.
                pathlist = new ArrayList<>();
                for(int j=0;j<picList.size();j++){
                    JSONObject object1 = (JSONObject) picList.get(j);
                    pathlist.add(object1.getString("path"));
                }
                // Stored paths are relative, so the base image URL is put in front before loading.
                ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //到了这里就一定已经是存在图片了
                        Bundle bundle = new Bundle();
                        // A single image goes to the browser as a lone photo with its raw stored
                        // path. Two or more go as an album with the tapped index, so tapping the
                        // second of three opens the album at position 1.
                        if (picList.size() == 1) {
                            String str = object.getString("path").toString();
                            bundle.putString("image_type", "image_photo");
                            bundle.putString("path", str);
                        } else {

                            bundle.putString("image_type", "image_album");
                            bundle.putInt("position", position);
                            bundle.putSerializable("images", (Serializable) pathlist);
                        }
                        startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
                    }
                });
            }
        });
        // Requested only after the data source and delegate are set, because the response fills
        // picList in place.
        getJunkData();

    }

    /**
     * Sends the id only when it is non-empty. On success it copies response fields into the views,
     * passing each text field through Helper.value with an empty-string default.
     */
    private void getJunkData() {
        EGRequestParams params = new EGRequestParams();
        if (!StringUtils.isEmpty(mID)) {
            params.addBodyParameter("id", mID);
        }
        HttpUtil.post(this, UrlConfig.JUNK_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONObject data = JSON.parseObject(response);
                show_junk_name.setText(Helper.value(data.getString("sellerName"), ""));
                show_junk_ID.setText(Helper.value(data.getString("sellerId"), ""));
                show_junk_phone.setText(Helper.value(data.getString("sellerTel"), ""));
                // The KG suffix is added to the weight text as returned.
                show_junk_kg.setText(Helper.value(data.getString("weight"), "") + "KG");
                // NumberFormat.getInstance uses the default locale, so grouping and decimal marks
                // follow the device. A price of 1234.5 shows as 1,234.5 in an English locale,
                // followed by the currency suffix.
                NumberFormat nf=NumberFormat.getInstance();
                Double value=data.getDouble("price");
                show_junk_money.setText(nf.format(value)+"元");
                String YN = Helper.value(data.getString("isSuspicious"), "");
                // A value of "1" marks a suspicious record: the tip reads yes and the remarks
                // section is shown, with the remarks set only when they are non-empty. A value of
                // "2" reads no and hides the section. Any other value leaves both views as they
                // were.
                if (YN.equals("1")) {
                    showjunk_tip.setText("是");
                    layout11.setVisibility(View.VISIBLE);
                    String content=data.getString("suspiciousRemarks");
                    if(!StringUtils.isEmpty(content)){
                        show_junk_description.setText(content);
                    }
                } else if (YN.equals("2")) {
                    showjunk_tip.setText("否");
                    layout11.setVisibility(View.GONE);
                }


                String Species = Helper.value(data.getString("categoryName"), "");
                show_junk_Species.setText(Species);
                // Cleared and refilled rather than reassigned, since the delegate's bind reads
                // this same instance.
                picList.clear();
                picList.addAll(data.getJSONArray("imageList"));
                if (picList != null && picList.size() > 0) {
                    // The refilled array is handed back to the list so it shows the new images.
                    JunkDetailrecyclerView.setDataSource(picList);
                }


            }

            @Override
            public void complete(String response) {

            }
        });
    }


    /**
     * Row holder with the single image view. Its own click hooks do nothing, because taps go to
     * the listener set on itemView during binding.
     */
    private class MyViewHolder extends BaseViewHolder {
        private ImageView pic;

        public MyViewHolder(View itemView) {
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
