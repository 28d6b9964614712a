/*
 * Shows the details of one employee who has left, fetched by the id passed in the launching
 * intent. init reads the id, attaches an empty image list to a one-column grid and calls getData.
 * The POST response fills the text views and replaces the list with the record's imageList. The
 * grid then renders that list through getItemViewHolder and onBindData. Tapping an image opens
 * ImageBrowserActivity with either that single path or all paths plus the tapped position.
 */
package com.dordator.android.spsp.app.activitys.tehang.enterpriseemployment;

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
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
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
 * 离职员工详情
 */
@ContentView(R.layout.outerprise_employment_detail)
public class LiZhiDetailActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.companyname)
    private TextView companyname;

    @ViewInject(R.id.NAME)
    private TextView name;

    @ViewInject(R.id.IDNO)
    private TextView idno;

    @ViewInject(R.id.phone)
    private TextView phone;

    @ViewInject(R.id.CheckInLongTime)
    private TextView CheckInLongTime;

    @ViewInject(R.id.CheckOutLongTime)
    private TextView CheckOutLongTime;

    @ViewInject(R.id.employdetail_address)
    private TextView employdetail_address;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    /**
     * Image records from the response, each a JSON object with a path field. It starts empty and
     * is replaced rather than appended to when the detail arrives, so onBindData reads the array
     * that was last handed to the grid.
     */
    JSONArray list;
    /**
     * Record id taken from the intent extras. It stays null if the activity was started without
     * extras, and is sent to the server as it is.
     */
    String id;
    /**
     * Paths of every image in list, rebuilt on each bind and handed to the image browser as its
     * album.
     */
    private List<String> pathlist;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        list = new JSONArray();
        recyclerView.setDataSource(list);
        recyclerView.setDelegate(this);
        // A single column, so the images are stacked one per row.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        getData();
    }

    void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);

        HttpUtil.post(this, UrlConfig.EMPLOYEXIT_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                JSONObject object = JSON.parseObject(s);
                // Missing text fields fall back to an empty string through Helper.value, so the
                // views are cleared instead of showing null.
                companyname.setText(Helper.value(object.getString("enterpriseName"), ""));
                name.setText(Helper.value(object.getString("name"), ""));
                idno.setText(Helper.value(object.getString("idNo"), ""));
                phone.setText(Helper.value(object.getString("tel"), ""));
                // getLongValue yields 0 when entryTime is absent, so a missing time leaves the
                // view at its layout text instead of showing the epoch date; leaveTime below is
                // handled the same way.
                if (object.getLongValue("entryTime") != 0) {
                    String rzsj = TimerHelper.getFromatDate("yyyy-MM-dd", object.getLongValue("entryTime"));
                    CheckInLongTime.setText(rzsj);
                }

                if (object.getLongValue("leaveTime") != 0) {
                    String lzsj = TimerHelper.getFromatDate("yyyy-MM-dd", object.getLongValue("leaveTime"));
                    CheckOutLongTime.setText(lzsj);
                }

                String address = object.getString("livingAddressDetail");
                // Only a non-empty address overwrites the view.
                if (!StringUtils.isEmpty(address)) {
                    employdetail_address.setText(Helper.value(address));
                }
                // Reassigning the field and the data source together keeps the grid and onBindData
                // pointing at the same array.
                list = object.getJSONArray("imageList");
                recyclerView.setDataSource(list);
            }

            @Override
            public void complete(String s) {

            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, final int position) {
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        final JSONObject object = (JSONObject) list.get(position);


        // Collects the path of every element, not just this one, so the album has the grid's
        // order. For three images pathlist holds three paths, and a tap at position 1 opens the
        // second.
        pathlist = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            JSONObject object1 = (JSONObject) list.get(j);
            pathlist.add(object1.getString("path"));
        }
        ImageUtil.ShowIamge(myViewHolder.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // A single image opens as a lone photo by path; any larger list opens as an album
                // at the tapped index.
                if (list.size() == 1) {
                    String str = object.getString("path").toString();
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", str);
                } else {
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", position);
                    bundle.putSerializable("images", (Serializable) pathlist);
                }
                startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
            }
        });

    }

    class MyViewHolder extends BaseViewHolder {
        private ImageView pic;

        public MyViewHolder(View itemView) {
            super(itemView);
            // pic is looked up once here and reused by onBindData each time this holder is bound.
            pic = (ImageView) itemView.findViewById(R.id.pic);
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
