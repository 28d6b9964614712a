/*
 * Shows the read-only detail of one battery-car sale record and its photos. init reads the record
 * id from the intent extras, binds an empty JSON array to the image grid and calls getData.
 * getData posts the id to the sale-detail endpoint, fills the text fields from the response's
 * "model" object and refills the shared array from "imageList". The grid then calls back into
 * getItemViewHolder and onBindData, and tapping a photo opens ImageBrowserActivity with either one
 * path or the full path list.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.BatterycarPolice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
 * Also acts as the grid's delegate, so the grid asks this activity for item views and for binding
 * them.
 */
@ContentView(R.layout.activity_batterysalepolice_detail)
public class BatterycarSaleDetail_PoliceActivity extends BaseAppActivity implements UITableViewDelegate {


    @ViewInject(R.id.batterysale_detail_company)
    private TextView batterysale_detail_company; //主体公司

    @ViewInject(R.id.batterysale_detail_person)
    private TextView batterysale_detail_person; //登记人

    @ViewInject(R.id.batterysale_detail_time)
    private TextView batterysale_detail_time; //登记时间

    @ViewInject(R.id.batterysale_detail_num)
    private TextView batterysale_detail_num;   //车架号

    @ViewInject(R.id.batterysale_detail_typenum)
    private TextView batterysale_detail_typenum; //车型号

    @ViewInject(R.id.batterysale_detail_brand)
    private TextView batterysale_detail_brand;  //车品牌

    @ViewInject(R.id.batterysale_detail_value)
    private TextView batterysale_detail_value;  //购车价值

    @ViewInject(R.id.batterysale_detail_Id)
    private TextView batterysale_detail_Id; //买方

    @ViewInject(R.id.batterysale_detail_name)
    private TextView batterysale_detail_name; //买方名字

    @ViewInject(R.id.batterysale_detail_phone)
    private TextView batterysale_detail_phone; //电话

    @ViewInject(R.id.batterysale_detail_change)
    private Button batterysale_detail_change;

    @ViewInject(R.id.batterysale_detail_recyclerview)
    private RecyclerView recyclerView;

    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;


    /**
     * Holds the image JSON objects from "imageList". The same instance is handed to the grid in
     * init, so clearing and refilling it in place changes what the grid shows.
     */
    JSONArray list;
     /**
      * Relative image paths of every item in list, rebuilt on each bind and read by the click
      * listener when a tap opens the album.
      */
     private List<String> pathlist;
    /**
     * Record id from the extras; it stays null when the activity starts without extras and is
     * still posted in that case.
     */
    String id;

    @Override
    protected void init() {
        // The company row is shown and the change button hidden, so this screen only displays the
        // record.
        ll_company.setVisibility(View.VISIBLE);
        batterysale_detail_change.setVisibility(View.GONE);
        Bundle be = getIntent().getExtras();
        if (be != null){
            id = be.getString("id");
        }
        list = new JSONArray();
        // The grid is bound to the still-empty array first, so it exists with zero rows until the
        // response arrives.
        recyclerView.setDataSource(list);
        //默认设置下为垂直布局
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);

        getData();
    }

    private void getData() {
        EGRequestParams param = new EGRequestParams();
        param.addBodyParameter("id",id);

        HttpUtil.post(this, UrlConfig.BATTERYCAR_SALE_DETAIL, param, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
               JSONObject JSON1 = JSON.parseObject(response);
                JSONObject msg = JSON1.getJSONObject("model");
                batterysale_detail_person.setText(Helper.value(msg.getString("realName")));
                batterysale_detail_company.setText(Helper.value(msg.getString("enterpriseName")));
                // fastjson's getLongValue gives 0 when the key is missing, so a 0 leaves the time
                // label as the layout set it instead of showing the epoch.
                long mlisecond = msg.getLongValue("createTime");
                if (mlisecond != 0){
                    batterysale_detail_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",mlisecond));
                }
                batterysale_detail_num.setText(Helper.value(msg.getString("frameNum"),""));
                batterysale_detail_typenum.setText(Helper.value(msg.getString("model"),""));
                batterysale_detail_brand.setText(Helper.value(msg.getString("brandName"),""));

                // The default-locale NumberFormat groups digits, e.g. "12345.5" becomes "12,345.5"
                // in an English locale, before spl and the 元 suffix are applied.
                NumberFormat nf = NumberFormat.getInstance();
                String value = msg.getString("value");
                if (!StringUtils.isEmpty(value)){
                    String temp = nf.format(Double.parseDouble(value));
                    batterysale_detail_value.setText(ValueUtils.spl(temp)+"元");
                }
                batterysale_detail_Id.setText(Helper.value(msg.getString("buyerId"),""));
                batterysale_detail_name.setText(Helper.value(msg.getString("buyerName"),""));
                batterysale_detail_phone.setText(Helper.value(msg.getString("buyerTel"),""));
                JSONArray mlist = JSON1.getJSONArray("imageList");
                // The array is cleared and refilled rather than replaced, so the instance the grid
                // already holds stays current.
                list.clear();
                list.addAll(mlist);
                if(list.size()>0&&list!=null){
                    recyclerView.setDataSource(list);
                }
            }
            @Override
            public void complete(String ok) {
            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item's root layout parameters from XML are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null,false);
        return new MyHodel(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        MyHodel myhodel  = (MyHodel) baseViewHolder;
        final JSONObject picPath = (JSONObject) list.get(position);

        // The full path list is rebuilt from every item on each bind, so it always matches list as
        // it stood at the last bind.
        pathlist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = (JSONObject) list.get(i);
            pathlist.add(jsonObject.getString("path"));
        }
        // Stored paths are relative, so the base image URL is prefixed only for display; the paths
        // passed to the browser stay relative.
        ImageUtil.ShowIamge(myhodel.pic, UrlConfig.BASE_IMAGE_URL+picPath.getString("path"));

        myhodel.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // With one image the browser gets that single path as "image_photo"; otherwise it
                // gets the whole list and the tapped position as "image_album", e.g. tapping the
                // third of five sends position 2.
                if (list.size() == 1) { // 当只有一张图片的时候
                    String path = picPath.getString("path").toString();
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", path);
                } else {
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", position);
                    bundle.putSerializable("images", (Serializable) pathlist);
                }
                startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
            }
        });
    }


    class MyHodel extends  BaseViewHolder{
        private ImageView pic;
        public MyHodel(View itemView) {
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
