/*
 * Shows one used-computer transaction record, fetched from the server by the id passed in the
 * launching extras, together with its photos, which open in an image browser when tapped. init
 * binds the list view to the picList array, sets up the photo rows, and only then calls
 * getComputerData. The success callback of getComputerData fills the text fields and the
 * suspicious-remarks block. It then clears and refills that same picList array, so the adapter and
 * the click handlers all read one shared collection.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.usedcomputer;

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

/**
 * 二手电脑详情页
 */
@ContentView(R.layout.activity_police_er_shou_computer_detail)
public class PoliceErShouComputerDetailActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.police_computer_detail_name)
    private TextView computer_detail_name;
    @ViewInject(R.id.police_computer_detail_ID)
    private TextView computer_detail_ID;
    @ViewInject(R.id.police_computer_detail_phone)
    private TextView computer_detail_phone;
    @ViewInject(R.id.police_computer_detail_type)
    private TextView computer_detail_type;
    @ViewInject(R.id.police_computer_detail_xinghao)
    private TextView computer_detail_xinghao;
    @ViewInject(R.id.police_computer_detail_miaoshu)
    private TextView computer_detail_miaoshu;
    @ViewInject(R.id.policeComputerRecyclerView)
    private RecyclerView detailComputerRecyclerView;
    @ViewInject(R.id.police_computer_detail_tip)
    private TextView computer_detail_tip;
    @ViewInject(R.id.police_computer_detail_description)
    private TextView computer_detail_description;
    @ViewInject(R.id.detail_person)
    private TextView detail_person;
    @ViewInject(R.id.detail_company)
    private TextView detail_company;
    @ViewInject(R.id.detail_time)
    private TextView detail_time;
    @ViewInject(R.id.layout37)
    private LinearLayout layout37;//是可疑是出现的布局
    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;//可公安民警查看所属企业详情
    /**
     * Record id taken from the extras under "id"; it stays null when there are no extras.
     */
    private String mID;
    /**
     * The same JSONArray instance is handed to the list view in init and later refilled in place
     * by the detail response.
     */
    private JSONArray picList;// 照片集合
    /**
     * Rebuilt on every bind from all entries of picList, so it holds the paths of the whole list,
     * not only of the bound row; it is passed as the album when several photos exist.
     */
    private List<String> pathlist;//查看大图集合

    @Override
    protected void init() {
        // The company section is shown unconditionally on this screen, while layout37 depends on
        // the suspicious flag set in the response.
        ll_company.setVisibility(View.VISIBLE);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");
        }
        picList = new JSONArray();
        detailComputerRecyclerView.setDataSource(picList);
        // A span count of 1 lays the photos out one per row.
        detailComputerRecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        detailComputerRecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View inflate = LayoutInflater.from(PoliceErShouComputerDetailActivity.this).inflate(R.layout.item_log_detail, null, false);
                return new MyHolder(inflate);
            }

            @Override
            public void onBindData(BaseViewHolder holder1, final int position) {
                MyHolder holder = (MyHolder) holder1;
                final JSONObject object = (JSONObject) picList.get(position);
                // Collects the raw "path" value of every photo in order, so an album position
                // matches the adapter position.
                pathlist = new ArrayList<>();
                for (int j = 0; j < picList.size(); j++) {
                    JSONObject jsonObject1 = (JSONObject) picList.get(j);
                    pathlist.add(jsonObject1.getString("path"));
                }
                // The image base URL is prefixed only for display; the browser receives the stored
                // paths unchanged.
                ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // With exactly one photo the browser gets a single path in photo mode;
                        // with several it gets album mode, the tapped position and the full path
                        // list, e.g. tapping the third of four photos sends position 2.
                        if (picList.size() == 1) {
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
        });
        // Runs after the adapter is wired so the response can refill picList directly.
        getComputerData();
    }

    /**
     * Holder for one photo row; taps are handled by the listener set in onBindData, so its own
     * click methods do nothing.
     */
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
     * 二手电脑详情数据
     */
    private void getComputerData() {
        EGRequestParams params = new EGRequestParams();
        // Without an id the request is posted with no body parameters.
        if (!StringUtils.isEmpty(mID)) {
            params.addBodyParameter("id", mID);
        }
        HttpUtil.post(PoliceErShouComputerDetailActivity.this, UrlConfig.POLICE_COMPUTER_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String data) {
                JSONObject object = JSON.parseObject(data);
                // Helper.value with a second argument supplies the fallback text for missing
                // values; realName and enterpriseName use the one-argument form.
                computer_detail_name.setText(Helper.value(object.getString("name"), "未知"));
                computer_detail_ID.setText(Helper.value(object.getString("idCard"), "未知"));
                computer_detail_phone.setText(Helper.value(object.getString("phone"), "未知"));
                detail_person.setText(Helper.value(object.getString("realName")));
                detail_company.setText(Helper.value(object.getString("enterpriseName")));
                // getLongValue yields 0 when createTime is absent, and a zero time leaves the text
                // view as laid out.
                long time = object.getLongValue("createTime");
                if (time != 0) {
                    detail_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
                }
                // dealType "1" and "2" map to two labels; any other value leaves the type field
                // unchanged.
                String type = object.getString("dealType");
                if ("1".equals(type)) {
                    computer_detail_type.setText("收购");
                } else if ("2".equals(type)) {
                    computer_detail_type.setText("出售");
                }
                computer_detail_xinghao.setText(Helper.value(object.getString("computerModel"), "未知"));
                computer_detail_miaoshu.setText(Helper.value(object.getString("computerIntro"), "未知"));
                // isSuspicious "1" shows the remarks block and fills the description only when
                // remarks are non-empty; "2" hides the block; other values change neither.
                String tixing = object.getString("isSuspicious");
                if (tixing.equals("1")) {
                    computer_detail_tip.setText("是");
                    layout37.setVisibility(View.VISIBLE);
                    String content = object.getString("suspiciousRemarks");
                    if (!StringUtils.isEmpty(content)) {
                        computer_detail_description.setText(content);
                    }
                } else if (tixing.equals("2")) {
                    computer_detail_tip.setText("否");
                    layout37.setVisibility(View.GONE);
                }

                // Cleared and refilled rather than replaced, which keeps the array the adapter and
                // click handlers already reference; setDataSource is called again only when images
                // arrived.
                picList.clear();
                picList.addAll(object.getJSONArray("imageList"));
                if (picList != null && picList.size() > 0) {
                    detailComputerRecyclerView.setDataSource(picList);
                }
            }

            @Override
            public void complete(String data) {

            }
        });
    }
}
