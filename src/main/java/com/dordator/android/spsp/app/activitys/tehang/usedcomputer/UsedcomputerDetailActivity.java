/*
 * Shows one used-computer record fetched by id, with its photos in a one-column list. init reads
 * the id and company name from the extras, binds the empty picList and requests the record. The
 * success callback fills the text views, maps coded values to labels, then refills picList in
 * place and rebinds it. Tapping a photo opens ImageBrowserActivity with either that single path or
 * the full path list and the tapped index.
 */
package com.dordator.android.spsp.app.activitys.tehang.usedcomputer;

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
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_usedcomputer_deatil)
public class UsedcomputerDetailActivity extends BaseTackPhotoActivity implements UITableViewDelegate{

    private String mID;
    private String enterprisetypeName;
    @ViewInject(R.id.computer_company_name)
    private TextView computer_company_name;
    @ViewInject(R.id.computer_detail_name)
    private TextView computer_detail_name;
    @ViewInject(R.id.computer_detail_ID)
    private TextView computer_detail_ID;
    @ViewInject(R.id.computer_detail_phone)
    private TextView computer_detail_phone;
    @ViewInject(R.id.computer_detail_type)
    private TextView computer_detail_type;
    @ViewInject(R.id.computer_detail_xinghao)
    private TextView computer_detail_xinghao;
    @ViewInject(R.id.computer_detail_miaoshu)
    private TextView computer_detail_miaoshu;
    @ViewInject(R.id.computer_detail_tip)
    private TextView computer_detail_tip;
    @ViewInject(R.id.detailComputerRecyclerView)
    private RecyclerView detailComputerRecyclerView;

    @ViewInject(R.id.layout35)
    private LinearLayout layout35;
    @ViewInject(R.id.computer_detail_description)
    private TextView computer_detail_description;


    /**
     * JSON objects that each carry a path field. The same instance stays bound to the list, so the
     * fetch clears and refills it instead of replacing it.
     */
    private JSONArray picList;
    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            mID = bundle.getString("id");
            enterprisetypeName = bundle.getString("enterprisetypeName");
            // Helper.value gets an empty default here, while the fetched fields pass "未知" as their
            // default.
            computer_company_name.setText(Helper.value(enterprisetypeName,""));
        }


        picList = new JSONArray();

        detailComputerRecyclerView.setDataSource(picList);
        // One column, so each photo fills a full row.
        detailComputerRecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        detailComputerRecyclerView.setDelegate(this);

        getComputerData();

    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new MyHolder(v);
    }

    /**
     * Rebuilt from every entry of picList on each bind, so when a tile is tapped it holds all
     * paths in list order.
     */
    private List<String>  pathlist;
    @Override
    public void onBindData(BaseViewHolder holder, final int i) {
        MyHolder h = (MyHolder) holder;
        final JSONObject j = (JSONObject) picList.get(i);
        pathlist = new ArrayList<String>();
        for (int s = 0; s < picList.size(); s++) {
            final JSONObject o = (JSONObject) picList.get(s);
            pathlist.add(o.getString("path"));
        }

        ImageUtil.ShowIamge(h.pic, UrlConfig.BASE_IMAGE_URL+j.getString("path"));


        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path;
                Bundle bundle = new Bundle();
                // A single photo opens in photo mode with only its path. More than one opens album
                // mode at index i with every path, so the browser can page through the others.
                if (picList.size() == 1) {
                    path = j.getString("path").toString();

                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", path);
                } else {
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", i);
                    bundle.putSerializable("images", (Serializable) pathlist);
                }
                startActivity(ImageBrowserActivity.class,"图片浏览",bundle);
            }
        });
    }
    private void getComputerData(){
        EGRequestParams params = new EGRequestParams();
        // With an empty or missing id, the request is sent without an id parameter.
        if(!StringUtils.isEmpty(mID)){
            params.addBodyParameter("id",mID);
        }
        HttpUtil.post(this, UrlConfig.COMPUTER_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                JSONObject data = JSON.parseObject(s);
                computer_detail_name.setText(Helper.value(data.getString("name"),"未知"));
                computer_detail_ID.setText(Helper.value(data.getString("idCard"),"未知"));
                computer_detail_phone.setText(Helper.value(data.getString("phone"),"未知"));
                // dealType "1" and "2" map to the two deal labels; any other value leaves the
                // view's existing text.
                String type = data.getString("dealType");
                if ("1".equals(type)){
                    computer_detail_type.setText("收购");
                }else if("2".equals(type)){
                    computer_detail_type.setText("出售");
                }
                computer_detail_xinghao.setText(Helper.value(data.getString("computerModel"),"未知"));
                computer_detail_miaoshu.setText(Helper.value(data.getString("computerIntro"),"未知"));
                // isSuspicious "1" shows layout35 and fills the remarks when they are non-empty.
                // "2" hides layout35. Other values change neither view.
                String  tixing = data.getString("isSuspicious");
                if("1".equals(tixing)){
                    computer_detail_tip.setText("是");
                    layout35.setVisibility(View.VISIBLE);

                    String content = data.getString("suspiciousRemarks");
                    if(!StringUtils.isEmpty(content)){
                        computer_detail_description.setText(content);
                    }

                }else if("2".equals(tixing)){
                    computer_detail_tip.setText("否");
                    layout35.setVisibility(View.GONE);
                }

                // Clearing and refilling keeps the instance the adapter already holds. An empty
                // imageList skips setDataSource, so the list stays empty as it was bound in init.
                picList.clear();
                picList.addAll(data.getJSONArray("imageList"));
                if (picList != null && picList.size() > 0) {
                    detailComputerRecyclerView.setDataSource(picList);

                }
            }

            @Override
            public void complete(String s) {

            }
        });
    }



    /**
     * Holds the item_log_detail image view. Its own click methods do nothing because the tap
     * listener is set on itemView in onBindData.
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


}
