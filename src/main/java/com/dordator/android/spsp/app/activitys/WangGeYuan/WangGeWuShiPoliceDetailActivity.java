/*
 * Shows the details of one record, whose id arrives in the launching intent's extras under "id".
 * init wires two three-column grids, photos from imageList and video attachments from
 * attachmentList, each bound to a JSONArray field that starts empty, and then calls getData once.
 * getData posts the id to tfGridThing_query and, on success, fills the text fields, refills both
 * arrays in place and rebinds the grids. Tapping a photo opens ImageBrowserActivity, either with
 * that single path or with every photo path and the tapped position, and tapping a video opens
 * PlayVideoActivity with its path.
 */
package com.dordator.android.spsp.app.activitys.WangGeYuan;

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
import com.dordator.android.spsp.app.activitys.Comm.PlayVideoActivity;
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
 * 物事/警捆查看详情
 */
@ContentView(R.layout.activity_wang_ge_wu_shi_police_detail)
public class WangGeWuShiPoliceDetailActivity extends BaseTackPhotoActivity {
    /**
     * Header fields, filled in getData from gridAddressName, userName and createTime.
     */
    @ViewInject(R.id.detail_wangge_wushi_police_shangbao_shequ)
    private TextView detail_wangge_wushi_police_shangbao_shequ;

    @ViewInject(R.id.detail_wangge_wushi_police_shangbao_ren)
    private TextView detail_wangge_wushi_police_shangbao_ren;


    @ViewInject(R.id.detail_wangge_wushi_police_shangbao_time)
    private TextView detail_wangge_wushi_police_shangbao_time;



    @ViewInject(R.id.detail_wangge_wushi_police_imge_recyclerview)
    private RecyclerView detail_wangge_wushi_police_imge_recyclerview;

    @ViewInject(R.id.detail_wangge_wushi_police_type)
    private TextView detail_wangge_wushi_police_type;


    @ViewInject(R.id.detail_wangge_wushi_police_remark)
    private TextView detail_wangge_wushi_police_remark;



    /**
     * Stays null when the intent carries no extras, and is then sent as-is in the query.
     */
    private String mID;
    /**
     * Photo objects, each with a "path" relative to BASE_IMAGE_URL.
     */
    private JSONArray picList;
    /**
     * Every photo path, rebuilt on each bind and read by the click listeners at tap time.
     */
    private List<String> pathlist;
    //视频数据
    @ViewInject(R.id.detail_wangge_wushi_police_video_recyclerview)
    private RecyclerView detail_wangge_wushi_police_video_recyclerview;
    @ViewInject(R.id.layout_wangge_wushi_video)
    private LinearLayout layout_wangge_wushi_video;
    /**
     * Attachment objects whose "path" is passed unchanged to the player.
     */
    private  JSONArray videoList;

