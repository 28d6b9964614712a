/*
 * Shows the detail of one child-care activity record. init reads a type flag and a record id from
 * the launching intent, hands an empty attachment list to a grid, then calls getData. getData
 * posts the id to the API and, on success, fills the text views, refills that same fjlist and
 * reveals ll_police when type is 2. Each grid cell picks an icon from its attachment path's
 * extension and opens the file through AttachmentUtils when tapped. fjlist is the shared state:
 * onBindData reads it by position, and getData clears and refills that one instance.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.Children;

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
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.OpenFile.AttachmentUtils;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

/**
 * 儿童关爱活动
 */
@ContentView(R.layout.activity_childaction_detail)
public class ChildActionDetailActivity extends BaseAppActivity {

    @ViewInject(R.id.childaction_theme)
    private TextView childaction_theme;
    @ViewInject(R.id.childaction_school)
    private TextView childaction_school;
    @ViewInject(R.id.childaction_kztime)
    private TextView childaction_kztime;
    @ViewInject(R.id.childaction_zuzhiname)
    private TextView childaction_zuzhiname;
    @ViewInject(R.id.childaction_joinnum)
    private TextView childaction_joinnum;
    @ViewInject(R.id.childaction_des)
    private TextView childaction_des;
    @ViewInject(R.id.fjrecyclerView)
    private RecyclerView fjrecyclerView;
    @ViewInject(R.id.ll_police)
    private LinearLayout ll_police;
    @ViewInject(R.id.childaction_sbperson)
    private TextView childaction_sbperson;
    @ViewInject(R.id.childaction_sbtime)
    private TextView childaction_sbtime;
    /**
     * Filled from the intent extras; with no extras, type stays 0 and mID stays null, and getData
     * still posts that null id.
     */
    private int type;
    private String mID;
    /**
     * The one list backing the attachment grid; it is created in init before any binding happens.
     */
    private JSONArray fjlist;
    //文件类型
    private String[] imgtype = new String[]{"png", "jpg", "bmp", "jpeg","gif"};
    /**
     * Like imgtype, these are matched by exact, case-sensitive equals in onBindData, so a path
     * ending in "MP4" or "PNG" gets the generic icon.
     */
    private String[] videotype = new String[]{"mp4", "3gp"};


    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            mID = bundle.getString("id");
        }
        // Created before setDataSource so the grid starts empty and has a list to read before
        // getData returns.
        fjlist = new JSONArray();
        fjrecyclerView.setDataSource(fjlist);
        // Span count 3, so attachments are laid out three to a row.
        fjrecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        fjrecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                // Passing parent with attachToRoot false gives the item the parent's layout params
                // and leaves attaching to the list.
                View view = LayoutInflater.from(ChildActionDetailActivity.this).inflate(R.layout.list_item_picture, parent, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder holder, int position) {
                // The cast relies on every entry being a JSONObject; entries come from the
                // imageList array copied in getData.
                JSONObject jsonobject = (JSONObject) fjlist.get(position);
                MyViewHolder myholder = (MyViewHolder) holder;
                // The shared item layout has a delete icon, but nothing on this screen removes
                // attachments, so it is hidden.
                myholder.delete.setVisibility(View.GONE);
                // When path is null or empty, the cell gets no icon and no click handler.
                final String path = jsonobject.getString("path");
                if (!StringUtils.isEmpty(path)) {
                    // Splits on a literal dot and treats the last piece as the extension, e.g.
                    // "up/a.b.jpg" gives ["up/a","b","jpg"], so "jpg"; a path with no dot is its
                    // own last piece and gets the generic icon.
                    final String[] strs = path.split("\\.");
                    if (strs != null && strs.length > 0) {
                        if (strs[strs.length - 1] != null) {
                            // Only image extensions load a real thumbnail, from BASE_IMAGE_URL
                            // plus the relative path.
                            if (strs[strs.length - 1].equals(imgtype[0]) || strs[strs.length - 1].equals(imgtype[1]) || strs[strs.length - 1].equals(imgtype[2]) || strs[strs.length - 1].equals(imgtype[3]) || strs[strs.length - 1].equals(imgtype[4])) {
                                //图片
                                ImageUtil.ShowIamge(myholder.addico, UrlConfig.BASE_IMAGE_URL + path);
                            } else if (strs[strs.length - 1].equals(videotype[0]) || strs[strs.length - 1].equals(videotype[1])) {
                                //视频
                                myholder.addico.setImageResource(R.drawable.videopic);
                            } else {
                                //通用图标
                                myholder.addico.setImageResource(R.drawable.wordpic);
                            }
                            // The listener captures the final path and strs; it passes the full
                            // URL, the extension and a local file name built from the current
                            // millis plus the extension, e.g. "1234.jpg".
                            myholder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //打开查看界面
                                    AttachmentUtils.show(ChildActionDetailActivity.this, ChildActionDetailActivity.this, UrlConfig.BASE_IMAGE_URL + path, strs[strs.length - 1], System.currentTimeMillis() + "." + strs[strs.length - 1]);
                                }
                            });
                        }

                    }
                }

            }
        });
        // Runs after the delegate is set, so the refilled fjlist can be bound as soon as the
        // response arrives.
        getData();
    }

    /**
     * Loads the record for mID and fills the views in the success callback; complete does nothing.
     */
    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", mID);
        HttpUtil.post(ChildActionDetailActivity.this, UrlConfig.BASE_API_URL, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // If parsing yields null, no view is updated and the attachment grid stays as it
                // was.
                JSONObject obj = JSON.parseObject(s);
                if (obj != null) {
                    childaction_theme.setText(Helper.value(obj.getString("")));
                    childaction_school.setText(Helper.value(obj.getString("")));
                    // getLongValue gives 0 for a missing value, so 0 means "no time" and leaves
                    // the view's layout text unchanged.
                    long kztime = obj.getLongValue("");
                    if (kztime != 0) {
                        childaction_kztime.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", kztime));
                    }
                    childaction_zuzhiname.setText(Helper.value(obj.getString("")));
                    childaction_joinnum.setText(Helper.value(obj.getString("")));
                    childaction_des.setText(Helper.value(obj.getString("")));


                    // Cleared before adding so a repeat call does not duplicate attachments.
                    fjlist.clear();

                    JSONArray imageList = obj.getJSONArray("imageList");
                    if (imageList != null) {
                        fjlist.addAll(imageList);
                    }

                    // fjlist is never null here; the list is re-set only when it holds at least
                    // one attachment.
                    if (fjlist != null && fjlist.size() > 0) {
                        fjrecyclerView.setDataSource(fjlist);
                    }

                    // Only type 2 reveals ll_police; any other value leaves the visibility the
                    // layout gives it.
                    if (type == 2) {
                        ll_police.setVisibility(View.VISIBLE);
                    }
                    childaction_sbperson.setText(Helper.value(obj.getString("")));
                    long sbtime = obj.getLongValue("");
                    if (sbtime != 0) {
                        // The report time includes seconds, unlike the minute-precision time
                        // above.
                        childaction_sbtime.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", sbtime));
                    }
                }
            }

            @Override
            public void complete(String s) {

            }
        });
    }

    //定义 ViewHolder
    private class MyViewHolder extends BaseViewHolder {
        /**
         * Shows either the loaded thumbnail or a video or generic icon, chosen in onBindData.
         */
        private ImageView addico;
        private ImageView delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            addico = (ImageView) itemView.findViewById(R.id.addico);
            delete = (ImageView) itemView.findViewById(R.id.delete);
        }

        /**
         * Clicks are handled by the listener set on itemView in onBindData, so this holder-level
         * hook stays empty.
         */
        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {

            // Returning false leaves long presses unconsumed.
            return false;
        }
    }

}
