/*
 * Shows one unlock record fetched from the server by the id passed in the starting intent's
 * extras. init binds an empty image array to the list view and calls getData. The success callback
 * of getData fills the owner, address, unlock-person and state fields, then refills that same
 * array from the response's imageList. The list view calls back into getItemViewHolder and
 * onBindData for each image. onBindData loads the picture and sets a click listener that opens
 * ImageBrowserActivity with either the single path or all paths and the tapped position.
 */
package com.dordator.android.spsp.app.activitys.tehang.unlockCompany;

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
import com.dordator.android.spsp.app.models.AddressModel;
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
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_kai_suo_detail)
public class KaiSuoDetailActivity extends BaseAppActivity implements UITableViewDelegate {

    //开锁记录ID
    private String id;

    /**
     * Record state text, set only when the state is 1 or 2.
     */
    @ViewInject(R.id.state)
    private TextView state;

    //物主信息
    @ViewInject(R.id.details_wuzhu_name)
    private TextView add_wuzhu_name;
    @ViewInject(R.id.details_wuzhu_phone)
    private TextView add_wuzhu_phone;

    @ViewInject(R.id.details_wuzhu_ID)
    private TextView add_wuzhu_ID;

    //物主地址
    @ViewInject(R.id.address)
    private TextView address;

    //开锁公司开锁信息
    @ViewInject(R.id.detail_kaisuo_person)
    private TextView kaisuo_person;
    @ViewInject(R.id.detail_ksr_phone)
    private TextView detail_ksr_phone;
    @ViewInject(R.id.detail_ksr_ID)
    private TextView detail_ksr_ID;

    /**
     * Row holding police_detail_jzr_ID, shown or hidden by getData according to istakeIdcard.
     */
    @ViewInject(R.id.layout42)
    private LinearLayout layout42;
    @ViewInject(R.id.police_detail_jzr_ID)
    private TextView police_detail_jzr_ID;

    //开锁图片
    @ViewInject(R.id.detail_kaisuo_recyclerView)
    private RecyclerView detail_kaisuo_recyclerView;

    //图片JSONArray
    private JSONArray picList;
    /**
     * Paths of every image in picList, in the same order. It is rebuilt on each onBindData call
     * and handed to the image browser.
     */
    private List<String> pathList;



    @Override
    protected void init() {
        // Without extras, id stays null and getData still posts the request with it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }

        // The same array instance is kept for the whole activity. getData refills it in place, so
        // the data source set here stays the one in use.
        picList = new JSONArray();
        detail_kaisuo_recyclerView.setDataSource(picList);
        // A one-column grid, so images are laid out one per row.
        detail_kaisuo_recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        detail_kaisuo_recyclerView.setDelegate(this);

        getData();
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        // On success the response is parsed as a single JSON object. complete does nothing.
        HttpUtil.post(this, UrlConfig.UNLOCK_DETAIL, para, new HttpUtil.Ok() {
            private String areaId;

            @Override
            public void success(String result) {
                JSONObject object = JSON.parseObject(result);

                add_wuzhu_name.setText(Helper.value(object.getString("houseOwnerName"), ""));
                add_wuzhu_phone.setText(Helper.value(object.getString("houseOwnerTel"), ""));
                add_wuzhu_ID.setText(Helper.value(object.getString("houseOwnerId"), ""));


                // The address arrives as a nested JSON string. When it parses to null, the address
                // text and areaId are left as they were.
                AddressModel am = JSON.parseObject(object.getString("address"), AddressModel.class);

                if (am != null) {
                    areaId = am.getAddressCode();
                    address.setText(ValueUtils.spl(Helper.value(am.getAddressName(), ""))
                            + Helper.value(am.getAddressDetail(), ""));
                }
                // Unlike the owner fields, these are set directly, without going through
                // Helper.value.
                kaisuo_person.setText(object.getString("unlockName"));
                detail_ksr_phone.setText(object.getString("unlockTel"));
                detail_ksr_ID.setText(object.getString("unlockId"));

                // getIntValue gives 0 for a missing state, so any value other than 1 or 2 leaves
                // the state text unchanged.
                int iState = object.getIntValue("state");
                if (iState == 1) {
                    KaiSuoDetailActivity.this.state.setText("待开锁");
                } else if (iState == 2) {

                    KaiSuoDetailActivity.this.state.setText("已开锁");
                    String istakeIdcard = Helper.value(object.getString("istakeIdcard"));
                    // istakeIdcard "2" shows the third-party ID row and "1" hides it. Any other
                    // value leaves the row's visibility as it already was.
                    if (istakeIdcard.equals("2")) {
                        layout42.setVisibility(View.VISIBLE);
                        police_detail_jzr_ID.setText(Helper.value(object.getString("thirdPartyId"), ""));

                    } else if (istakeIdcard.equals("1")) {
                        layout42.setVisibility(View.GONE);
                    }
                }


                //图片

                picList.clear();
                // Cleared and refilled rather than replaced, so the list view keeps the same array
                // it was given in init.
                picList.addAll(object.getJSONArray("imageList"));

                if (picList != null && picList.size() > 0) {
                    // Passed to the list view again only when there are images. With none, the
                    // cleared array stays bound.
                    detail_kaisuo_recyclerView.setDataSource(picList);
                }

            }

            @Override
            public void complete(String result) {

            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(KaiSuoDetailActivity.this).inflate(R.layout.item_log_detail, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        final MyViewHolder holder = (MyViewHolder) baseViewHolder;

        // The cast requires each imageList element to be a JSON object. Its path field is appended
        // to BASE_IMAGE_URL to load the picture.
        final JSONObject object = (JSONObject) picList.get(position);

        // Rebuilt from all of picList on every bind, so index j here matches list position j,
        // which the album browser pairs with the passed position.
        pathList = new ArrayList<>();
        for(int j = 0; j<picList.size(); j++){

            JSONObject item = (JSONObject) picList.get(j);

            pathList.add(item.getString("path"));

        }

        ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //浏览图片
                Bundle bundle = new Bundle();
                // With one image, the browser gets image_type image_photo and that path. With
                // three images and the second one tapped, it gets image_album, position 1 and all
                // three paths.
                if (picList.size() == 1) {
                    String path = object.getString("path").toString();

                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", path);
                } else {
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", position);
                    bundle.putSerializable("images", (Serializable) pathList);
                }

                startActivity(ImageBrowserActivity.class, "图片浏览", bundle);


            }
        });

    }

    /**
     * Holds the row's ImageView. Taps are handled by the listener set in onBindData, so onClick
     * here is empty and onLongClick returns false.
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
