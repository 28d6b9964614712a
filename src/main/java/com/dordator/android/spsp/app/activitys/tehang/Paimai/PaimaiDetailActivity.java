/*
 * Shows the details of one record, fetched by its id, together with its images. init reads the id
 * and a type from the intent extras and binds an empty image array to the grid. It then calls
 * getData, which posts the id, fills the text views from the response object and appends the
 * response's imageList to that same array. onBindData draws each image and, on tap, opens
 * ImageBrowserActivity with either the single path or every path plus the tapped position. The
 * type changes only the label shown above the item name.
 */
package com.dordator.android.spsp.app.activitys.tehang.Paimai;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.activitys.Comm.ImageBrowserActivity;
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

@ContentView(R.layout.activity_paimai_detail)
public class PaimaiDetailActivity extends BaseTackPhotoActivity implements UITableViewDelegate {

    /**
     * Copied from the "type" extra. Only "paimai" and "diandang" change the item label; any other
     * value keeps the layout's text.
     */
    private  String type;
    private String id;
    /**
     * Set to 2 for "paimai" and 1 for "diandang". It stays 0 when the type matches neither or is
     * absent.
     */
    private  int ispaimai;
    /**
     * Backs the image grid. It is created empty in init and filled by the one getData response, so
     * it is never null when rows are bound.
     */
    private JSONArray picList;

    @ViewInject(R.id.paimai_detail_userphone)
    private TextView paimai_detail_userphone;

    @ViewInject(R.id.flagmemo)
    private TextView flagmemo;

    @ViewInject(R.id.gridView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.paimai_detail_source)
    private TextView paimai_detail_source;
    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;
    @ViewInject(R.id.ll_person)
    private LinearLayout ll_person;

    @ViewInject(R.id.paimai_detail_companyname)
    private TextView paimai_detail_companyname;

    @ViewInject(R.id.paimai_detail_code)
    private TextView paimai_detail_code;

    @ViewInject(R.id.paimai_detail_username)
    private TextView paimai_detail_username;
    @ViewInject(R.id.paimai_detail_userid)
    private TextView paimai_detail_userid;
    @ViewInject(R.id.paimai_detail_wup)//标的物品
    private TextView paimai_detail_wup;
    @ViewInject(R.id.paimai_detail_wuping)//标的物品品名
    private TextView paimai_detail_wuping;
    @ViewInject(R.id.paimai_detail_wupdesc)//描述
    private TextView paimai_detail_wupdesc;
    @ViewInject(R.id.linKY)
    private LinearLayout linKY;
    @ViewInject(R.id.keyi)
    private TextView keyi;


    /**
     * Relative paths of every entry in picList. The list is rebuilt on each bind, and the click
     * listener reads this field when it opens the image browser.
     */
    private List<String> pathlist;

    @Override
    protected void init() {
        // Without extras, id and type stay null. The request is then posted with no id.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            type = bundle.getString("type");
            if (!StringUtils.isEmpty(type)) {
                if(type.equals("paimai")){
                    paimai_detail_wup.setText("标的物品");//标的物品
                    ispaimai=2;
                }
                else if(type.equals("diandang")){
                    paimai_detail_wup.setText("典当物品");//典当物品
                    ispaimai=1;
                }
            }
        }


