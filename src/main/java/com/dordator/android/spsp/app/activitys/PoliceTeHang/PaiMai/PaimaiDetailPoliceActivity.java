/*
 * Shows one record fetched by the "id" extra. init sets the goods label from the "type1" extra,
 * prepares an empty image list and calls getData once. getData posts the id to
 * PAIMAI_TEHANG_DETAIL and fills the text views from the returned object. It shows the company or
 * the person block depending on "source", and shows the suspicious-remark row when isSuspicious is
 * "1". The response's imageList is appended to picList, which feeds a one-column grid, and tapping
 * an image opens ImageBrowserActivity in single-photo or album mode.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.PaiMai;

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

@ContentView(R.layout.activity_paimai_detail)
public class PaimaiDetailPoliceActivity extends BaseTackPhotoActivity  implements  UITableViewDelegate{
    /**
     * When null or empty, the request is sent with no id parameter.
     */
    private String id;
    private String type;
    private int ispaimai;

    @ViewInject(R.id.detail_person)
    private TextView detail_person;
    @ViewInject(R.id.detail_company)
    private TextView detail_company;
    @ViewInject(R.id.detail_time)
    private TextView detail_time;

    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;

    @ViewInject(R.id.ll_person)
    private LinearLayout ll_person;

    @ViewInject(R.id.ll_paimaicompany)
    private LinearLayout ll_paimaicompany;

    @ViewInject(R.id.paimai_detail_code)
    private TextView paimai_detail_code;
    @ViewInject(R.id.paimai_detail_companyname)
    private TextView paimai_detail_companyname;
    @ViewInject(R.id.paimai_detail_source)
    private TextView paimai_detail_source;

    @ViewInject(R.id.paimai_detail_userid)
    private TextView paimai_detail_userid;
    @ViewInject(R.id.paimai_detail_username)
    private TextView paimai_detail_username;
    @ViewInject(R.id.paimai_detail_userphone)
    private TextView paimai_detail_userphone;

    @ViewInject(R.id.paimai_detail_wup)
    private TextView paimai_detail_wup;
    @ViewInject(R.id.paimai_detail_wuping)
    private TextView paimai_detail_wuping;
    @ViewInject(R.id.paimai_detail_wupdesc)
    private TextView paimai_detail_wupdesc;

    @ViewInject(R.id.keyi)
    private TextView keyi;
    @ViewInject(R.id.flagmemo)
    private TextView flagmemo;
    @ViewInject(R.id.linKY)
    private LinearLayout linKY;


    @ViewInject(R.id.gridView)
    private RecyclerView recyclerView;
    private JSONArray picList;
    private List<String> pathlist;

    @Override
    protected void init() {

        // The company section is made visible unconditionally. The inner ll_company and ll_person
        // blocks are switched on only from the response.
        ll_paimaicompany.setVisibility(View.VISIBLE);
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            id=bundle.getString("id");
            type=bundle.getString("type1");

            // Only "2" and "1" change the label. Any other value, or a missing extra, leaves the
            // layout's text in place.
            if(!StringUtils.isEmpty(type)){
                if(type.equals("2")){
                    paimai_detail_wup.setText("标的物品:");
                    ispaimai=2;
                }else if(type.equals("1")){
                    paimai_detail_wup.setText("典当物品:");
                    ispaimai=1;
                }
            }
        }

        // Must exist before getData runs, because the success callback appends to this instance
        // rather than replacing it.
        picList=new JSONArray();
         recyclerView.setDataSource(picList);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this,1));
        recyclerView.setDelegate(this);

        getData();
    }

    private void getData(){
        EGRequestParams params=new EGRequestParams();
        if(!StringUtils.isEmpty(id)){
            params.addBodyParameter("id",id);
        }


        HttpUtil.post(this, UrlConfig.PAIMAI_TEHANG_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject object=JSON.parseObject(str);
                detail_person.setText(Helper.value(object.getString("realName")));
                detail_company.setText(Helper.value(object.getString("enterpriseAuthName")));
                // fastjson's getLongValue yields 0 for a missing key, so an absent createTime
                // leaves the time field as laid out. A present value is formatted with the pattern
                // shown, such as "yyyy-MM-dd HH:mm:ss".
                long d=object.getLongValue("createTime");
                if(d!=0){
                    detail_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",d));
                }

                String sourcetype=object.getString("source");//来源 1 企业  2  个人
                if("1".equals(sourcetype)){
                    paimai_detail_source.setText("单位");
                }else if("2".equals(sourcetype)){
                    paimai_detail_source.setText("个人");
                }


                // Only "1" or "2" makes a block visible. Other values leave both ll_company and
                // ll_person at their layout visibility.
                if(!StringUtils.isEmpty(sourcetype)){//1 企业
                    if(sourcetype.equals("1")){
                        ll_company.setVisibility(View.VISIBLE);
                        paimai_detail_companyname.setText(Helper.value(object.getString("enterpriseName"),""));
                        paimai_detail_code.setText(Helper.value(object.getString("regNum"),""));
                    }else if(sourcetype.equals("2")){
                        ll_person.setVisibility(View.VISIBLE);
                        paimai_detail_username.setText(Helper.value(object.getString("name"),""));
                        paimai_detail_userid.setText(Helper.value(object.getString("idNo"),""));
                    }
                }

                 paimai_detail_userphone.setText(Helper.value(object.getString("tel"),""));//手机号
                 paimai_detail_wuping.setText(Helper.value(object.getString("goodsName"),""));

                // This uses the one-argument Helper.value overload, unlike the neighbouring fields
                // that pass an explicit "" default.
                paimai_detail_wupdesc.setText(Helper.value(object.getString("description")) );//物品描述

                 String isSuspicious=object.getString("isSuspicious");//是否可疑  1:可疑  2:不可疑
                 if("1".equals(isSuspicious)){
                     keyi.setText("可疑");
                     // The remark row is made visible only for suspicious records. For "2", only
                     // the label text changes.
                     linKY.setVisibility(View.VISIBLE);
                     flagmemo.setText(Helper.value(object.getString("suspiciousRemarks")));
                 }else if("2".equals(isSuspicious)){
                     keyi.setText("不可疑");
                 }


                JSONArray list1=object.getJSONArray("imageList");
                if(list1!=null){
                    // Appends to the list created in init. getData is called only from init, so
                    // the images are added once.
                    picList.addAll(list1);
                    recyclerView.setDataSource(picList);
                }
            }

            @Override
            public void complete(String str) {

            }
        });

    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(this).inflate(R.layout.item_log_detail,null,false);
        MyHolder holder=new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int i) {
        final MyHolder holder= (MyHolder) baseViewHolder;
        final JSONObject object= (JSONObject) picList.get(i);

        // Rebuilt on every bind from all items in order, so index i in this list matches the
        // tapped item's position in the album.
        pathlist=new ArrayList<>();
        for(int j=0;j<picList.size();j++){
            JSONObject object1= (JSONObject) picList.get(j);
            pathlist.add(object1.getString("path"));
        }

        // The server gives relative paths, and BASE_IMAGE_URL is prefixed only for loading the
        // thumbnail.
        ImageUtil.ShowIamge(holder.pic,UrlConfig.BASE_IMAGE_URL+object.getString("path"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // With exactly one image, the browser gets photo mode and that relative path.
                // Otherwise it gets album mode, the start index i and the whole pathlist, which
                // ArrayList makes serializable.
                if(picList.size()==1){
                    String str=object.getString("path").toString();
                    bundle.putString("image_type","image_photo");
                    bundle.putString("path",str);

                }else{
                    bundle.putString("image_type","image_album");
                    bundle.putInt("position",i);
                    bundle.putSerializable("images", (Serializable) pathlist);
                }
                startActivity(ImageBrowserActivity.class,"图片浏览",bundle);
            }
        });
    }
    /**
     * Holds the single image view of one grid cell. Its click handlers do nothing, because taps
     * are handled in onBindData.
     */
    class MyHolder extends BaseViewHolder{
        private ImageView pic;

        public MyHolder(View itemView) {
            super(itemView);
             pic=(ImageView)itemView.findViewById(R.id.pic);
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
