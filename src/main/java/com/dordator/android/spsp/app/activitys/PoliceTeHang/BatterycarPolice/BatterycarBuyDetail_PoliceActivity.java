/*
 * Shows one battery-car purchase record, looked up by the "id" extra, and its photos. init hands
 * the empty shared JSONArray `list` to the image list, then getData posts the id and fills the
 * text views from the response's "model" object. It then refills `list` from the top-level
 * "imageList". onBindData renders each image from `list` and rebuilds `pathlist` from every entry.
 * Tapping an image opens ImageBrowserActivity, either as a single photo or as an album opened at
 * the tapped position.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.BatterycarPolice;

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

//收购电瓶车详情
@ContentView(R.layout.activity_batterybuypolice_detail)
public class BatterycarBuyDetail_PoliceActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.batterybuy_detail_person)
    private TextView batterybug_detail_person; //经办人

    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company; //企业隐藏属性

    @ViewInject(R.id.batterybuy_detail_company)
    private TextView batterybuy_detail_company; //所属企业

    @ViewInject(R.id.batterybuy_detail_Id)
    private TextView batterybuy_detail_Id; //出售者ID

    @ViewInject(R.id.batterybuy_detail_time)
    private TextView batterybuy_detail_time; //时间

    @ViewInject(R.id.batterybuy_detail_name)
    private TextView batterybuy_detail_name; //出售者姓名

    @ViewInject(R.id.batterybuy_detail_phone)
    private TextView batterybuy_detail_phone; //出售者电话

    @ViewInject(R.id.batterybuy_detail_num)
    private TextView batterybuy_detail_num; //车架号

    @ViewInject(R.id.batterybuy_detail_brand)
    private TextView batterybuy_detail_brand; //品牌

    @ViewInject(R.id.batterybuy_detail_typenum)
    private TextView batterybuy_detail_typenum; //型号

    @ViewInject(R.id.batterybuy_detail_value)
    private TextView batterybuy_detail_value; //估价

    @ViewInject(R.id.batterybuy_detail_tixing)
    private TextView batterybuy_detail_tixing; //是否提醒

    /**
     * Row holding the remarks; it is shown when isSuspicious is 1 and hidden when it is 2.
     */
    @ViewInject(R.id.batterybuy_detail_lldes)
    private LinearLayout batterybuy_detail_lldes;

    //备注
    @ViewInject(R.id.batterybuy_detail_des)
    private TextView batterybuy_detail_des;

    @ViewInject(R.id.batterybuy_detail_recyclerview)
    private RecyclerView recyclerView; //图片列表
    /**
     * Every image path in `list` order, so an album position equals the adapter position; it is
     * rebuilt on each bind.
     */
    private List<String> pathlist;

    /**
     * The same instance is given to the recycler in init and refilled in success, so the adapter
     * and the callback always see one array.
     */
    JSONArray list;

    /**
     * Sent as the only request parameter; it stays null when the intent has no extras.
     */
    String id;

    @Override
    protected void init() {

        ll_company.setVisibility(View.VISIBLE);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            id = b.getString("id");
        }
        list = new JSONArray();
        // The empty array is attached before any request, so the list can bind as soon as success
        // fills it.
        recyclerView.setDataSource(list);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        // The delegate is set before the request so rows can be created and bound once images
        // arrive.
        getData();
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);

        HttpUtil.post(this, UrlConfig.BATTERYCAR_BUY_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONObject jb = JSON.parseObject(response);
                // Record fields sit under "model", while "imageList" is read from the top-level
                // object further down.
                JSONObject data = jb.getJSONObject("model");
                //经办人
                batterybug_detail_person.setText(Helper.value(data.getString("realName")));
                //所属企业
                batterybuy_detail_company.setText(Helper.value(data.getString("enterpriseName")));
                //  时间
                long time = data.getLongValue("createTime");
                // fastjson's getLongValue yields 0 for a missing key, so an absent createTime
                // leaves the time view untouched.
                if (time != 0) {
                    batterybuy_detail_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
                }
                //出售者ID
                batterybuy_detail_Id.setText(Helper.value(data.getString("sellerId"), ""));
                //出售者姓名
                batterybuy_detail_name.setText(Helper.value(data.getString("sellerName"), ""));
                //出售者电话
                batterybuy_detail_phone.setText(Helper.value(data.getString("sellerTel"), ""));
                //车架号
                batterybuy_detail_num.setText(Helper.value(data.getString("frameNum"), ""));
                //品牌
                batterybuy_detail_brand.setText(Helper.value(data.getString("brandName"), ""));
                //型号
                batterybuy_detail_typenum.setText(Helper.value(data.getString("model"), ""));
                //估价
                NumberFormat nf = NumberFormat.getInstance();
                String str = data.getString("value");

                // An empty or missing value skips the price text entirely instead of failing in
                // parseDouble.
                if (!StringUtils.isEmpty(str)) {
                    // The default-locale NumberFormat groups digits and keeps at most three
                    // decimals; in an English-style locale "1234.5678" becomes "1,234.568" before
                    // ValueUtils.spl and the "元" suffix.
                    String value = nf.format(Double.parseDouble(str));
                    batterybuy_detail_value.setText(ValueUtils.spl(value) + "元");
                }

                //是否可疑
                int istixing = data.getIntValue("isSuspicious");
                // Only 1 and 2 are handled; any other value leaves both the text and the remarks
                // row as the layout set them.
                if (istixing == 1) {
                    batterybuy_detail_tixing.setText("是");
                    batterybuy_detail_lldes.setVisibility(View.VISIBLE);
                } else if (istixing == 2) {
                    batterybuy_detail_tixing.setText("否");
                    batterybuy_detail_lldes.setVisibility(View.GONE);
                }
                //备注
                batterybuy_detail_des.setText(Helper.value(data.getString("suspiciousRemarks"), ""));

                //图片列表
                JSONArray array = jb.getJSONArray("imageList");
                // Clearing first keeps a repeated request from duplicating images, and the array
                // instance the adapter holds is kept.
                list.clear();
                list.addAll(array);
                if (list.size() > 0 && list != null) {
                    // Re-setting the data source refreshes the grid; an empty image array skips
                    // this call.
                    recyclerView.setDataSource(list);
                }
            }

            @Override
            public void complete(String response) {

            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row uses no layout params from the list.
        View v = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new BatterycarBuyDetail_PoliceActivity.MyHodel(v);
    }

    @Override
    public void onBindData(BaseViewHolder holder, final int position) {
        BatterycarBuyDetail_PoliceActivity.MyHodel hodel = (BatterycarBuyDetail_PoliceActivity.MyHodel) holder;
        final JSONObject object = (JSONObject) list.get(position);

        // Every bind walks the whole list to rebuild the path list, so it matches whatever `list`
        // holds at that moment.
        pathlist = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jb = (JSONObject) list.get(i);
            pathlist.add(jb.getString("path"));
        }
        //图片
        ImageUtil.ShowIamge(hodel.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));
        hodel.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // One image opens as "image_photo" with its path. With several, "image_album" gets
                // the tapped position and all paths. An ArrayList can be passed as Serializable.
                if (list.size() == 1) {
                    String path = object.getString("path").toString();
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

    /**
     * Caches the image view; its own click handlers do nothing because clicks are wired on
     * itemView in onBindData, and onLongClick returning false leaves the long press unconsumed.
     */
    class MyHodel extends BaseViewHolder {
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
