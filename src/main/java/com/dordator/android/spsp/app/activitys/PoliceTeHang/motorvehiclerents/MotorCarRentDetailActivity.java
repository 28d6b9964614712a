/*
 * Shows the detail of one record: person, address, ID, vehicle, owner, a date field and two image
 * lists. init reads the record "id" from the extras and gives each image list an empty JSONArray,
 * a one-column grid and a delegate. It then calls getData, which posts the id to
 * UrlConfig.POLICE_RECORDS_DETAIL. On success the text views are filled from the JSON, and both
 * arrays are cleared and refilled from "jszimageList" and "zlimageList". Tapping an image opens
 * ImageBrowserActivity. The first list sends an album when it holds more than one image, and the
 * second list always sends a single photo.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.motorvehiclerents;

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
import com.dordator.android.spsp.app.models.AddressModel;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.app.utils.WordBookFactory;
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
 * 租户信息
 */
@ContentView(R.layout.activity_motor_car_rent_detail)
public class MotorCarRentDetailActivity extends BaseAppActivity {
    /**
     * Shows the images from "jszimageList".
     */
    @ViewInject(R.id.policeDriverCardsRecyclerView)
    private RecyclerView policeDriverCardsRecyclerView;
    @ViewInject(R.id.police_rentcar_phone)
    private TextView police_rentcar_phone;
    @ViewInject(R.id.police_rentcar_address)
    private TextView police_rentcar_address;
    @ViewInject(R.id.police_rentcar_ID)
    private TextView police_rentcar_ID;
    @ViewInject(R.id.police_rentcar_sex)
    private TextView police_rentcar_sex;
    @ViewInject(R.id.police_rentcar_chepai)
    private TextView police_rentcar_chepai;
    @ViewInject(R.id.police_rentcar_types)
    private TextView police_rentcar_types;
    @ViewInject(R.id.police_rentcar_pinpai)
    private TextView police_pinpai;
    @ViewInject(R.id.police_car_baoxian_date)
    private TextView police_car_baoxian;
    /**
     * Record id from the extras; when empty or absent the request is sent without an id.
     */
    private String mID;

