/*
 * Shows one used-phone record, fetched by the "id" extra, together with its photos. init binds an
 * empty JSONArray to a one-column image grid and then posts the id. On success, upDateView fills
 * the text views and replaces the array's contents with the response's imageList. The activity is
 * also the grid's delegate: it builds each MyHolder and binds its image. Tapping an image opens
 * the image browser with either the single path or every path plus the tapped position.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.usedPhonePolice;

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

@ContentView(R.layout.activity_usedphoto_policedetail)
public class usedphone_policeDetail extends BaseTackPhotoActivity implements UITableViewDelegate {
    @ViewInject(R.id.detail_person)
    private TextView detail_person;

    @ViewInject(R.id.detail_company)
    private TextView detail_company;
    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;
    @ViewInject(R.id.detail_time)
    private TextView detail_time;
    @ViewInject(R.id.deatil_policeusedp_type)
    private TextView deatil_usedp_type;
    @ViewInject(R.id.deatil_poliveusedp_photonum)
    private TextView deatil_usedp_photonum;
    @ViewInject(R.id.deatil_policeusedp_name)
    private TextView deatil_usedp_name;
    @ViewInject(R.id.deatil_policeusedp_phone)
    private TextView deatil_usedp_phone;
    @ViewInject(R.id.deatil_policeuesdp_ID)
    private TextView deatil_uesdp_ID;
    @ViewInject(R.id.deatil_policeusedp_description)
    private TextView deatil_usedp_description;
    @ViewInject(R.id.deatil_police_usedp_tixing)
    private TextView deatil_tixing;
    /**
     * Row holding the suspicious remarks. It is shown only when isSuspicious is "1" and hidden
     * when it is "2".
     */
    @ViewInject(R.id.layout46)
    private LinearLayout layout36;
//图片
@ViewInject(R.id.detail_policeusedp_CRecyclerView)
   private RecyclerView recyclerView;
    /**
     * Backing data for the image grid and the source of every "path" value. Each detail response
     * clears and refills it.
     */
    private JSONArray list;
    /**
     * Read from the intent extras; it stays null when the activity starts without extras and is
     * still posted as the "id" body parameter.
     */
    private String id;
    /**
     * Rebuilt on every bind. Click listeners read this field when the click happens, not when they
     * were created.
     */
    private List<String> pathlist;
    private LinearLayout ll_shcompany;
    @Override
    protected void init() {
        // The company row is made visible no matter what the record contains.
        ll_company.setVisibility(View.VISIBLE);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        list = new JSONArray();
        recyclerView.setDataSource(list);
        recyclerView.setDelegate(this);
        // A span count of 1 stacks the images one per row.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        // Sent only after the grid is bound to the list, so the response can refill the same array
        // the grid already shows.
        getData();
        }
//详情
        private void getData(){
            EGRequestParams params=new EGRequestParams();
            params.addBodyParameter("id", id);
            // Only success touches the views. complete is empty, so a failed request leaves every
            // view as the layout defines it.
            HttpUtil.post(this, UrlConfig.POLICE_thUsedMobileDETAIL, params, new HttpUtil.Ok() {
                @Override
                public void success(String msg) {
                        JSONObject data=JSON.parseObject(msg);
                    upDateView(data);
                    }

                @Override
                public void complete(String msg) {
                    }
            });
        }
        /**
         * Only realName and enterpriseName go through Helper.value; the other fields are set from
         * the raw strings.
         */
        private void upDateView(JSONObject data){
            detail_person.setText(Helper.value(data.getString("realName")));
            detail_company.setText(Helper.value(data.getString("enterpriseName")));
            long time=data.getLongValue("createTime");
            // fastjson's getLongValue yields 0 for a missing key, so a record without createTime
            // leaves the time view unchanged.
            if (time!=0) {
                detail_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
            }
            deatil_uesdp_ID.setText(data.getString("sellerId"));
            deatil_usedp_name.setText(data.getString("sellerName"));
            deatil_usedp_phone.setText(data.getString("sellerTel"));
            deatil_usedp_photonum.setText(data.getString("serialNumber"));
            deatil_usedp_type.setText(data.getString("modelType"));
            deatil_usedp_description.setText(data.getString("suspiciousRemarks"));
        String tixing=data.getString("isSuspicious");
        // "1" shows 是 and reveals the remarks row, and "2" shows 否 and hides it. Any other value
        // leaves both views as they were.
        if (tixing.equals("1")){
            deatil_tixing.setText("是");
            layout36.setVisibility(View.VISIBLE);
            String beizhu=data.getString("suspiciousRemarks");
            if (!StringUtils.isEmpty(beizhu)) {       //不为空时
                deatil_usedp_description.setText(beizhu);
            }

            }else if (tixing.equals("2")){
            deatil_tixing.setText("否");
            layout36.setVisibility(View.GONE);

        }
        // The old images are removed before the new ones are appended. setDataSource runs again
        // only when at least one image arrived.
        list.clear();
            list.addAll(data.getJSONArray("imageList"));
            if (list!=null&&list.size()>0){
            recyclerView.setDataSource(list);
        }


        }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new usedphone_policeDetail.MyHolder(v);
    }

    @Override
    public void onBindData(BaseViewHolder holder, final int position) {
        final usedphone_policeDetail.MyHolder hold = (usedphone_policeDetail.MyHolder) holder;
        // For display the stored path is prefixed with BASE_IMAGE_URL, but the browser receives
        // the raw path.
        final JSONObject object = (JSONObject) list.get(position);
        // Every stored path is collected in list order. With three images, pathlist holds three
        // entries and index 1 is the second image.
        pathlist=new ArrayList<>();
        for (int i = 0; i <list.size() ; i++) {
            JSONObject data=(JSONObject)list.get(i);
            String path=data.getString("path");
            pathlist.add(path);
        }
        ImageUtil.ShowIamge(hold.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));

        hold.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // With one image the browser gets image_photo and that single path. Otherwise it
                // gets image_album, the whole list and the adapter position, so tapping the second
                // of three passes position 1.
                if (list.size() == 1) {
                    String imgpath= object.getString("path").toString();
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", imgpath);
                } else {
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", position);
                    bundle.putSerializable("images", (Serializable) pathlist);
                }
                startActivity(ImageBrowserActivity.class, "图片浏览", bundle);


            }
        });

    }
            /**
             * Only resolves the image view. Its own click handlers do nothing because onBindData
             * puts the listener on itemView.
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
