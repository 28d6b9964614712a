/*
 * Shows one venue log entry fetched by id. init reads the id extra, gives the recycler an empty
 * array, then calls getData, which posts the id and fills the date, status and remark views from
 * the reply. The reply's imageList then replaces the shared list field and becomes the recycler's
 * data source. onBindData, which the recycler calls through this activity as its delegate, reads
 * that same field to load each thumbnail and to open the image browser on tap.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.entertainment;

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
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.ImageBrowserActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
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

@ContentView(R.layout.activity_entertainment_log_query)
public class Entertainment_Log_detail extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.LogDetailrecyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.Log_description)
    private TextView Log_description;
    @ViewInject(R.id.Log_condition)
    private TextView Log_condition;
    @ViewInject(R.id.Log_time)
    private TextView Log_time;
    @ViewInject(R.id.ll_ycsm)
    private LinearLayout ll_ycsm;

    /**
     * Log id from the launching intent's extras; it stays null when there are no extras and is
     * posted as it is.
     */
    String id;
    /**
     * Image entries; this must be the same array the recycler shows, because onBindData indexes it
     * by adapter position.
     */
    JSONArray list;
    /**
     * Paths of every image in list order, rebuilt on each bind, so index i here is the path of row
     * i.
     */
    private List<String> pathlist;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        // The empty array gives the recycler a data source before the reply arrives.
        list = new JSONArray();
        recyclerView.setDataSource(list);
        // A one-column grid, so images are stacked one per row.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        getData();
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.POLICE_LOG_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject object = JSON.parseObject(str);
                // createTime is a millisecond epoch value, shown as a date only.
                Log_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", object.getLongValue("createTime")));
                // "2" shows the normal text; "1" shows the abnormal text and reveals the ll_ycsm
                // block with suspiciousRemarks; any other value leaves these views as the layout
                // set them.
                String state = object.getString("isSuspicious");
                if("2".equals(state)){
                    Log_condition.setText("正常");
                }else if("1".equals(state)){
                    ll_ycsm.setVisibility(View.VISIBLE);
                    Log_condition.setText("异常");
                    Log_description.setText(object.getString("suspiciousRemarks"));
                }
                // Both the field and the data source switch to the new array, so onBindData and
                // the recycler agree on size and order.
                list = object.getJSONArray("imageList");
                recyclerView.setDataSource(list);
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        JSONObject object = (JSONObject) list.get(position);
        // Every path is collected, not just this row's, so a tap can hand the browser the whole
        // album together with this row's index.
        pathlist = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
           JSONObject obj = (JSONObject) list.get(i);
           pathlist.add(obj.getString("path"));
        }
        // The image URL is the base image URL followed by the entry's path string.
        ImageUtil.ShowIamge(viewHolder.pic, UrlConfig.BASE_IMAGE_URL+object.getString("path"));
        // Copied into a final local so the click listener keeps the position of this bind.
        final int i = position;
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // A single image opens as one photo by its path; with more images the browser gets
                // the full path list and the tapped index, e.g. tapping row 2 of 3 sends position
                // 2 and all three paths.
                if(list.size() == 1){
                    String path = object.getString("path").toString();
                    bundle.putString("image_type","image_photo");
                    bundle.putString("path",path);
                }else {
                    bundle.putString("image_type","image_album");
                    bundle.putInt("position",i);
                    // The cast holds because pathlist is an ArrayList, which is Serializable.
                    bundle.putSerializable("images", (Serializable) pathlist);
                }
                startActivity(ImageBrowserActivity.class,"图片浏览", bundle);
            }
        });
    }

    /**
     * Holder for one image row; only pic is used, and its click hooks do nothing because taps are
     * handled by the listener set in onBindData.
     */
    class MyViewHolder extends BaseViewHolder {
        private ImageView pic;

        public MyViewHolder(View itemView) {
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