    @Override
    protected void init() {
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            mID=bundle.getString("id");
        }
        //照片部分开始
        picList=new JSONArray();
        detail_wangge_wushi_police_imge_recyclerview.setDataSource(picList);
        // Three thumbnails per row.
        detail_wangge_wushi_police_imge_recyclerview.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        detail_wangge_wushi_police_imge_recyclerview.setDelegate(new UITableViewDelegate() {
            @Override
            public  android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(WangGeWuShiPoliceDetailActivity.this).inflate(R.layout.list_item_picture, parent, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, final int i) {
                final JSONObject object=(JSONObject) picList.get(i);

                // Rebuilding on every bind keeps pathlist in step with picList after getData
                // refills it, and every photo listener reads this same field.
                pathlist = new ArrayList<>();
                //将图片全部取出放到集合中
                for(int k=0;k<picList.size();k++){
                    JSONObject item=(JSONObject) picList.get(k);
                    pathlist.add(item.getString("path"));
                }

                final MyViewHolder vh= (MyViewHolder)hoderView;
                // The shared picture layout has a delete icon; it is hidden because this screen
                // only displays.
                vh.delete.setVisibility(View.GONE);
                ImageUtil.ShowIamge(vh.addico,UrlConfig.BASE_IMAGE_URL+object.getString("path"));


                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        // With one photo the browser gets image_type image_photo and that path;
                        // with three photos, tapping the second sends image_album, position 1 and
                        // all three paths.
                        if(picList.size()==1){
                            String url=object.getString("path").toString();
                            bundle.putString("image_type", "image_photo");
                            bundle.putString("path", url);
                        }else{
                            //设定启动相册，以便图片浏览时  可以左右滑动
                            bundle.putString("image_type", "image_album");
                            bundle.putInt("position", i);
                            // pathlist is an ArrayList, so the cast to Serializable succeeds.
                            bundle.putSerializable("images", (Serializable) pathlist);//序列化
                        }
                        startActivity(ImageBrowserActivity.class, "图片浏览",bundle);
                    }
                });

            }
        });
        //照片部分结束

        //视频文件开始数据
        videoList=new JSONArray();
        detail_wangge_wushi_police_video_recyclerview.setDataSource(videoList);
        detail_wangge_wushi_police_video_recyclerview.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        detail_wangge_wushi_police_video_recyclerview.setDelegate(new UITableViewDelegate() {
            @Override
            public  android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(WangGeWuShiPoliceDetailActivity.this).inflate(R.layout.list_item_picture, parent, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, final int i) {
                final JSONObject object=(JSONObject) videoList.get(i);
                MyViewHolder vh= (MyViewHolder)hoderView;
                vh.delete.setVisibility(View.GONE);
                final String path = object.getString("path");
                // Only a non-empty path gets the video icon and a tap listener; an empty or
                // missing path leaves the layout's default image with no listener.
                if(!StringUtils.isEmpty(path)){
                    vh.addico.setImageResource(R.drawable.videopic);
                    vh.addico.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", path);
                            startActivity(PlayVideoActivity.class, "", bundle);
                        }
                    });
                }
            }
        });
        //视频文件结束数据
        getData(mID);
    }


    private void getData(String id) {
        EGRequestParams params=new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.tfGridThing_query, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject object= JSON.parseObject(result);
                // Each text goes through Helper.value with an empty-string default.
                detail_wangge_wushi_police_type.setText(Helper.value(object.getString("typeName") , ""));
                detail_wangge_wushi_police_remark.setText(Helper.value(object.getString("description") , ""));

                detail_wangge_wushi_police_shangbao_shequ.setText(Helper.value(object.getString("gridAddressName") , ""));
                detail_wangge_wushi_police_shangbao_ren.setText(Helper.value(object.getString("userName") , ""));
                // fastjson's getLongValue yields 0 for a missing createTime, so the time view is
                // then left untouched.
                long time = object.getLongValue("createTime");
                if(time>0){
                    detail_wangge_wushi_police_shangbao_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", time));
                }


                //照片部分
                picList.clear();
                // imageList arrives as a JSON string inside the object, so it is parsed
                // separately; a missing field gives null, which the check covers.
                JSONArray ia= JSON.parseArray(object.getString("imageList"));
                if(ia!=null && ia.size()>0){
                    picList.addAll(ia);
                }
                // The arrays are cleared and refilled in place because the grids hold these same
                // instances, and clearing first keeps repeated loads from duplicating items.
                detail_wangge_wushi_police_imge_recyclerview.setDataSource(picList);

                //视频数据
                videoList.clear();
                JSONArray va= JSON.parseArray(object.getString("attachmentList"));
                if(va!=null && va.size()>0){
                    videoList.addAll(va);
                    if(videoList!=null && videoList.size()>0){
                        // The video section is only ever made visible here, once at least one
                        // attachment arrives.
                        layout_wangge_wushi_video.setVisibility(View.VISIBLE);
                    }
                }
                detail_wangge_wushi_police_video_recyclerview.setDataSource(videoList);
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    /**
     * Shared by both grids; taps are handled by listeners set in onBindData, so its own handlers
     * do nothing.
     */
    private class MyViewHolder extends BaseViewHolder {
        private ImageView addico;
        private ImageView delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            addico = (ImageView) itemView.findViewById(R.id.addico);
            delete = (ImageView) itemView.findViewById(R.id.delete);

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
