package com.dordator.android.spsp.app.activitys.WangGeYuan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.io.File;

/**
 * 网格员上报物事：新增（无参数）或修改（id）。类型（typeName）、描述（description）、上报社区（gridAddressName）、
 * 图片（images，UP_LOAD_FILE 上传）与视频（attachmentList [{path}]，选文件上传）；提交 UrlConfig.tfGridThing_save。
 * 公安在 WangGeWuShiPoliceDetailActivity 查看。
 */
@ContentView(R.layout.activity_wang_ge_wushi_add)
public class WangGeWuShiAddActivity extends BaseTackPhotoActivity {

    @ViewInject(R.id.wangge_wushi_type)
    private EditText wangge_wushi_type;
    @ViewInject(R.id.wangge_wushi_remark)
    private EditText wangge_wushi_remark;
    @ViewInject(R.id.wangge_wushi_shequ)
    private EditText wangge_wushi_shequ;
    @ViewInject(R.id.wangge_wushi_image_recyclerview)
    private RecyclerView wangge_wushi_image_recyclerview;
    @ViewInject(R.id.wangge_wushi_video_recyclerview)
    private RecyclerView wangge_wushi_video_recyclerview;

    private String id;
    private JSONArray picList;
    private JSONArray videoList;
    /** 正在选的是视频（选文件）还是图片（拍照或相册）。 */
    private boolean pickingVideo;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        picList = new JSONArray();
        videoList = new JSONArray();
        initGrid(wangge_wushi_image_recyclerview, picList, false);
        initGrid(wangge_wushi_video_recyclerview, videoList, true);
        if (!StringUtils.isEmpty(id)) {
            getData();
        }
    }

    /** 三列的图片或视频格子，点删除图标去掉一项。 */
    private void initGrid(final RecyclerView grid, final JSONArray data, final boolean video) {
        grid.setDataSource(data);
        grid.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        grid.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(WangGeWuShiAddActivity.this).inflate(R.layout.list_item_picture, parent, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, int position) {
                MyViewHolder holder = (MyViewHolder) hoderView;
                final JSONObject object = data.getJSONObject(position);
                if (video) {
                    holder.addico.setImageResource(R.drawable.videopic);
                } else {
                    ImageUtil.ShowIamge(holder.addico, UrlConfig.BASE_IMAGE_URL + object.getString("path"));
                }
                holder.delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        data.remove(object);
                        grid.setDataSource(data);
                    }
                });
            }
        });
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.tfGridThing_query, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject object = JSON.parseObject(str);
                wangge_wushi_type.setText(Helper.value(object.getString("typeName"), ""));
                wangge_wushi_remark.setText(Helper.value(object.getString("description"), ""));
                wangge_wushi_shequ.setText(Helper.value(object.getString("gridAddressName"), ""));
                picList.clear();
                JSONArray images = JSON.parseArray(object.getString("imageList"));
                if (images != null) {
                    picList.addAll(images);
                }
                wangge_wushi_image_recyclerview.setDataSource(picList);
                videoList.clear();
                JSONArray videos = JSON.parseArray(object.getString("attachmentList"));
                if (videos != null) {
                    videoList.addAll(videos);
                }
                wangge_wushi_video_recyclerview.setDataSource(videoList);
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    @Event(R.id.wangge_wushi_add_image)
    private void onAddImage(View view) {
        pickingVideo = false;
        takePic();
    }

    @Event(R.id.wangge_wushi_add_video)
    private void onAddVideo(View view) {
        pickingVideo = true;
        chooseFile();
    }

    @Override
    public void takeSuccess(String path) {
        super.takeSuccess(path);
        final boolean video = pickingVideo;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject file = new JSONObject();
                file.put("path", str);
                if (video) {
                    videoList.add(file);
                    wangge_wushi_video_recyclerview.setDataSource(videoList);
                } else {
                    picList.add(file);
                    wangge_wushi_image_recyclerview.setDataSource(picList);
                }
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.btn_commit)
    private void onCommit(View view) {
        String type = wangge_wushi_type.getText().toString().trim();
        String remark = wangge_wushi_remark.getText().toString().trim();
        String shequ = wangge_wushi_shequ.getText().toString().trim();
        if (StringUtils.isEmpty(type)) {
            showCustomToast("请输入物事类型");
            return;
        }
        if (StringUtils.isEmpty(remark)) {
            showCustomToast("请输入物事描述");
            return;
        }
        if (StringUtils.isEmpty(shequ)) {
            showCustomToast("请输入上报社区");
            return;
        }
        if (picList.isEmpty() && videoList.isEmpty()) {
            showCustomToast("请添加图片或视频");
            return;
        }
        StringBuilder images = new StringBuilder();
        for (int i = 0; i < picList.size(); i++) {
            if (i > 0) {
                images.append(",");
            }
            images.append(picList.getJSONObject(i).getString("path"));
        }
        EGRequestParams para = new EGRequestParams();
        if (!StringUtils.isEmpty(id)) {
            para.addBodyParameter("id", id);
        }
        para.addBodyParameter("typeName", type);
        para.addBodyParameter("description", remark);
        para.addBodyParameter("gridAddressName", shequ);
        para.addBodyParameter("images", images.toString());
        para.addBodyParameter("attachmentList", videoList.toJSONString());
        HttpUtil.post(this, UrlConfig.tfGridThing_save, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                showCustomToast("提交成功");
                finish();
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    private class MyViewHolder extends BaseViewHolder {
        private ImageView addico;
        private ImageView delete;

        MyViewHolder(View itemView) {
            super(itemView);
            addico = (ImageView) itemView.findViewById(R.id.addico);
            delete = (ImageView) itemView.findViewById(R.id.delete);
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
