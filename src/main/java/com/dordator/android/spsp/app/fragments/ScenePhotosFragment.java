/*
 * Loads one traffic record by the "id" argument and shows its photos as a one-column list of
 * labelled images. init reads the id, binds an empty JSONArray and this delegate to the list view,
 * then calls getData once. On success getData turns the record's image fields into {name, pic}
 * entries in a fixed order: side front, side rear, both panoramas only when category is 2,
 * collision site, then one entry per comma-separated extra image. onBindData loads each pic under
 * the base image URL, and tapping an image opens the image browser for that path.
 */
package com.dordator.android.spsp.app.fragments;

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
import com.dordator.android.spsp.BaseAppFragment;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.ImageBrowserActivity;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

@ContentView(R.layout.fragment_scene_photos)
public class ScenePhotosFragment extends BaseAppFragment implements UITableViewDelegate {
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    /**
     * Record id from the arguments; it stays null when there are no arguments, and getData then
     * stops with a toast.
     */
    private String id;
    /**
     * Photo entries built by getData and read by onBindData; each holds a display label under
     * "name" and a relative image path under "pic".
     */
    JSONArray list;
    @Override
    protected void init(View root) {
        // The id must be read before getData runs, since getData only reads the field.
        getBilId();
        list = new JSONArray();
        recyclerView.setDataSource(list);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(getActivity(), 1));
        recyclerView.setDelegate(this);
        getData();
    }


    private void getBilId() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
        }
    }




    private void getData(){
        // Without an id no request is sent and the list stays empty.
        if (StringUtils.isEmpty(id)){
            showCustomToast("未获取到单号");
            return;
        }
        EGRequestParams param=new EGRequestParams();
        param.addBodyParameter("id",id);


        HttpUtil.post(this, UrlConfig.TRAFFIC_DETAIL, param, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // All image fields are read from the response's "record" object.
                JSONObject jsonObject= JSON.parseObject(result).getJSONObject("record");

                // Category 2 adds the two panorama entries. Example: category 2 with otherImage
                // "a.jpg,b.jpg" gives 2 + 2 + 1 + 2 = 7 entries; any other category with the same
                // images gives 5.
                int category= jsonObject.getIntValue("category");

                JSONObject jsonObject1=new JSONObject();
                // Fixed entries are added even when their image field is missing, so the row shows
                // its label with whatever the image loader does for that path.
                jsonObject1.put("name","侧前方");
                jsonObject1.put("pic",jsonObject.getString("sideFrontImage"));
                list.add(jsonObject1);

                JSONObject jsonObject2=new JSONObject();
                jsonObject2.put("name","侧后方");
                jsonObject2.put("pic",jsonObject.getString("sideRearImage"));
                list.add(jsonObject2);

                if (category==2){
                    //本方全景
                    JSONObject jsonObject3=new JSONObject();
                    jsonObject3.put("name","本方全景");
                    jsonObject3.put("pic",jsonObject.getString("ownPanorama"));
                    list.add(jsonObject3);

                    //对方全景
                    JSONObject jsonObject4=new JSONObject();
                    jsonObject4.put("name","对方全景");
                    jsonObject4.put("pic",jsonObject.getString("otherPanorama"));
                    list.add(jsonObject4);
                }


                JSONObject jsonObject5=new JSONObject();
                jsonObject5.put("name","碰撞部位");
                jsonObject5.put("pic",jsonObject.getString("collisionSiteImage"));
                list.add(jsonObject5);

                String otherImage=jsonObject.getString("otherImage");
                // An empty or missing otherImage adds no extra entries.
                if (!StringUtils.isEmpty(otherImage)){
                    // Each comma-separated piece becomes its own entry with the same label.
                    String[] otherImages=otherImage.split(",");
                    for (int i=0;i<otherImages.length;i++){

                        JSONObject jsonObject35=new JSONObject();
                        jsonObject35.put("name","其他照片");
                        jsonObject35.put("pic",otherImages[i]);
                        list.add(jsonObject35);
                    }
                }


                // Rebinds the list once after all entries are added.
                recyclerView.setDataSource(list);
            }

            @Override
            public void complete(String result) {

            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_scene_photo, null, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        final MyViewHolder holder = (MyViewHolder) baseViewHolder;
        JSONObject jsonObject= (JSONObject) list.get(position);
        holder.name.setText(jsonObject.getString("name"));
        // Stored paths are relative; the base image URL is prepended only for display.
        ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL+jsonObject.getString("pic"));
        holder.pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle toBundle = new Bundle();
                toBundle.putString("image_type", "image_photo");
                // The browser receives the raw relative path, looked up again from the list at the
                // position captured when the row was bound.
                toBundle.putString("path", ((JSONObject)list.get(position)).getString("pic"));
                startActivity(ImageBrowserActivity.class, "图片浏览", toBundle);
            }
        });
    }

    /**
     * Caches the label and image views of list_item_scene_photo.
     */
    private class MyViewHolder extends BaseViewHolder {

        private TextView name;
        private ImageView pic;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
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
