/*
 * Shows one battery-car sale record: its buyer, vehicle and amount fields, plus a grid of its
 * images. init reads "id" and "enterprisetypeName" from the launch extras, binds an empty
 * JSONArray to the grid and calls getData. getData posts the id and, on success, fills the text
 * fields from the response's "model" object and refills that same array from "imageList".
 * onBindData loads each image and opens ImageBrowserActivity on tap. The change button passes the
 * id on to BatterycarSaleModifyActivity and closes this screen.
 */
package com.dordator.android.spsp.app.activitys.tehang.Batterycar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.ImageBrowserActivity;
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

@ContentView(R.layout.activity_batterysale_detail)

public class BatterycarSaleDetailActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.batterysale_detail_change)
    private Button batterysale_detail_change;

    @ViewInject(R.id.batterysale_company_name)
    private TextView batterysale_company_name;
    @ViewInject(R.id.batterysale_detail_name)
    private TextView batterysale_detail_name;//购买人姓名
    @ViewInject(R.id.batterysale_detail_brand)
    private TextView batterysale_detail_brand;//品牌
    @ViewInject(R.id.batterysale_detail_typenum)
    private TextView batterysale_detail_typenum;//型号
    @ViewInject(R.id.batterysale_detail_num)
    private TextView batterysale_detail_num;//车架号
    @ViewInject(R.id.batterysale_detail_value)
    private TextView batterysale_detail_value;//金额
    @ViewInject(R.id.batterysale_detail_Id)
    private TextView batterysale_detail_Id;//身份证号
    @ViewInject(R.id.batterysale_detail_phone)
    private TextView batterysale_detail_phone;//电话号码
    @ViewInject(R.id.batterysale_detail_recyclerview)
    private RecyclerView recyclerView;

    /**
     * Record id from the launch extras; sent as the "id" body parameter and handed to the modify
     * screen. It stays null when the activity starts without extras.
     */
    String id;
    /**
     * Image entries from "imageList", each a JSONObject with a "path". The same instance is bound
     * to the grid in init, so the clear/addAll in success changes what the grid reads.
     */
    JSONArray list;
    private String enterprisetypeName;
    /**
     * Paths of every image in list, rebuilt on each bind and given to the browser in album mode.
     */
    private List<String> pathlist;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            enterprisetypeName = bundle.getString("enterprisetypeName");
            batterysale_company_name.setText(Helper.value(enterprisetypeName,""));
        }

        // The array is bound before the request so the grid has a source while the response is
        // pending; one-column layout.
        list = new JSONArray();
        recyclerView.setDataSource(list);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        getData();
    }

    //修改
    @Event(R.id.batterysale_detail_change)
    private void change(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        // finish() removes this detail from the back stack, so leaving the modify screen does not
        // return to the values shown here.
        startActivity(BatterycarSaleModifyActivity.class, "修改", bundle);
        finish();
    }

    //详情信息数据
    private void getData() {
        EGRequestParams param = new EGRequestParams();
        param.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.BATTERYCAR_SALE_DETAIL, param, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject object = JSON.parseObject(str);
                JSONObject object1=object.getJSONObject("model");
                batterysale_detail_num.setText(Helper.value(object1.getString("frameNum"),""));
                batterysale_detail_typenum.setText(Helper.value(object1.getString("model"),""));
                batterysale_detail_brand.setText(Helper.value(object1.getString("brandName"),""));
                // Default-locale NumberFormat adds grouping, e.g. "12345.5" becomes "12,345.5" in
                // an English locale, before ValueUtils.spl and the "元" suffix; an empty value
                // leaves the field as laid out.
                NumberFormat nf = NumberFormat.getInstance();
                String value = object1.getString("value");
                if (!StringUtils.isEmpty(value)) {
                    batterysale_detail_value.setText(ValueUtils.spl(nf.format(Double.parseDouble(value))) + "元");
                } 
                batterysale_detail_Id.setText(Helper.value(object1.getString("buyerId"),""));
                batterysale_detail_name.setText(Helper.value(object1.getString("buyerName"),""));
                batterysale_detail_phone.setText(Helper.value(object1.getString("buyerTel"),""));

                JSONArray pic = object.getJSONArray("imageList");
                // Clearing first makes a repeated load replace the images rather than append to
                // them.
                list.clear();
                list.addAll(pic);
                if (list.size() > 0 && list != null) {
                    // Re-setting the data source refreshes the grid; this is skipped when the
                    // response has no images.
                    recyclerView.setDataSource(list);                   
                }
            }

            @Override
            public void complete(String str) {

            }
        });


    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new MyHodel(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int i) {
        MyHodel hodel = (MyHodel) baseViewHolder;
        // Entry for this cell; it is captured final so the click listener opens the right path.
        final JSONObject object = (JSONObject) list.get(i);
        // Rebuilt from the whole list on every bind, so the album always matches the current
        // images.
        pathlist=new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            JSONObject object1 = (JSONObject) list.get(j);
            pathlist.add(object1.getString("path"));
        }
        // Stored paths are relative and are prefixed with UrlConfig.BASE_IMAGE_URL.
        ImageUtil.ShowIamge(hodel.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));
        hodel.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // With one image, the browser gets "image_photo" and that single path. Otherwise
                // it gets "image_album", every path and the tapped index i, e.g. tapping the
                // second of three opens position 1.
                if (list.size() == 1) {
                    String str = object.getString("path").toString();
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", str);
                } else {
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", i);
                    bundle.putSerializable("images", (Serializable) pathlist);
                }
                startActivity(ImageBrowserActivity.class, "图片浏览",bundle);
            }
        });

    }

    /**
     * Holds the cell's ImageView; its own onClick does nothing, because taps are handled by the
     * listener set in onBindData.
     */
    class MyHodel extends BaseViewHolder {
        private ImageView pic;

        public MyHodel(View itemView) {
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