        // The array is bound before the request, so the grid starts empty. success appends into
        // this same instance and binds it again.
        picList = new JSONArray();
        recyclerView.setDataSource(picList);
        // A grid layout manager created with the argument 1.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this,
                1));

        recyclerView.setDelegate(this);




        // Runs after the grid and delegate are set up, because success writes into picList and
        // into the injected views.
        getData();
    }


    private void getData() {

        EGRequestParams params = new EGRequestParams();

        // An empty or missing id is left out of the body rather than sent as an empty value.
        if (!StringUtils.isEmpty(id)) {
            params.addBodyParameter("id", id);
        }

        HttpUtil.post(this, UrlConfig.PAIMAI_TEHANG_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {

                com.alibaba.fastjson.JSONObject jsonObject=JSON.parseObject(str);
                String sourcetype=jsonObject.getString("source");
                paimai_detail_source.setText(jsonObject.getString("sourceStr"));
                // A source of "1" reveals the company block with the enterprise name and
                // registration number. A source of "2" reveals the person block with the name and
                // ID number. Any other value leaves both blocks as the layout set them.
                if(!StringUtils.isEmpty(sourcetype)) {
                    if (sourcetype.equals("1")) {
                        ll_company.setVisibility(View.VISIBLE);
                        paimai_detail_companyname.setText(Helper.value(jsonObject.getString("enterpriseName"), ""));
                        paimai_detail_code.setText(Helper.value(jsonObject.getString("regNum"), ""));
                    } else if (sourcetype.equals("2")) {
                        ll_person.setVisibility(View.VISIBLE);
                        paimai_detail_username.setText(Helper.value(jsonObject.getString("name"), ""));
                        paimai_detail_userid.setText(Helper.value(jsonObject.getString("idNo"), ""));
                    }
                }
                paimai_detail_userphone.setText(Helper.value(jsonObject.getString("tel"), ""));
                paimai_detail_wuping.setText(Helper.value(jsonObject.getString("goodsName"), ""));
                paimai_detail_wupdesc.setText(Helper.value(jsonObject.getString("description")));

                // An isSuspicious of "1" shows the suspicious row and "2" hides it; the remarks
                // text is written in both cases. Any other value changes neither the row nor the
                // remarks.
                String isSuspicious=  jsonObject.getString("isSuspicious");
                keyi.setText(Helper.value(jsonObject.getString("isSuspiciousStr")));
                if("1".equals(isSuspicious)){
                    linKY.setVisibility(View.VISIBLE);
                    flagmemo.setText(Helper.value(jsonObject.getString("suspiciousRemarks")));
                }else if("2".equals(isSuspicious)){
                    linKY.setVisibility(View.GONE);
                    flagmemo.setText(Helper.value(jsonObject.getString("suspiciousRemarks")));
                }

                //picurl
                com.alibaba.fastjson.JSONArray array=jsonObject.getJSONArray("imageList");
                // A missing imageList leaves the grid empty. The entries are appended rather than
                // replacing, because picList receives only this one response.
                if(array!=null){
                    picList.addAll(array);
                    recyclerView.setDataSource(picList);
                }

            }

            @Override
            public void complete(String str) {

            }
        });


    }


    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates item_log_detail, whose pic view shows one image.
        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new MyHolder(view);
    }


    @Override
    public void onBindData(BaseViewHolder holder1, int position) {

        MyHolder holder = (MyHolder) holder1;
        final com.alibaba.fastjson.JSONObject object = (com.alibaba.fastjson.JSONObject) picList.get(position);
        final int i = position;
        // Every path is collected, not just this row's, because the album view needs the whole
        // list. With 3 images, each bind yields the same 3-entry list.
        pathlist = new ArrayList<String>();
        for (int j=0;j<picList.size();j++){
            com.alibaba.fastjson.JSONObject jsonObject =(com.alibaba.fastjson.JSONObject) picList.get(j);
            pathlist.add(jsonObject.getString("path"));
        }
        // Stored paths are relative. The thumbnail prepends BASE_IMAGE_URL, while the image
        // browser receives the raw paths.
        ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // With exactly one image, the browser gets that path as "image_photo". With more,
                // it gets "image_album", the tapped position i and the full path list. For
                // example, tapping the second of three images sends position 1.
                if(picList.size() == 1){
                    String path = object.getString("path").toString();
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path",path);
                }else {
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", i);
                    bundle.putSerializable("images",(Serializable) pathlist);
                }
                startActivity(ImageBrowserActivity.class,"图片浏览",bundle);
            }


        });

    }

    /**
     * Holds the single image view of a row. Its own click and long-click handlers do nothing,
     * since taps are handled by the listener set in onBindData.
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