    @Override
    protected void init() {
        // Makes the company row visible on this screen.
        ll_company.setVisibility(View.VISIBLE);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");
        }
        // Created before the delegate is attached, so binding always has a non-null source;
        // getData later refills this same array in place.
        picList = new JSONArray();
        policeDriverCardsRecyclerView.setDataSource(picList);
        policeDriverCardsRecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        policeDriverCardsRecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(MotorCarRentDetailActivity.this).inflate(R.layout.item_log_detail, null, false);
                return new MyHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, int i) {
                MyHolder holder = (MyHolder) hoderView;
                final JSONObject object = (JSONObject) picList.get(i);
                // Rebuilt on every bind from the path of every item, so the album gets all paths
                // in list order and position i points at the tapped image.
                pathlist = new ArrayList<>();
                for (int j = 0; j < picList.size(); j++) {
                    JSONObject object1 = (JSONObject) picList.get(j);
                    pathlist.add(object1.getString("path"));
                }
                // The image URL is BASE_IMAGE_URL followed by the item's relative "path".
                ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // With one image only its path is sent as a single photo; with more, the
                        // tapped position and the full path list are sent as an album.
                        if (picList.size() == 1) {   //查看图片 单张图片
                            String head = object.getString("path").toString();
                            bundle.putString("image_type", "image_photo");
                            bundle.putString("path", head);
                        } else {
                            bundle.putString("image_type", "image_album");
                            bundle.putInt("position", i);
                            bundle.putSerializable("images", (Serializable) pathlist);
                        }
                        startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
                    }
                });
            }
        });

        // Holds the "zlimageList" images, set up like picList but without an album view.
        list = new JSONArray();
        policeRecordsDealRecyclerView.setDataSource(list);
        policeRecordsDealRecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        policeRecordsDealRecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(MotorCarRentDetailActivity.this).inflate(R.layout.item_log_detail, null, false);
                return new MyHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, int i) {
                MyHolder holder = (MyHolder) hoderView;
                final JSONObject object = (JSONObject) list.get(i);
                ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap opens just this image, even when the list holds several.
                        String head = object.getString("path").toString();
                        Bundle bundle = new Bundle();
                        bundle.putString("image_type", "image_photo");
                        bundle.putString("path", head);
                        startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
                    }
                });
            }
        });
        // Called after both delegates are set, so the success callback can push data into lists
        // that are ready.
        getData();
    }

    /**
     * Paths of all picList items, shared with the album tap handler and rebuilt on each bind.
     */
    private List<String> pathlist;
    /**
     * Backs the first image list; cleared and refilled in place by getData.
     */
    private JSONArray picList;
    /**
     * Backs the second image list; cleared and refilled in place by getData.
     */
    private JSONArray list;

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        if (!StringUtils.isEmpty(mID)) {
            params.addBodyParameter("id", mID);
        }

        // Everything the screen shows beyond the headers is filled in this callback; a failed
        // request leaves the views empty.
        HttpUtil.post(this, UrlConfig.POLICE_RECORDS_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String text) {
                JSONObject obj = JSON.parseObject(text);
                detail_person.setText(Helper.value(obj.getString("realName")));
                detail_company.setText(Helper.value(obj.getString("enterpriseName")));
                // fastjson's getLongValue gives 0 for a missing field, so a missing createTime
                // leaves the time text unchanged.
                long hasSignTime = obj.getLongValue("createTime");
                if (hasSignTime != 0) {
                    detail_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", hasSignTime));
                }
                police_detail_rent_name.setText(Helper.value(obj.getString("name"), ""));
                String sex = Helper.value(obj.getString("sex"), "");
                // The raw sex code is mapped through the sex word book to the label shown.
                String sexs = WordBookFactory.SexBookInstanse().getBookValue(sex);
                police_rentcar_sex.setText(sexs);
                police_rentcar_phone.setText(Helper.value(obj.getString("phone"), ""));
                // "familyAddress" holds a JSON string, parsed into AddressModel; the shown address
                // is ValueUtils.spl of the address name followed by the detail.
                AddressModel am = JSON.parseObject(obj.getString("familyAddress"), AddressModel.class);
                am.getAddressCode();
                police_rentcar_address.setText(ValueUtils.spl(Helper.value(am.getAddressName(), "")) + Helper.value(am.getAddressDetail(), ""));
                police_rentcar_ID.setText(Helper.value(obj.getString("driverNum"), ""));
                police_rentcar_chepai.setText(Helper.value(obj.getString("carNum"), ""));
                police_pinpai.setText(Helper.value(obj.getString("brandName"), ""));
                police_rentcar_types.setText(Helper.value(obj.getString("model"), ""));
                police_car_name.setText(Helper.value(obj.getString("carOwnerName"), ""));
                police_car_ID.setText(Helper.value(obj.getString("carOwnerIdCard"), ""));
                police_car_phone.setText(Helper.value(obj.getString("carOwnerPhone"), ""));
                // Only a positive timeLimit is formatted, as a date without time; otherwise the
                // view keeps its layout text.
                long date = obj.getLongValue("timeLimit");
                if (date > 0) {
                    police_car_baoxian.setText(TimerHelper.getFromatDate("yyyy-MM-dd", date));
                }
                // Cleared and refilled rather than replaced, so the array the list already holds
                // stays the same object; setDataSource runs only when there are images.
                picList.clear();
                JSONArray policePic = obj.getJSONArray("jszimageList");
                picList.addAll(policePic);
                if (picList != null && picList.size() > 0) {
                    policeDriverCardsRecyclerView.setDataSource(picList);
                }
                // Same in-place refill for the second list.
                list.clear();
                JSONArray policePics = obj.getJSONArray("zlimageList");
                list.addAll(policePics);
                if (list != null && list.size() > 0) {
                    policeRecordsDealRecyclerView.setDataSource(list);
                }

            }

            @Override
            public void complete(String text) {

            }
        });
    }

    /**
     * Used by both image lists; holds the single ImageView each item shows, and taps are set in
     * onBindData.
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

    /**
     * Header views for person, company and time, filled first in the success callback.
     */
    @ViewInject(R.id.detail_person)
    private TextView detail_person;
    @ViewInject(R.id.detail_company)
    private TextView detail_company;
    @ViewInject(R.id.detail_time)
    private TextView detail_time;
    @ViewInject(R.id.police_detail_rent_name)
    private TextView police_detail_rent_name;
    @ViewInject(R.id.policeRecordsDealRecyclerView)
    private RecyclerView policeRecordsDealRecyclerView;
    @ViewInject(R.id.police_car_ID)
    private TextView police_car_ID;
    @ViewInject(R.id.police_car_name)
    private TextView police_car_name;
    @ViewInject(R.id.police_car_phone)
    private TextView police_car_phone;

    /**
     * Company row, made visible in init.
     */
    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;

}
