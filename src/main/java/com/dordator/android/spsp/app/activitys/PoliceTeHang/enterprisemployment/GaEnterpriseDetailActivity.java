/*
 * Shows one employee record of an enterprise. init reads the "id" extra, getData posts it to the
 * detail endpoint, and the success callback fills the text views and replaces the image list
 * behind the one-column recycler. Each bound image cell shows its picture and, on click, opens
 * ImageBrowserActivity with either the single path or all paths plus the tapped position. The list
 * field is shared by the adapter callbacks and the network callback, so the recycler is handed the
 * new array each time list is reassigned.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.enterprisemployment;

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

@ContentView(R.layout.ga_enterprise_employment_detail)
public class GaEnterpriseDetailActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.detail_person)
    private TextView detail_person;
    @ViewInject(R.id.detail_company)
    private TextView detail_company;
    @ViewInject(R.id.detail_time)
    private TextView detail_time;
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.idno)
    private TextView idno;
    @ViewInject(R.id.phone)
    private TextView phone;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.in_time)
    private TextView in_time;
    @ViewInject(R.id.out_time)
    private TextView out_time;
    @ViewInject(R.id.employdetail_address)
    private TextView employdetail_address ;
    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;
    /**
     * Record id taken from the launching intent's extras and sent as the "id" body parameter.
     */
    private String id;
    /**
     * Image entries, each a JSON object with a "path", backing the recycler; empty until the
     * response's imageList replaces it.
     */
    private JSONArray list;
    /**
     * Full-size paths handed to the image browser in album mode, in the same order as list.
     */
    private List<String> pathlist;
    @Override
    protected void init() {
        ll_company.setVisibility(View.VISIBLE);
        list=new JSONArray();
        // The empty array is bound first so the recycler has a data source before the response
        // arrives.
        recyclerView.setDataSource(list);
        // A grid with span 1 lays the images out one per row.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        Bundle bundle=this.getIntent().getExtras();
        // Without extras there is no id and no request is made, so the screen keeps its layout
        // defaults.
        if (bundle != null) {
            id=bundle.getString("id");
            getData();
        }
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        final JSONObject object=(JSONObject)list.get(position);
        // Rebuilt from every entry on each bind, so when a click fires it holds all paths in list
        // order and matches the position index.
        pathlist=new ArrayList<>();
        for(int i=0;i<list.size();i++)
        {
            JSONObject item=(JSONObject)list.get(i);
            pathlist.add(item.getString("path"));
        }
        ImageUtil.ShowIamge(holder.pic,UrlConfig.BASE_IMAGE_URL+object.getString("path"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // One image opens as a single photo by path; more open as an album at the tapped
                // index, e.g. tapping the third of five sends position 2 with all five paths.
                if (list.size()==1) {
                    String path = object.getString("path").toString();
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", path);
                }
                else {
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", position);
                    bundle.putSerializable("images", (Serializable) pathlist);
                }
                startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
            }
        });

    }
    private void getData(){
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("id",id);
        HttpUtil.post(this, UrlConfig.GA_ENTERPRISE_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                JSONObject object = JSON.parseObject(s);
                detail_person.setText(Helper.value(object.getString("realName")));
                detail_company.setText(Helper.value(object.getString("enterpriseName")));
                // getLongValue gives 0 for an absent key, so a missing time leaves the view as it
                // was instead of formatting 0.
                long createTime = object.getLongValue("createTime");
                if (createTime != 0)
                    detail_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", createTime));
                name.setText(Helper.value(object.getString("name"), ""));
                idno.setText(Helper.value(object.getString("idNo"), ""));
                phone.setText(Helper.value(object.getString("tel"), ""));
                long InTime = object.getLongValue("entryTime");
                if (InTime != 0)
                    in_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", InTime));
                long OutTime = object.getLongValue("leaveTime");
                if (OutTime != 0)
                    out_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", OutTime));
                String address=object.getString("livingAddressDetail");
                if (!StringUtils.isEmpty(address)) {
                    employdetail_address.setText(Helper.value(address));
                }
                // Reassigning list means the recycler must be pointed at the new array, and
                // onBindData reads this same field.
                list=object.getJSONArray("imageList");
                recyclerView.setDataSource(list);
            }

            @Override
            public void complete(String s) {

            }
        });

    }
    /**
     * Looks up the row's image view once per inflated row so binding only loads the picture.
     */
    private class MyViewHolder extends BaseViewHolder {
        private ImageView pic;

        public MyViewHolder(View itemView) {
            super(itemView);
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
