/*
 * Shows the details of one unlock record, fetched from the server by the "id" extra. init binds an
 * empty JSONArray to the custom RecyclerView as a one-column grid and then sends the detail
 * request. The success callback fills the text views and refills that same array in place with the
 * record's images. Each bound row loads its image, and tapping a row opens the image browser
 * either on that single photo or as an album of every path.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.unlock;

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
import com.dordator.android.spsp.app.models.AddressModel;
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
import java.util.ArrayList;
import java.util.List;

/*
公安 - 开锁详情
 */
@ContentView(R.layout.activity_kai_suo_detail)
public class GaUnlockDetailActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.state)
    private TextView state;

    @ViewInject(R.id.detail_person)
    private TextView detail_person;

    @ViewInject(R.id.detail_company)
    private TextView detail_company;

    @ViewInject(R.id.detail_time)
    private TextView detail_time;

    @ViewInject(R.id.address)
    private TextView address;


    @ViewInject(R.id.detail_kaisuo_person)
    private TextView kaisuo_person;

    @ViewInject(R.id.detail_ksr_phone)
    private TextView add_ksr_phone;

    @ViewInject(R.id.detail_ksr_ID)
    private TextView ksr_ID;

    @ViewInject(R.id.details_wuzhu_name)
    private TextView add_wuzhu_name;

    @ViewInject(R.id.details_wuzhu_phone)
    private TextView add_wuzhu_phone;

    @ViewInject(R.id.details_wuzhu_ID)
    private TextView add_wuzhu_ID;

    @ViewInject(R.id.detail_kaisuo_recyclerView)
    private RecyclerView recyclerView;


    /**
     * Shared image rows: the same instance is given to setDataSource in init and is later cleared
     * and refilled in place, so onBindData and the adapter always read the same data.
     */
    private JSONArray list;
    /**
     * Rebuilt on every bind from every row's "path" in list order, so an album index equals the
     * tapped row position; the click handler reads whatever the latest bind stored.
     */
    private List<String> pathlist;
    /**
     * Null when the activity starts with no extras; it is sent to the server as-is.
     */
    private String id;

    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;

    @ViewInject(R.id.ll_kaisuopic)
    private LinearLayout ll_kaisuopic;

    @ViewInject(R.id.police_detail_jzr_ID)
    private TextView police_detail_jzr_ID;

    @ViewInject(R.id.layout42)
    private LinearLayout layout42;

    @Override
    protected void init() {
        ll_company.setVisibility(View.VISIBLE);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }

        // The empty array is bound before the request so the adapter has a source while the
        // response is pending.
        list = new JSONArray();
        recyclerView.setDataSource(list);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);

        // Runs after the delegate is set, so rows can be built once the response fills the list.
        getData();
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        // Only the success callback updates views; complete does nothing.
        HttpUtil.post(this, UrlConfig.GA_UNLOCK_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONObject object = JSON.parseObject(response);
                detail_person.setText(Helper.value(object.getString("userRealName")));
                detail_company.setText(Helper.value(object.getString("enterpriseName")));
                // getLongValue yields 0 when the key is missing, so a missing time leaves the
                // field at its layout text.
                long createTime=  object.getLongValue("createTime");
                if(createTime!=0){
                    detail_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",createTime));
                }

                add_wuzhu_name.setText(Helper.value(object.getString("houseOwnerName"), ""));
                add_wuzhu_phone.setText(Helper.value(object.getString("houseOwnerTel"), ""));
                add_wuzhu_ID.setText(Helper.value(object.getString("houseOwnerId"), ""));

                // The address arrives as a nested JSON string parsed into AddressModel; when the
                // parse yields null, the address text is left untouched.
                AddressModel am = JSON.parseObject(object.getString("address"), AddressModel.class);

                if(am!=null){
                    am.getAddressCode();
                    // The name, passed through ValueUtils.spl, is followed directly by the detail
                    // with no separator between them.
                    address.setText(ValueUtils.spl(Helper.value(am.getAddressName(), "")) + Helper.value(am.getAddressDetail(), ""));
                }

                kaisuo_person.setText(Helper.value(object.getString("unlockName"), ""));
                add_ksr_phone.setText(Helper.value(object.getString("unlockTel"), ""));
                ksr_ID.setText(Helper.value(object.getString("unlockId"), ""));
                // Only state 1 shows "awaiting unlock"; any other value, including a missing one
                // (which getIntValue reads as 0), shows "unlocked".
                if(object.getIntValue("state")==1) {
                    state.setText("待开锁");
                }
                else
                {
                    state.setText("已开锁");
                }

                // "1" hides layout42, and "2" shows it filled with thirdPartyId; an empty or other
                // value leaves its visibility as the layout sets it.
                String tixing =Helper.value(object.getString("istakeIdcard"), "");
                if(!StringUtils.isEmpty(tixing)){
                    if(tixing.equals("1")){
                        layout42.setVisibility(View.GONE);
                    }else if(tixing.equals("2")){
                        layout42.setVisibility(View.VISIBLE);
                        police_detail_jzr_ID.setText(Helper.value(object.getString("thirdPartyId"), ""));
                    }
                }

                // Clearing and adding to the existing array, rather than replacing it, keeps the
                // instance the adapter already holds.
                list.clear();
                JSONArray array = object.getJSONArray("imageList");
                if (array != null) {
                    list.addAll(array);
                }
                // The pictures section is shown only when at least one image arrived, and the
                // source is rebound so the RecyclerView redraws.
                if (list.size()>0&&list!=null){
                    ll_kaisuopic.setVisibility(View.VISIBLE);
                    recyclerView.setDataSource(list);
                }
                else
                {
                    ll_kaisuopic.setVisibility(View.GONE);

                }

            }

            @Override
            public void complete(String response) {

            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row uses its own layout parameters.
        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        // Each row is expected to be a JSONObject carrying a relative "path".
        final JSONObject object = (JSONObject) list.get(position);


        pathlist = new ArrayList<String>();
        for (int j = 0; j < list.size(); j++) {
            JSONObject object1 = (JSONObject) list.get(j);

            pathlist.add(object1.getString("path"));
        }


        // The full image URL is BASE_IMAGE_URL followed by the row's relative path.
        ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // With one image, the browser gets "image_photo" and that path; otherwise it gets
                // "image_album", the tapped position and all paths, e.g. tapping the second of
                // three images sends position 1 and three paths.
                if (list.size() == 1) {
                    String path = object.getString("path").toString();
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", path);
                } else {
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", position);
                    // pathlist is an ArrayList, which implements Serializable, so the cast
                    // succeeds.
                    bundle.putSerializable("images", (Serializable) pathlist);
                }
                startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
            }
        });
    }


    /**
     * Its own click handlers do nothing; row taps are handled by the listener set in onBindData.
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
