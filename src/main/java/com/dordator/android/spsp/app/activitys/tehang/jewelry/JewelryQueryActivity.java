/*
 * Shows the detail of one precious-metal record, fetched by the id that the list screen passes in,
 * with its images in a one-column list. init prepares the shared picList as the recycler's data
 * source, registers this activity as the row delegate, and then calls getJewelryData. The success
 * callback fills the seller, price, category and suspicious-flag views and refills picList in
 * place. Each bound row loads its image, and a tap opens ImageBrowserActivity with either a single
 * photo or the whole path list and the tapped position.
 */
package com.dordator.android.spsp.app.activitys.tehang.jewelry;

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

/*
* 文件名称：JewelryQueryActivity
* 文件描述：贵金属查询
*/
@ContentView(R.layout.activity_jewelry_query)
public class JewelryQueryActivity extends BaseTackPhotoActivity implements UITableViewDelegate{
    @ViewInject(R.id.show_jewelry_name)
    private TextView show_jewelry_name;
    @ViewInject(R.id.show_jewelry_ID)
    private TextView show_jewelry_ID;
    @ViewInject(R.id.show_jewelry_phone)
    private TextView show_jewelry_phone;

    @ViewInject(R.id.show_jewelry_money)
    private TextView show_jewelry_money;
    @ViewInject(R.id.show_jewelry_tip)
    private TextView show_jewelry_tip;

    @ViewInject(R.id.show_jewelry_Type)
    private TextView show_jewelry_Type;
    @ViewInject(R.id.show_jewelry_description)
    private TextView show_jewelry_description;
    @ViewInject(R.id.JewelryQueryrecyclerView)
    private RecyclerView JewelryQueryrecyclerView;
    /**
     * Remarks section: shown when isSuspicious is "1" and hidden when it is "2".
     */
    @ViewInject(R.id.ll_kyms)
    private LinearLayout ll_kysm;

    /**
     * The array instance the recycler view shows; the success callback clears and refills it
     * rather than replacing it.
     */
    private JSONArray picList;
    /**
     * Record id from the "id" extra set by JewelryCollectionActivity.
     */
    private String mID;

    /**
     * Rebuilt on every bind with the "path" of each image in picList order; passed to the browser
     * in album mode.
     */
    private List<String> pathlist;

    @Override
    protected void init() {
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            mID=bundle.getString("id");
        }
        picList = new JSONArray();
        JewelryQueryrecyclerView.setDataSource(picList);
        // FullyGridLayoutManager with a span of 1, so the images stack in a single column.
        JewelryQueryrecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        JewelryQueryrecyclerView.setDelegate(this);
        getJewelryData();
    }

    private void getJewelryData(){
        EGRequestParams para = new EGRequestParams();
        // The id is added only when non-empty; otherwise the request is posted with no body
        // parameters.
        if (!StringUtils.isEmpty(mID)){
            para.addBodyParameter("id",mID);
        }

        HttpUtil.post(JewelryQueryActivity.this, UrlConfig.JEWELRY_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String json) {
                JSONObject object = JSON.parseObject(json);
                show_jewelry_name.setText(Helper.value(object.getString("sellerName"),"未知"));
                show_jewelry_ID.setText(Helper.value(object.getString("sellerId"),"未知"));
                show_jewelry_phone.setText(Helper.value(object.getString("sellerTel"),"未知"));
                // NumberFormat.getInstance follows the default locale, with up to three fraction
                // digits. In an English locale, 1234.5678 becomes "1,234.568" before "元" is
                // appended.
                NumberFormat nf = NumberFormat.getInstance();
                Double value=object.getDouble("price");
                show_jewelry_money.setText(nf.format(value)+"元");

                // "1" shows 是 and the remarks section, and fills the description only when the
                // remarks are non-empty. "2" shows 否 and hides the section. Any other value leaves
                // both views as they were.
                String YN=object.getString("isSuspicious");
                if (YN.equals("1")){
                    show_jewelry_tip.setText("是");
                    ll_kysm.setVisibility(View.VISIBLE);
                    String content=object.getString("suspiciousRemarks");
                    if (!StringUtils.isEmpty(content))
                        show_jewelry_description.setText(content);
                }else if (YN.equals("2")){
                    show_jewelry_tip.setText("否");
                    ll_kysm.setVisibility(View.GONE);
                }

               show_jewelry_Type.setText(Helper.value(object.getString("categoryName"),""));

               // Clearing and adding keeps the same instance that was given to the recycler view
               // in init.
               picList.clear();
               picList.addAll(object.getJSONArray("imageList"));
                if (picList != null && picList.size() > 0) {
                    // The data source is re-set only when at least one image came back.
                    JewelryQueryrecyclerView.setDataSource(picList);
                }
            }
            @Override
            public void complete(String json) {
            }
        });

    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(this).inflate(R.layout.item_log_detail,null,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        MyHolder myHolder=(MyHolder)baseViewHolder;
        // Captured as final so the click listener below uses this row's image.
        final JSONObject object = (JSONObject) picList.get(position);

        // Each bind scans all of picList, so every row ends up holding the same full ordered list
        // of paths.
        pathlist = new ArrayList<>();
        for (int j = 0; j < picList.size(); j++) {
            JSONObject object1 = (JSONObject) picList.get(j);
            pathlist.add(object1.getString("path"));
        }

        // The image URL is BASE_IMAGE_URL followed by the record's relative path.
        ImageUtil.ShowIamge(myHolder.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));

        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 Bundle bundle = new Bundle();
                // With exactly one image, the browser gets that path as "image_photo". Otherwise
                // it gets "image_album" with the tapped index: in a three-image record, tapping
                // the second sends position 1 and all three paths.
                if (picList.size() == 1) {
                    String path = object.getString("path").toString();
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", path);
                } else {
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", position);
                    // pathlist is an ArrayList, which implements Serializable, so the cast holds.
                    bundle.putSerializable("images", (Serializable) pathlist);
                }
                startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
            }
        });
    }

    /**
     * Holds the pic ImageView of an item_log_detail row; taps are handled by the listener set in
     * onBindData.
     */
    class MyHolder extends BaseViewHolder{
        private ImageView pic;

        public MyHolder(View view) {
            super(view);
            pic=(ImageView)view.findViewById(R.id.pic);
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
