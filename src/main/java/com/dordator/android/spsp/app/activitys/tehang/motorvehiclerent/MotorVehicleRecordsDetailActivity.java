/*
 * Shows one motor-vehicle rental record. It reads the record id and company name from the intent
 * extras and sets up two image lists, one for driver licence pictures and one for document
 * pictures. It then posts the id to the record-detail endpoint and fills the text fields and both
 * lists from the JSON response. Both lists use the same item layout and holder, and tapping a
 * picture opens the image browser. picList and list are created and handed to the recycler views
 * before getData runs; the success callback then clears and refills those same arrays.
 */
package com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent;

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
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.activitys.Comm.ImageBrowserActivity;
import com.dordator.android.spsp.app.models.AddressModel;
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

@ContentView(R.layout.activity_motor_vehicle_records_detail)
public class MotorVehicleRecordsDetailActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.detail_records_person_name)
    private TextView detail_records_person_name;
    @ViewInject(R.id.detail_records_person_phone)
    private TextView detail_records_person_phone;
    @ViewInject(R.id.detail_records_person_address)
    private TextView detail_records_person_address;
    @ViewInject(R.id.detail_records_person_sex)
    private TextView detail_records_person_sex;
    @ViewInject(R.id.detail_records_car_name)
    private TextView detail_records_car_name;
    @ViewInject(R.id.detail_records_car_phone)
    private TextView detail_records_car_phone;
    @ViewInject(R.id.detail_records_car_number)
    private TextView detail_records_car_number;
    @ViewInject(R.id.detail_records_car_pinpai)
    private TextView detail_records_car_pinpai;
    @ViewInject(R.id.detail_records_car_type)
    private TextView detail_records_car_type;
    @ViewInject(R.id.records_driver_cards_number)
    private TextView records_driver_cards_number;


    @ViewInject(R.id.detailDriverCardsRecyclerView)
    private com.dordator.android.weight.listViews.RecyclerView detailDriverCardsRecyclerView;//驾驶证信息
    @ViewInject(R.id.detailRecordsDealRecyclerView)
    private com.dordator.android.weight.listViews.RecyclerView detailRecordsDealRecyclerView;//资料信息

    @ViewInject(R.id.detail_company_name)
    private TextView detail_company_name;//单位名称

    /**
     * Record id taken from the "id" extra; it is sent to the detail endpoint only when non-empty.
     */
    private String mID;
    /**
     * Address code taken from the parsed family address in the success callback.
     */
    private String areaId;

    /**
     * Backs the driver licence picture list; the same instance stays bound to
     * detailDriverCardsRecyclerView and is refilled in place.
     */
    private JSONArray picList;
    /**
     * Backs the document picture list, bound to detailRecordsDealRecyclerView in the same way.
     */
    private JSONArray list;
    /**
     * All picture paths of picList, rebuilt on every bind and handed to the browser in album mode.
     */
    private List<String> pathlist;
    /**
     * Same as pathlist but built from list, for the document pictures.
     */
    private List<String> pathList;
    private String enterprisetypeName;

    @Override
    protected void init() {
        // When there are no extras, mID stays null, the request goes out without an id and the
        // company name is not set.
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            mID = b.getString("id");
            enterprisetypeName = b.getString("enterprisetypeName");
            detail_company_name.setText(Helper.value(enterprisetypeName, ""));

        }

        // Bound as the data source before the request, so the later clear and addAll change the
        // array the view already holds.
        picList = new JSONArray();
        detailDriverCardsRecyclerView.setDataSource(picList);
        // A grid with span count 1 lays the pictures out in a single column.
        detailDriverCardsRecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        detailDriverCardsRecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(MotorVehicleRecordsDetailActivity.this).inflate(R.layout.item_log_detail, null, false);
                MyViewHolder holder = new MyViewHolder(view);
                return holder;
            }

            @Override
            public void onBindData(BaseViewHolder holder, final int position) {
                MyViewHolder myHolder = (MyViewHolder) holder;
                final JSONObject object = (JSONObject) picList.get(position);

                // Collects every path in picList, not only this row's. For example, with three
                // pictures the list holds three paths, and position picks which one the browser
                // opens first.
                pathlist = new ArrayList<String>();
                for (int i = 0; i < picList.size(); i++) {
                    JSONObject pathobj = (JSONObject) picList.get(i);
                    pathlist.add(pathobj.getString("path"));
                }

                String url = object.getString("path");
                // The server gives a relative path, which is appended to the base image URL.
                ImageUtil.ShowIamge(myHolder.pic, UrlConfig.BASE_IMAGE_URL + url);

                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        // With one picture the browser gets photo mode and the single path.
                        // Otherwise it gets album mode, the tapped position and all paths, so
                        // tapping the second of three pictures sends position 1.
                        if (picList.size() == 1) {
                            String path = object.getString("path").toString();
                            b.putString("image_type", "image_photo");
                            b.putString("path", path);
                        } else {
                            b.putString("image_type", "image_album");
                            b.putInt("position", position);
                            // The cast succeeds because ArrayList implements Serializable.
                            b.putSerializable("images", (Serializable) pathlist);
                        }
                        startActivity(ImageBrowserActivity.class, "图片浏览", b);

                    }
                });
            }
        });

        // Same set-up as the licence list, for the document pictures held in list.
        list = new JSONArray();
        detailRecordsDealRecyclerView.setDataSource(list);
        detailRecordsDealRecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        detailRecordsDealRecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(MotorVehicleRecordsDetailActivity.this).inflate(R.layout.item_log_detail, null, false);
                MyViewHolder holder = new MyViewHolder(view);
                return holder;
            }

            @Override
            public void onBindData(BaseViewHolder holder, final int position) {
                MyViewHolder myHolder = (MyViewHolder) holder;
                final JSONObject object = (JSONObject) list.get(position);

                // Rebuilt on each bind from all of list, in the same way as pathlist.
                pathList = new ArrayList<String>();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject pathobj = (JSONObject) list.get(i);
                    pathList.add(pathobj.getString("path"));
                }
                String url = object.getString("path");
                ImageUtil.ShowIamge(myHolder.pic, UrlConfig.BASE_IMAGE_URL + url);

                myHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        // Same single-versus-album choice as the licence list, based on the size
                        // of list.
                        if (list.size() == 1) {
                            String path = object.getString("path").toString();
                            b.putString("image_type", "image_photo");
                            b.putString("path", path);
                        } else {
                            b.putString("image_type", "image_album");
                            b.putInt("position", position);
                            b.putSerializable("images", (Serializable) pathList);
                        }
                        startActivity(ImageBrowserActivity.class, "图片浏览", b);

                    }
                });
            }
        });
        // The request starts only after both lists have a data source and a delegate, because the
        // success callback writes into them.
        getData();
    }

    /**
     * Posts the record id and copies the response fields into the views. The success callback gets
     * the raw response text and parses it as one JSON object.
     */
    private void getData() {
        EGRequestParams params = new EGRequestParams();
        // An empty id is left out of the body rather than sent blank.
        if (!StringUtils.isEmpty(mID)) {
            params.addBodyParameter("id", mID);
        }
        HttpUtil.post(this, UrlConfig.RECORDS_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject object = JSON.parseObject(result);
                detail_records_car_name.setText(Helper.value(object.getString("carOwnerName"), ""));
                detail_records_car_phone.setText(Helper.value(object.getString("carOwnerPhone"), ""));
                detail_records_car_number.setText(Helper.value(object.getString("carNum"), ""));
                detail_records_car_pinpai.setText(Helper.value(object.getString("brandName"), ""));
                detail_records_car_type.setText(Helper.value(object.getString("model"), ""));
                detail_records_person_name.setText(Helper.value(object.getString("name"), ""));
                detail_records_person_phone.setText(Helper.value(object.getString("phone"), ""));

                // familyAddress holds a nested JSON string, which is parsed separately into an
                // AddressModel.
                String adrs = Helper.value(object.getString("familyAddress"), "");
                if (!StringUtils.isEmpty(adrs)) {
                    AddressModel am = JSON.parseObject(adrs, AddressModel.class);
                    if (am != null) {
                        areaId = am.getAddressCode();
                        // The shown address is ValueUtils.spl of the address name, followed
                        // directly by the address detail.
                        detail_records_person_address.setText(ValueUtils.spl(Helper.value(am.getAddressName(), "")) + Helper.value(am.getAddressDetail(), ""));
                    }
                }

                records_driver_cards_number.setText(Helper.value(object.getString("driverNum"), ""));

                String sex = Helper.value(object.getString("sex"), "");
                // The raw sex code from the response is mapped to its display text through the sex
                // word book.
                String HouseHoldValueName = WordBookFactory.SexBookInstanse().getBookValue(sex);
                detail_records_person_sex.setText(HouseHoldValueName);

                // Clear plus addAll keeps the same array instance the view holds; setDataSource is
                // called again only when pictures arrived, to redraw the list.
                picList.clear();
                picList.addAll(object.getJSONArray("jszimageList"));
                if (picList != null && picList.size() > 0) {
                    detailDriverCardsRecyclerView.setDataSource(picList);
                }

                // The document pictures are refreshed in the same way, from zlimageList.
                list.clear();
                list.addAll(object.getJSONArray("zlimageList"));
                if (list != null && list.size() > 0) {
                    detailRecordsDealRecyclerView.setDataSource(list);
                }
            }

            @Override
            public void complete(String result) {

            }
        });
    }

    /**
     * Holds the single picture view of item_log_detail. Click handling is set on itemView during
     * each bind, so the holder's own click methods do nothing.
     */
    class MyViewHolder extends BaseViewHolder {
        private ImageView pic;

        public MyViewHolder(View itemView) {
            super(itemView);
            pic = itemView.findViewById(R.id.pic);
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
