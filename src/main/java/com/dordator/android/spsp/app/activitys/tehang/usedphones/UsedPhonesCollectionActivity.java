/*
 * Shows the detail of one used-phone record. init reads the record id from the intent extras, and
 * getData posts it to the detail endpoint. upDateView then fills the text fields and refills the
 * imageList JSONArray that backs a one-column image list. Each bound image cell rebuilds the list
 * of all image paths, so a tap opens ImageBrowserActivity on either one photo or the whole album
 * at the tapped position. The list field must exist before getData runs, because upDateView clears
 * and refills it in place.
 */
package com.dordator.android.spsp.app.activitys.tehang.usedphones;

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

@ContentView(R.layout.activity_usedphoto_detail)
public class UsedPhonesCollectionActivity extends BaseTackPhotoActivity implements UITableViewDelegate{
    @ViewInject(R.id.detailCRecyclerView)
    private RecyclerView recyclerView;
    /**
     * Backs the recycler view. init hands this same instance to setDataSource, and upDateView
     * refills it in place, so the adapter and the click handlers always read the current images.
     */
    private JSONArray list;
    private String id;
    /**
     * Paths of every image in list, in list order. It is rebuilt on each bind and passed to the
     * image browser as the album.
     */
    private List<String> pathlist;
    @ViewInject(R.id.deatil_uesdp_ID)
    private TextView deatil_uesdp_ID;
    @ViewInject(R.id.deatil_usedp_name)
    private TextView deatil_usedp_name;
    @ViewInject(R.id.deatil_usedp_phone)
    private TextView deatil_usedp_phone;
    @ViewInject(R.id.deatil_usedp_photonum)
    private TextView deatil_usedp_photonum;
    @ViewInject(R.id.deatil_usedp_type)
    private TextView deatil_usedp_type;
    @ViewInject(R.id.layout36)
    private LinearLayout layout36;
    @ViewInject(R.id.deatil_tixing)
    private TextView deatil_tixing;
    @ViewInject(R.id.deatil_usedp_description)
    private TextView deatil_usedp_description;
    @Override
    protected void init() {
        // Without extras, id stays null and getData still runs with it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
           id = bundle.getString("id");
        }
        list = new JSONArray();
        recyclerView.setDataSource(list);
        recyclerView.setDelegate(this);
        // A span count of 1 lays the images out one per row.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        getData();
    }
    private void getData(){
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.thUsedMobileDetail, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // The response body is parsed as a single JSON object holding both the text fields
                // and imageList.
                JSONObject jsonObject = JSON.parseObject(s);
                upDateView(jsonObject);
            }

            @Override
            public void complete(String s) {

            }
        });


    }
    private void upDateView(JSONObject jsonObject) {
        deatil_uesdp_ID.setText(jsonObject.getString("sellerId"));
        deatil_usedp_name.setText(jsonObject.getString("sellerName"));
        deatil_usedp_phone.setText(jsonObject.getString("sellerTel"));
        deatil_usedp_photonum.setText(jsonObject.getString("serialNumber"));
        deatil_usedp_type.setText(jsonObject.getString("modelType"));
        deatil_usedp_description.setText(jsonObject.getString("suspiciousRemarks"));
        // isSuspicious picks the flag text. "1" shows yes (是) and reveals layout36 with the
        // remarks, and "2" shows no (否) and hides layout36. Any other value leaves the flag text
        // and layout36 as the layout defined them.
        String tixing = jsonObject.getString("isSuspicious");
        if(tixing.equals("1")){
            deatil_tixing.setText("是");
            layout36.setVisibility(View.VISIBLE);
            String content = jsonObject.getString("suspiciousRemarks");
            // The remarks were already set above. This sets them again only when they are
            // non-empty.
            if (!StringUtils.isEmpty(content)) {
                deatil_usedp_description.setText(content);
            }
        }else if(tixing.equals("2")){
            deatil_tixing.setText("否");
            layout36.setVisibility(View.GONE);
        }
        // Clearing and refilling keeps the same JSONArray instance, so the adapter and closures
        // created earlier still point at the data shown.
        list.clear();
        list.addAll(jsonObject.getJSONArray("imageList"));
        if (list!=null&&list.size()>0) {
            // The data source is set again so the recycler view redraws with the new images. With
            // no images it keeps the cleared list.
            recyclerView.setDataSource(list);
        }
    }
    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindData(final BaseViewHolder baseViewHolder, final int i) {
        final MyHolder holder = (MyHolder) baseViewHolder;
        // Each imageList entry is a JSONObject whose path is relative to BASE_IMAGE_URL.
        final JSONObject jsonObject = (JSONObject)list.get(i);


        // Every image's path is collected, not just this cell's, so position i in the album
        // matches the tapped cell. For three images, tapping the second opens the album at index
        // 1.
        pathlist = new ArrayList<>();
        for (int k=0;k<list.size();k++){
         JSONObject jsonObject1 = (JSONObject)list.get(k);
            pathlist.add(jsonObject1.getString("path"));
        }

        ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + jsonObject.getString("path"));
        //查看详细
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // With exactly one image the browser gets a single path in photo mode. Otherwise
                // it gets the album and the tapped position.
                if (list.size()==1){
                    //单图
                    String path = jsonObject.getString("path").toString();
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", path);
                }else {
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", i);
                    bundle.putSerializable("images", (Serializable) pathlist);
                }

                startActivity(ImageBrowserActivity.class, "图片浏览", bundle);

            }
        });
    }

    /**
     * Holds the cell's image view. Taps are handled by the itemView listener set in onBindData, so
     * these callbacks do nothing.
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
