/*
 * Shows the detail of one visitor registration: init reads the "id" and "flag" extras, wires two
 * single-column picture grids, then calls getData. getData posts the id and, on success, fills the
 * text rows from the returned JSON object. The success handler reads flag, so flag must be set
 * before the request goes out. When flag is 1, three extra rows are made visible. Tapping a
 * picture opens ImageBrowserActivity, either as a single photo or as an album of that grid's
 * paths.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.VisitorRegistration;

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

@ContentView(R.layout.activity_visitor_registration_detail)
public class VisitorRegistrationDetailActivity extends BaseAppActivity {

    /**
     * Data sources of the two grids, ID documents first and on-site photos second; each item's
     * "path" string is appended to UrlConfig.BASE_IMAGE_URL for display.
     */
    private JSONArray picList;
    private JSONArray picList1;

    /**
     * Path lists handed to the image browser in album mode, one per grid so each browser shows
     * only its own grid's pictures.
     */
    private List<String> pathlist;
    private List<String> pathlist1;

    /**
     * Registration id from the "id" extra, sent as the "id" body parameter in getData.
     */
    private String mID;

    /**
     * A value of 1, which the list screen always passes, reveals the school and reporting rows;
     * any other value, including the 0 that getInt returns when the extra is absent, leaves them
     * as the layout has them.
     */
    private int flag;

    @ViewInject(R.id.detail_visitorregistration_time)
    private TextView detail_visitorregistration_time;    //申请时间
    @ViewInject(R.id.detail_visitorregistration_remark)
    private TextView detail_visitorregistration_remark;  //备注
    @ViewInject(R.id.detail_visitorregistration_because)
    private TextView detail_visitorregistration_because; //事由
    @ViewInject(R.id.detail_visitorregistration_phone)
    private TextView detail_visitorregistration_phone;   //电话
    @ViewInject(R.id.detail_visitorregistration_ID)
    private TextView detail_visitorregistration_ID;      //身份证
    @ViewInject(R.id.detail_visitorregistration_name)
    private TextView detail_visitorregistration_name;    //姓名
    @ViewInject(R.id.detail_visitorregistration_sex)
    private TextView detail_visitorregistration_sex;     //性别
    @ViewInject(R.id.detail_visitorregistration_school)
    private TextView detail_visitorregistration_school;     //中转学校
    @ViewInject(R.id.detail_visitorregistration_shangbao_name)
    private TextView detail_visitorregistration_shangbao_name;     //上报校园名称
    @ViewInject(R.id.detail_visitorregistration_shangbao_time)
    private TextView detail_visitorregistration_shangbao_time;     //上报时间

    /**
     * These containers are only ever switched to VISIBLE, and only when flag is 1.
     */
    @ViewInject(R.id.layout_school)
    private LinearLayout layout_school;
    @ViewInject(R.id.layout_name)
    private LinearLayout layout_name;
    @ViewInject(R.id.layout_time)
    private LinearLayout layout_time;

    @ViewInject(R.id.visitorregistration_ID_View)
    private RecyclerView visitorregistration_ID_View;    //用户上传身份证或户口本信息
     @ViewInject(R.id.visitorregistration_xianchang_View)
    private RecyclerView visitorregistration_xianchang_View;    //现场照片

    /**
     * Holder shared by both grids, holding the single ImageView of item_log_detail; its own click
     * handlers do nothing because taps are handled by a listener set on itemView in onBindData.
     */
    public class MyHolder extends BaseViewHolder  {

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

    /**
     * Extras are read first because the grids and getData depend on them, and the request is sent
     * last so both grids are configured before any data arrives.
     */
    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");
            flag = bundle.getInt("flag");
        }
        //放置用户上传的身份证或户口本信息
        visitorregistration_ID_View.setDataSource(picList);
        // Span count 1 gives one picture per row.
        visitorregistration_ID_View.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        visitorregistration_ID_View.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                // Inflated with a null parent and attachToRoot false, so the RecyclerView attaches
                // the row itself.
                View view = LayoutInflater.from(VisitorRegistrationDetailActivity.this).inflate(R.layout.item_log_detail, null, false);
                return new MyHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, int position) {
                MyHolder myholder = (MyHolder) hoderView;
                final JSONObject object = (JSONObject) picList.get(position);
                // Rebuilt from every entry on each bind, so the list a tap sends is always the
                // whole grid in order, whichever row was bound last.
                pathlist = new ArrayList<>();
                for (int i = 0; i < picList.size(); i++) {
                    JSONObject object1 = (JSONObject) picList.get(i);
                    pathlist.add(object1.getString("path"));
                }
                ImageUtil.ShowIamge(myholder.pic,UrlConfig.BASE_IMAGE_URL+ object.getString("path"));
                // Position is captured as a final copy so the click listener can use it.
                final int pos = position;
                myholder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // One picture opens photo mode with its path; otherwise album mode opens
                        // at the tapped index, e.g. tapping the second of three sends position 1
                        // and all three paths.
                        if (picList.size() == 1) {
                            String path = object.getString("path").toString();
                            bundle.putString("image_type", "image_photo");
                            bundle.putString("path", path);
                        } else {
                            bundle.putString("image_type", "image_album");
                            bundle.putInt("position", pos);
                            bundle.putSerializable("images", (Serializable) pathlist);
                        }
                        startActivity(ImageBrowserActivity.class, "图片浏览", bundle);

                    }
                });
            }
        });
         //放置现场照片
        visitorregistration_xianchang_View.setDataSource(picList1);
        // Mirrors the first grid, using picList1 and pathlist1 instead.
        visitorregistration_xianchang_View.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        visitorregistration_xianchang_View.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(VisitorRegistrationDetailActivity.this).inflate(R.layout.item_log_detail, null, false);
                return new MyHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, int position) {
                MyHolder myholder = (MyHolder) hoderView;
                // Reads from picList1, so this grid's taps never mix in the ID document pictures.
                final JSONObject object = (JSONObject) picList1.get(position);
                pathlist1 = new ArrayList<>();
                for (int i = 0; i < picList1.size(); i++) {
                    JSONObject object1 = (JSONObject) picList1.get(i);
                    pathlist1.add(object1.getString("path"));
                }
                ImageUtil.ShowIamge(myholder.pic,UrlConfig.BASE_IMAGE_URL+ object.getString("path"));
                final int pos = position;
                myholder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Same single-photo versus album choice as the first grid, counted over
                        // picList1 only.
                        if (picList1.size() == 1) {
                            String path = object.getString("path").toString();
                            bundle.putString("image_type", "image_photo");
                            bundle.putString("path", path);
                        } else {
                            bundle.putString("image_type", "image_album");
                            bundle.putInt("position", pos);
                            bundle.putSerializable("images", (Serializable) pathlist1);
                        }
                        startActivity(ImageBrowserActivity.class, "图片浏览", bundle);

                    }
                });
            }
        });
        // mID may be null here when the activity started without extras.
        getData(mID);
    }

    /**
     * Posts the id to UrlConfig.VERIFICATION_YZM through HttpUtil.post; the success callback
     * parses the body as one JSON object and writes each text row from it.
     */
    private void getData(String ID) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", ID);

        HttpUtil.post(this, UrlConfig.VERIFICATION_YZM, params, new HttpUtil.Ok() {
            @Override
            public void success(String jsonMsg) {
                JSONObject object = JSON.parseObject(jsonMsg);
                // Only this branch touches the school and reporting rows, so with any other flag
                // they keep their layout state.
                if(flag ==1){
                    layout_school.setVisibility(View.VISIBLE);
                    detail_visitorregistration_school.setText(Helper.value(object.getString(""),""));//中转校园

                    layout_name.setVisibility(View.VISIBLE);
                    detail_visitorregistration_shangbao_name.setText(Helper.value(object.getString(""),""));//上报校园名称

                    layout_time.setVisibility(View.VISIBLE);
                    // getLongValue yields 0 for a missing or null key, so the check below skips
                    // formatting and the row keeps its layout text.
                    long yjcs_date = object.getLongValue("");//上报时间
                    if (yjcs_date > 0) {
                        // Formatted as date plus 24-hour time to the second.
                        detail_visitorregistration_shangbao_time .setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", yjcs_date));
                    }
                }

                detail_visitorregistration_name.setText(Helper.value(object.getString(""),""));//姓名
                detail_visitorregistration_sex.setText(Helper.value(object.getString(""),""));//性别
                detail_visitorregistration_ID.setText(Helper.value(object.getString(""),""));//身份证
                detail_visitorregistration_phone.setText(Helper.value(object.getString(""),""));//电话
                detail_visitorregistration_because.setText(Helper.value(object.getString(""),""));//事由
                detail_visitorregistration_remark.setText(Helper.value(object.getString(""),""));//备注

                // The application time follows the same rule: a value of 0 or less leaves the row
                // unchanged.
                long date = object.getLongValue("");//申请时间
                if (date > 0) {
                    detail_visitorregistration_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", date));
                }

            }

            // Nothing runs on completion; all view updates happen in success.
            @Override
            public void complete(String jsonMesg) {

            }

        });
    }
}
