/*
 * Shows the full details of one scrap-goods record to police: it reads a record id from the intent
 * extras, posts it to the detail endpoint and fills the text fields from the JSON reply. The
 * record's images appear in a three-column grid, and tapping one opens the image browser. The grid
 * is bound in init to the picList array while that array is still empty, and the reply callback
 * later clears and refills that same array. Because of this, the grid setup in init has to happen
 * before getJunksPoliceData is called.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.junks;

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

@ContentView(R.layout.activity_junks_details_police)
public class JunksDetailsPoliceActivity extends BaseTackPhotoActivity {

    @ViewInject(R.id.JunksDetailrecyclerView)
    private RecyclerView JunksDetailrecyclerView;
    // 时间
    @ViewInject(R.id.detail_time)
    private TextView detail_time;

    // 上报人
    @ViewInject(R.id.detail_person)
    private TextView detail_person;

    // 填报单位
    @ViewInject(R.id.detail_company)
    private TextView detail_company;

    /**
     * Row for the reporting company; init makes it visible on every open.
     */
    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;


    // 出售人 姓名
    @ViewInject(R.id.show_junks_name)
    private TextView show_junks_name;

    // 废旧物品 身份证
    @ViewInject(R.id.show_junks_ID)
    private TextView show_junks_ID;

    // 废旧物品 电话
    @ViewInject(R.id.show_junks_phone)
    private TextView show_junks_phone;

    // 废旧物品 品种
    @ViewInject(R.id.show_junks_Species)
    private TextView show_junks_Species;

    // 废旧物品 重量
    @ViewInject(R.id.show_junks_kg)
    private TextView show_junks_kg;

    // 价值 money
    @ViewInject(R.id.show_junks_money)
    private TextView show_junks_money;

    //是否有可疑物品
    @ViewInject(R.id.showjunks_tip)
    private TextView showjunks_tip;
    // 详细说明
    @ViewInject(R.id.show_junks_description)
    private TextView show_junks_description;

    /**
     * Holds the detailed description; it is shown only when the reply has a non-empty
     * suspiciousRemarks.
     */
    @ViewInject(R.id.layout12)
    private LinearLayout layout12;

    //传递过来的id
    private String mID;

    /**
     * The grid and the reply callback share this one array instance; each element is a JSON object
     * whose "path" key is an image path relative to BASE_IMAGE_URL.
     */
    private JSONArray picList; // 图片集合

    /**
     * Rebuilt on every bind from each "path" in picList, in order, so the index of a path here
     * equals the adapter position sent to the image browser.
     */
    private List<String> pathlist;//图片路径集合

    @Override
    protected void init() {
        ll_company.setVisibility(View.VISIBLE);

        // When there are no extras or no "id" key, mID stays null, and it is still sent as the
        // request's id.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");
        }

        // The empty array is handed to the grid now, so it can be filled in place once the reply
        // arrives.
        picList = new JSONArray();

        JunksDetailrecyclerView.setDataSource(picList);
        // Three images per row.
        JunksDetailrecyclerView.getRecyclerView().setLayoutManager(
                new FullyGridLayoutManager(this, 3));
        JunksDetailrecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(JunksDetailsPoliceActivity.this).inflate(R.layout.list_item_picture, parent, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder holder, final int position) {
                final JSONObject object= (JSONObject) picList.get(position);
                // The full path list is rebuilt from scratch for the row being bound, so it always
                // reflects the current picList contents.
                pathlist = new ArrayList<>();
                for (int i=0;i<picList.size();i++){
                    JSONObject object2 = (JSONObject) picList.get(i);
                    pathlist.add(object2.getString("path"));
                }
                final MyViewHolder holder1= (MyViewHolder) holder;
                // The shared picture row layout has a delete icon; it is hidden because this
                // screen only displays images.
                holder1.delete.setVisibility(View.GONE);
                // Stored paths are relative, so the base image URL is prefixed for loading; the
                // paths passed to the browser below are the raw stored values.
                ImageUtil.ShowIamge(holder1.addico, UrlConfig.BASE_IMAGE_URL + object.getString("path"));
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        // With exactly one image the browser gets single-photo mode and that path;
                        // otherwise it gets album mode. For example, tapping the second of three
                        // images sends position 1 plus all three paths.
                        if (picList.size() == 1) {
                            String path = object.getString("path").toString();
                            bundle.putString("image_type", "image_photo");
                            bundle.putString("path", path);
                        } else {
                            bundle.putString("image_type", "image_album");
                            bundle.putInt("position", position);
                            bundle.putSerializable("images", (Serializable) pathlist);
                        }
                        // The second argument is the title of the browser screen.
                        startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
                    }
                });
            }
        });
        // The request is sent only after the grid and its delegate are in place.
        getJunksPoliceData();
    }
    private class MyViewHolder extends BaseViewHolder {
        private ImageView addico;
        private ImageView delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            addico = (ImageView) itemView.findViewById(R.id.addico);
            delete = (ImageView) itemView.findViewById(R.id.delete);

        }

        /**
         * Empty on purpose: item taps are handled by the listener set in onBindData.
         */
        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
    private void getJunksPoliceData() {
        // Sends the record id and fills the screen from a single JSON object; the complete
        // callback does nothing.
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id",mID);
        HttpUtil.post(this, UrlConfig.POLICE_JUNKS_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                JSONObject object = JSON.parseObject(s);
                //上报人
                detail_person.setText(Helper.value(object.getString("realName")));
                //填报单位
                detail_company.setText(Helper.value(object.getString("enterpriseName")));
                //上报时间
                long time = object.getLongValue("createTime");
                // fastjson's getLongValue returns 0 for a missing key, so a missing or zero
                // createTime leaves the time field untouched.
                if(time!=0){
                    detail_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));}
                //出售人   姓名
                show_junks_name.setText(Helper.value(object.getString("sellerName") ,"未知"));

                //废旧物品 身份证
                show_junks_ID.setText(Helper.value(object.getString("sellerId") ,"未知"));

                //废旧物品  电话
                show_junks_phone.setText(Helper.value(object.getString("sellerTel") ,"未知"));

                //废旧物品   品种
                String Species=Helper.value(object.getString("category") ,"未知");
                // Category codes "1" through "5" map to fixed names. Any other value, including
                // the "未知" fallback, leaves the field with its layout default.
                if(Species.equals("1")){
                    show_junks_Species.setText("电子产品");
                }else if (Species.equals("2")){
                    show_junks_Species.setText("废旧报纸");
                }else if (Species.equals("3")){
                    show_junks_Species.setText("塑料");
                }else if (Species.equals("4")){
                    show_junks_Species.setText("铁");
                }else if (Species.equals("5")){
                    show_junks_Species.setText("汽车");
                }

                //废旧物品   重量
                show_junks_kg.setText(Helper.value(object.getString("weight") ,"未知")+"KG");

                //价值
                show_junks_money.setText(Helper.value(object.getString("price") ,"未知")+"元");

                //是否有可疑物品
                int flag = object.getIntValue("isSuspicious");
                // Only 1 (是) and 2 (否) set the text; a missing flag reads as 0 and leaves the
                // field unchanged.
                if (flag==1){
                    showjunks_tip.setText("是");
                }else if (flag==2){
                    showjunks_tip.setText("否");
                }

                //详细说明
                String content = object.getString("suspiciousRemarks");
                // The description row stays in its layout state unless the remarks are non-empty.
                if(!StringUtils.isEmpty(content)){
                    layout12.setVisibility(View.VISIBLE);
                    show_junks_description.setText(content);
                }
                //图片

                picList.clear();
                // The shared array is replaced in place, so the grid's data source object stays
                // the same.
                picList.addAll(object.getJSONArray("imageList"));
                // The data source is re-set only when at least one image arrived.
                if (null != picList && picList.size() > 0) {
                    JunksDetailrecyclerView.setDataSource(picList);
                }

            }
            @Override
            public void complete(String s) {
            }
        });
    }
}
