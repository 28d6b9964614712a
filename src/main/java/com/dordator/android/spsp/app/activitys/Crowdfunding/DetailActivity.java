/*
 * Shows one record fetched by id, with three embedded lists: related clues, images and videos.
 * init reads the id, then gives each list its layout manager, data source and binding delegate.
 * The clue list uses the activity itself as delegate; the image and video grids use anonymous
 * delegates sharing MyViewHolder1. getData runs last, fills the text fields from the response and
 * fills each list's array. The lists' visibility depends on whether they have entries.
 */
package com.dordator.android.spsp.app.activitys.Crowdfunding;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.LogUtil;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.CluesReport.CluesReportDetailActivity;
import com.dordator.android.spsp.app.activitys.Comm.ImageBrowserActivity;
import com.dordator.android.spsp.app.activitys.Comm.PlayVideoActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.widget.FullyGridLayoutManager1;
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

@ContentView(R.layout.activity_crow_detail)
public class DetailActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.recyListView)
    private RecyclerView recyListView;
    @ViewInject(R.id.txtCrowTitle)//案由
    private TextView txtCrowTitle;
    @ViewInject(R.id.txtLinkMan)//联系人
    private TextView txtLinkMan;
    @ViewInject(R.id.userName)//发布人
    private TextView userName;
    @ViewInject(R.id.auditTime)//时间
    private TextView auditTime;
    @ViewInject(R.id.txtLinkTel)//联系方式
    private TextView txtLinkTel;
    @ViewInject(R.id.spRecyListView)//视频
    private RecyclerView ShowVrecyclerView;
    @ViewInject(R.id.pRecyListView)//图片
    private RecyclerView pRecyListView;
    @ViewInject(R.id.txtContent)//具体内容
    private TextView txtContent;

    @ViewInject(R.id.layout53)//包裹图片
    private LinearLayout layout53;
    @ViewInject(R.id.showmov)//显示视频
    private LinearLayout showmov;


    /**
     * Record id taken from the launching bundle and sent as the only request parameter.
     */
    private String id;
    /**
     * Backs the clue list. getData replaces this field with the response array, and onBindData
     * reads the field, so it always matches what was last given to recyListView.
     */
    private JSONArray list;
    private JSONArray picList;
    private JSONArray movList;
    /**
     * Lower-case extensions accepted as displayable images; the comparison is case-sensitive.
     */
    String[] imgtype = new String[]{"png", "jpg", "bmp", "jpeg", "gif",};
    /**
     * All image paths in picList order. It is rebuilt on every image bind and handed to the
     * browser when more than one image exists.
     */
    private List<String> pathlist;


    @Override
    protected void init() {
        list = new JSONArray();

        Bundle bundle = getIntent().getExtras();
        // Without extras, id stays null and is posted as-is.
        if (bundle != null) {
            id = bundle.getString("id");

        }
        recyListView.setDelegate(this);
        // One-column layout that reports a measured height through getH. The callback then resizes
        // the clue list to that height.
        recyListView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager1(DetailActivity.this, 1, "recyListView", new FullyGridLayoutManager1.getH() {
            @Override
            public void getH(int h) {
                final int height = h;
                // The resize is posted 500 ms later on the main thread's handler, and then the
                // list's LinearLayout height is set to the measured value.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //按测得的高度调整列表高度
                        LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams) recyListView.getLayoutParams();
                        Params.height = height;
                        recyListView
                                .setLayoutParams(Params);
                    }
                }, 500);
                LogUtil.e("--刷新---" + height);

            }
        }));
        recyListView.setDataSource(list);
        movList = new JSONArray();
        // The video grid keeps this same array object, because getData clears and refills it
        // rather than replacing it.
        ShowVrecyclerView.setDataSource(movList);
        ShowVrecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        ShowVrecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int position) {
                View view = LayoutInflater.from(DetailActivity.this).inflate(R.layout.list_item_picture, viewGroup, false);

                return new MyViewHolder1(view);
            }

            @Override
            public void onBindData(BaseViewHolder baseViewHolder, int position) {

                JSONObject object = (JSONObject) movList.get(position);

                final MyViewHolder1 holder = (MyViewHolder1) baseViewHolder;
                // The shared item layout has a delete icon, which this read-only screen hides in
                // both grids.
                holder.delete.setVisibility(View.GONE);
                final String path = object.getString("path");
                object.getIntValue("isTranscoding");
                // Videos show a fixed placeholder picture instead of a thumbnail, and a tap passes
                // the path as "url" to the player. An entry with an empty path hides its icon.
                if (!StringUtils.isEmpty(path)) {
                    holder.addico.setImageResource(R.drawable.videopic);
                    holder.addico.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("url", path);
                            startActivity(PlayVideoActivity.class, "", bundle);
                        }
                    });
                } else {
                    holder.addico.setVisibility(View.GONE);
                }
            }
        });
        // The image grid starts on the empty clue array and is switched to picList once the
        // response arrives.
        picList = new JSONArray();
        pRecyListView.setDataSource(list);
        pRecyListView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 2));
        pRecyListView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int position) {
                View view = LayoutInflater.from(DetailActivity.this).inflate(R.layout.list_item_picture, viewGroup, false);

                return new MyViewHolder1(view);
            }

            @Override
            public void onBindData(BaseViewHolder baseViewHolder, final int position) {

                final MyViewHolder1 holder1 = (MyViewHolder1) baseViewHolder;
                final JSONObject object = (JSONObject) picList.get(position);

                // Recollects every path on each bind, so by the time any image is tapped pathlist
                // holds all images in list order.
                pathlist = new ArrayList<>();
                for (int j = 0; j < picList.size(); j++) {
                    JSONObject object1 = (JSONObject) picList.get(j);
                    String path = object1.getString("path");
                    pathlist.add(path);
                }
                holder1.delete.setVisibility(View.GONE);
                final String path = object.getString("path");
                // Takes the text after the last dot as the type. "a/b.jpg" shows the remote image
                // from BASE_IMAGE_URL + path, while "a/b.JPG" falls back to the default picture. A
                // path with no dot runs neither branch and keeps whatever image the recycled view
                // had.
                int index = path.lastIndexOf(".");

                if (index > -1 && index < path.length()) {
                    String type = path.substring(index + 1, path.length());
                    if (type.equals(imgtype[0]) || type.equals(imgtype[1]) || type.equals(imgtype[2]) || type.equals(imgtype[3]) || type.equals(imgtype[4])) {
                        ImageUtil.ShowIamge(holder1.addico, UrlConfig.BASE_IMAGE_URL + path);
                    } else {
                        holder1.addico.setImageResource(R.drawable.ic_chat_def_pic);
                    }

                }
                holder1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // A single image opens in photo mode with its path. With three images,
                        // tapping the third sends album mode, position 2 and all three paths.
                        if (picList.size() == 1) {
                            String url = object.getString("path").toString();
                            bundle.putString("image_type", "image_photo");
                            bundle.putString("path", url);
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
        // Called after all three lists have their delegates and data sources, so the response can
        // fill them at once.
        getData();
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_crodwing_detail, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        final MyViewHolder holder = (MyViewHolder) baseViewHolder;
        // Clue rows show the description, or "未知" if it is missing. Tapping a row opens that
        // clue's detail by its id.
        final JSONObject object = (JSONObject) list.get(position);
        String description = object.getString("description");
        holder.txtValue.setText(Helper.value(description, "未知"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bue = new Bundle();
                bue.putString("id", object.getString("id"));
                startActivity(CluesReportDetailActivity.class, "详情", bue);
            }
        });
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);

        HttpUtil.post(this, UrlConfig.CROW_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String body) {
                // The body is one JSON object; each text field falls back to "未知" when its key is
                // missing or empty.
                JSONObject object = JSON.parseObject(body);
                String title = object.getString("title");
                txtCrowTitle.setText(Helper.value(title, "未知"));

                String policeName = object.getString("policeName");
                txtLinkMan.setText(Helper.value(policeName, "未知"));

                String policeTel = object.getString("policeTel");
                txtLinkTel.setText(Helper.value(policeTel, "未知"));

                String content = object.getString("content");
                txtContent.setText(Helper.value(content, "未知"));
                userName.setText(Helper.value(object.getString("userName"), "未知"));

                // getLongValue yields 0 when createTime is absent, so the formatter gets 0 instead
                // of the "未知" fallback being used.
                Long timer = object.getLongValue("createTime");
                String time = TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", timer);
                auditTime.setText(Helper.value(time, "未知"));

                // The clue list is shown only when it has entries; otherwise its visibility is
                // left as the layout set it.
                list = object.getJSONArray("xssbList");
                if (list.size() > 0) {
                    recyListView.setVisibility(View.VISIBLE);
                    recyListView.setDataSource(list);
                }

                // Cleared and refilled in place because the image delegate reads picList directly.
                picList.clear();
                picList.addAll(object.getJSONArray("imageList"));
                if (picList != null && picList.size() > 0) {
                    layout53.setVisibility(View.VISIBLE);
                    pRecyListView.setDataSource(picList);
                } else {
                    layout53.setVisibility(View.GONE);
                }


                // Same in-place refill for videos. The section is hidden when the attachment list
                // is empty.
                movList.clear();
                JSONArray mov = object.getJSONArray("attachmentList");
                movList.addAll(mov);
                if (movList != null && movList.size() > 0) {
                    showmov.setVisibility(View.VISIBLE);
                    ShowVrecyclerView.setDataSource(movList);
                } else {
                    showmov.setVisibility(View.GONE);
                }

            }

            @Override
            public void complete(String body) {

            }
        });


    }

    //图片和视频条目
    private class MyViewHolder1 extends BaseViewHolder {
        /**
         * addico carries the image, or the video placeholder, and handles taps; delete is always
         * hidden on this screen.
         */
        private ImageView addico;
        private ImageView delete;

        public MyViewHolder1(View itemView) {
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


    private class MyViewHolder extends BaseViewHolder {
        /**
         * The only view in a clue row, filled with the clue's description.
         */
        private TextView txtValue;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtValue = (TextView) itemView.findViewById(R.id.txtValue);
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
