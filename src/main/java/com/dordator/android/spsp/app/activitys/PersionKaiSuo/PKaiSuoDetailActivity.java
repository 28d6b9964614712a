/*
 * Shows one unlocking record, fetched by the "id" extra: the owner's details, address, unlocking
 * person, enterprise, state and a list of images. init binds picList to a one-column grid with an
 * inline delegate, then calls getData. The success callback fills the text views, shows or hides
 * two sections by the "state" and "istakeIdcard" codes, and refills picList. Tapping an image
 * opens ImageBrowserActivity, either with that one path or with every path and the tapped
 * position.
 */
package com.dordator.android.spsp.app.activitys.PersionKaiSuo;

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

@ContentView(R.layout.activity_kai_suo_detail2)
public class PKaiSuoDetailActivity extends BaseTackPhotoActivity{

    @ViewInject(R.id.add_wuzhu_name)
    private TextView add_wuzhu_name;

    @ViewInject(R.id.add_wuzhu_phone)
    private TextView add_wuzhu_phone;

    @ViewInject(R.id.add_wuzhu_ID)
    private TextView add_wuzhu_ID;

    @ViewInject(R.id.address)
    private TextView address;

    @ViewInject(R.id.detail_kaisuo_name)
    private TextView detail_kaisuo_name;

    @ViewInject(R.id.detail_kaisuo_phone)
    private TextView detail_kaisuo_phone;

    @ViewInject(R.id.detail_kaisuo_ID)
    private TextView detail_kaisuo_ID;

    @ViewInject(R.id.detail_kaisuo_danwei)
    private TextView detail_kaisuo_danwei;

    @ViewInject(R.id.kaisuo_state)
    private TextView kaisuo_state;

    @ViewInject(R.id.layout63)
    private LinearLayout layout63;

    @ViewInject(R.id.detail_person_recyclerView)
    private RecyclerView detail_person_recyclerView;

    @ViewInject(R.id.detail_jzr_id)
    private TextView detail_jzr_id;

    @ViewInject(R.id.detail_person_jzr)
    private LinearLayout detail_person_jzr;

    /**
     * Record id from the "id" extra; without it getData sends no request.
     */
    private String mID;

    /**
     * addressCode of the record's address, kept from the last response.
     */
    private String areaId;
    /**
     * Image entries from the response's imageList, each a JSON object with a "path". The recycler
     * shows this same instance.
     */
    private JSONArray picList;
    /**
     * Paths of every entry in picList, passed to the image browser in album mode.
     */
    private List<String> pathlist;

    @Override
    protected void init() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            mID = bundle.getString("id");
        }

        picList = new JSONArray();

        detail_person_recyclerView.setDataSource(picList);
        // Span count 1 places one image per row.
        detail_person_recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        detail_person_recyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(PKaiSuoDetailActivity.this).inflate(R.layout.item_log_detail, null, false);
                return new MyHolder(v);
            }

            @Override
            public void onBindData(BaseViewHolder holder, final int position) {
                MyHolder myHolder = (MyHolder) holder;
                final JSONObject object = (JSONObject) picList.get(position);

                // Rebuilding from picList on each bind keeps pathlist in step with the latest
                // response. The click listener reads the field when tapped, not when bound.
                pathlist = new ArrayList<String>();
                for (int i = 0; i < picList.size(); i++) {
                    JSONObject object1 = (JSONObject) picList.get(i);
                    pathlist.add(object1.getString("path"));
                }
                // The path is joined to UrlConfig.BASE_IMAGE_URL with no separator added.
                ImageUtil.ShowIamge(myHolder.pic, UrlConfig.BASE_IMAGE_URL
                        + object.getString("path"));

                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // One image opens as a single photo by path, and more open as an album at
                        // the tapped index. Example: tapping the second of three sends position 1
                        // and all three paths.
                        if (picList.size() == 1) {
                            String imgUrl = object.getString("path").toString();
                            bundle.putString("image_type", "image_photo");
                            bundle.putString("path", imgUrl);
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

        getData();
    }

    class MyHolder extends BaseViewHolder {

        private ImageView pic;

        public MyHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.pic);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

    }


    /**
     * 获取信息
     */
    private void getData() {
        EGRequestParams para = new EGRequestParams();

        // An empty id shows a toast and sends no request.
        if (StringUtils.isEmpty(mID)) {
            showCustomToast("未获取到该条信息的id");
        }else{
            para.addBodyParameter("id",mID);
            HttpUtil.post(this, UrlConfig.PERSION_KAIAUO_DETAIL, para, new HttpUtil.Ok() {
                @Override
                public void success(String str) {
                    // The response is a single JSON object holding every field shown. Where they
                    // overlap, its keys match those posted by PKaiSuoAddActivity: houseOwnerName,
                    // houseOwnerTel, houseOwnerId and address.
                    JSONObject data = JSON.parseObject(str);
                    add_wuzhu_name.setText(Helper.value(data.getString("houseOwnerName"),""));
                    add_wuzhu_phone.setText(Helper.value(data.getString("houseOwnerTel"),""));
                    add_wuzhu_ID.setText(Helper.value(data.getString("houseOwnerId"),""));
                    // address is itself a JSON string with addressName, addressCode and
                    // addressDetail, as built by PKaiSuoAddActivity. Name and detail are joined
                    // with nothing between them.
                    String addresss = data.getString("address");
                    if (!StringUtils.isEmpty(addresss)){
                        AddressModel am = JSON.parseObject(addresss,AddressModel.class);
                        if (am != null){
                            areaId = Helper.value(am.getAddressCode(),"");
                            String addr = Helper.value(am.getAddressName(),"");
                            String detailAddress = Helper.value(am.getAddressDetail(),"");
                            address.setText(ValueUtils.getValue(addr+detailAddress));
                        }
                    }
                    detail_kaisuo_name.setText(Helper.value(data.getString("unlockName"),""));
                    detail_kaisuo_phone.setText(Helper.value(data.getString("unlockTel"),""));
                    detail_kaisuo_ID.setText(Helper.value(data.getString("unlockId"),""));
                    detail_kaisuo_danwei.setText(Helper.value(data.getString("enterpriseName"),""));

                    // State "1" hides layout63 and "2" shows it; any other value leaves the label
                    // and layout63 unchanged.
                    if ("1".equals(Helper.value(data.getString("state"),""))){
                        kaisuo_state.setText("待开锁");
                        layout63.setVisibility(View.GONE);
                    }else if ("2".equals(Helper.value(data.getString("state"),""))){
                        kaisuo_state.setText("已开锁");
                        layout63.setVisibility(View.VISIBLE);
                    }

                    // istakeIdcard "2" shows detail_person_jzr and fills thirdPartyId, and "1"
                    // hides it; any other value changes nothing.
                    String istakeIdcard = Helper.value(data.getString("istakeIdcard"),"");
                    if (istakeIdcard.equals("1")){
                        detail_person_jzr.setVisibility(View.GONE);
                    }else if (istakeIdcard.equals("2")){
                        detail_person_jzr.setVisibility(View.VISIBLE);
                        detail_jzr_id.setText(Helper.value(data.getString("thirdPartyId"),""));
                    }

                    // Clearing before adding replaces earlier images instead of adding to them. A
                    // missing or empty imageList leaves picList empty.
                    picList.clear();
                    JSONArray jsonArray = data.getJSONArray("imageList");
                    if (jsonArray != null && jsonArray.size() > 0){
                        picList.addAll(jsonArray);
                    }

                    detail_person_recyclerView.setDataSource(picList);
                }

                @Override
                public void complete(String str) {

                }
            });
        }
    }
}
