/*
 * Shows the details of one jewelry trade record. On start it reads an "id" from the launching
 * intent and posts it to the jewelry detail endpoint, then fills the buyer, merchant, time,
 * seller, category, price and suspicious-flag views from the JSON reply. The reply's "imageList"
 * array becomes the data source of a one-column list, whose rows are built through the
 * UITableViewDelegate callbacks. Tapping a row opens the image browser with either one path or the
 * whole path list. The field list is shared by the request callback and the bind callback, so rows
 * always read the array set last.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.jewelry;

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
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.activitys.Comm.ImageBrowserActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能模块：珠宝单位交易详细
 */
@ContentView(R.layout.activity_jewelrypolice_query)
public class Jewelry_Detail extends BaseTackPhotoActivity implements UITableViewDelegate{
    @ViewInject(R.id.show_jewelry_name)
    private TextView mjname;

    @ViewInject(R.id.show_jewelry_ID)
    private TextView mjID;
    @ViewInject(R.id.show_jewelry_phone)
    private TextView mjphone;

    @ViewInject(R.id.show_jewelry_Type)
    private TextView jewelry_Type;

    @ViewInject(R.id.show_jewelry_money)
    private TextView jewelry_money;//成交额

    @ViewInject(R.id.show_jewelry_tip)
    private TextView jewelry_tip;

    @ViewInject(R.id.show_jewelry_description)
    private TextView jewelry_description;

    @ViewInject(R.id.detail_person)
    private TextView detail_person;

    @ViewInject(R.id.detail_company)
    private TextView detail_company;

    @ViewInject(R.id.detail_time)
    private TextView detail_time;

    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;

    String  id;

    JSONArray list;

    @ViewInject(R.id.JewelryQueryrecyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.ll_kyms)
    private LinearLayout ll_kyms;

    @Override
    protected void init() {
        // The merchant row is made visible on every open, whatever the reply holds.
        ll_company.setVisibility(View.VISIBLE);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Without extras, id stays null and is still sent as the "id" body parameter.
            id = bundle.getString("id");
        }

        // Gives the list an empty source until the reply arrives and replaces it.
        list = new JSONArray();

        recyclerView.setDataSource(list);
        // One column, so images are stacked one per row.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        // The request is sent only after the list is wired, so the success callback can hand it a
        // new data source.
        getDate();
    }

    private void getDate() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id",id);
        HttpUtil.post(this, UrlConfig.JEWELRY_POLICE_DETAIL,params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject object = JSON.parseObject(result);
                detail_person.setText(Helper.value(object.getString("buyerName")));//交易人
                detail_company.setText(Helper.value(object.getString("enterpriseName")));//交易商家
                long time=object.getLongValue("createTime");
                // getLongValue yields 0 for a missing createTime, so a missing or zero time leaves
                // the time view unchanged.
                if(time!=0){
                    detail_time.setText(TimerHelper.getFromatDate(
                            "yyyy-MM-dd HH:mm:ss",time ));
                }
                //卖家信息
                mjname.setText(Helper.value(object.getString("sellerName"),""));
                mjID.setText(Helper.value(object.getString("sellerId"),""));
                mjphone.setText(Helper.value(object.getString("sellerTel"),""));
                jewelry_Type.setText(Helper.value(object.getString("categoryName")));
                // Uses the default locale's grouping, so a price of 12345.5 shows as "12,345.5元"
                // under an English locale.
                NumberFormat nf=NumberFormat.getInstance();
                Double value=object.getDouble("price");
                jewelry_money.setText(ValueUtils.spl(nf.format(value)+"元"));
                String istx=object.getString("isSuspicious");
                // Only the exact string "1" counts as suspicious; anything else, including a
                // missing value, shows "否" and hides the remarks row.
                if("1".equals(istx)){
                    jewelry_tip.setText("是");
                    ll_kyms.setVisibility(View.VISIBLE);
                    jewelry_description.setText(object.getString("suspiciousRemarks"));
                }else{
                    jewelry_tip.setText("否");
                    ll_kyms.setVisibility(View.GONE);
                }

                // Reassigns the shared field, because onBindData indexes into list and must see
                // the same array the view now shows.
                list=object.getJSONArray("imageList");
                recyclerView.setDataSource(list);
            }

            @Override
            public void complete(String result) {

            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent; the holder wraps the row so onBindData can reach its image
        // view.
        View  view=LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new MyViewHolder(view);
    }

    private List<String> pathlist;
    @Override
    public void onBindData(final BaseViewHolder baseViewHolder, final int position) {
        final  MyViewHolder holder=(MyViewHolder)baseViewHolder;
        final JSONObject object=(JSONObject)list.get(position);
        // The list of all image paths is rebuilt on each bind, in array order, so an item's
        // position is also its index in this list.
        pathlist = new ArrayList<>();
        for(int j=0;j<list.size();j++){
            JSONObject object1=(JSONObject) list.get(j);
            String image_path=object1.getString("path");
            pathlist.add(image_path);
        }

        // Stored paths are relative and are prefixed with the base image URL before loading.
        ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL +object.getString("path"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到图片详情页。
                Bundle bundle=new Bundle();
                //单张图片传单独的路径，多张图片传路径列表
                if(list.size()==1){
                    String str=object.getString("path").toString();
                    bundle.putString("image_type","image_photo");
                    bundle.putString("path",str);
                }else{
                    bundle.putString("image_type","image_album");
                    bundle.putInt("position",position);
                    // The list is an ArrayList, so the cast to Serializable holds for the bundle.
                    bundle.putSerializable("images", (Serializable)pathlist);
                }
                startActivity(ImageBrowserActivity.class,"图片浏览",bundle);
            }
        });
    }

    /**
     * Only looks up the image view; taps are handled by the listener set on itemView in
     * onBindData.
     */
    class MyViewHolder extends BaseViewHolder {
        private ImageView pic;
        public MyViewHolder(View itemView) {
            super(itemView);
            pic=(ImageView) itemView.findViewById(R.id.pic);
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
