/*
 * Shows a guest's record with review details and images and, when started with state 5, lets the
 * user enter a room number to move the record to check-in. init reads id and state from the
 * extras, binds an empty image array, starts getData and shows or hides the room-number row and
 * submit button by state. getData posts the id to the detail endpoint, fills the name, reviewer,
 * organisation, time and remarks, and loads imageList into the bound array. The submit handler
 * checks the room number and posts it with the id to the change endpoint, closing the screen on
 * success.
 */
package com.dordator.android.spsp.app.activitys.tehang.tenant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dordator.android.spsp.app.utils.IDCardUtils;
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

/**
 * Description:
 * <p>
 * 入住详情
 **/
@ContentView(R.layout.activity_tenant_sh)
public class TenantSHActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.rzk_shenheperson)
    private TextView rzk_shenheperson;
    @ViewInject(R.id.commit_time)
    private TextView commit_time;

    @ViewInject(R.id.rzk)
    private TextView rzk;
    @ViewInject(R.id.kysm)
    private TextView kysm;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.rzk_shenhecompany)
    private TextView rzk_shenhecompany;

    @ViewInject(R.id.ll_shenheperson)
    private LinearLayout shenheperson;

    @ViewInject(R.id.ll_shenhecompany)
    private LinearLayout shenhecompany;

    @ViewInject(R.id.zfh)
    private EditText zfh;

    @ViewInject(R.id.commit)
    private Button commit;

    @ViewInject(R.id.ll_kysm)
    private LinearLayout ll_kysm;

    @ViewInject(R.id.tv_pic)
    private TextView tv_pic;

    @ViewInject(R.id.fanghao)
    private LinearLayout fanghao;

    /**
     * Value of the "state" extra; 5 enables the room-number entry and submit button, and a missing
     * extra or bundle leaves it 0.
     */
    private int state;
    String id;
    /**
     * Image objects with a "path" key; the same array stays bound to the recycler view and is
     * refilled in place by getData.
     */
    JSONArray list;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            state = bundle.getInt("state");
        }
        list = new JSONArray();
        recyclerView.setDataSource(list);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        // getData runs asynchronously and its callback does not touch fanghao or commit, so the
        // visibility set below is not overwritten by the response.
        getData();

        if (state == 5) {
            fanghao.setVisibility(View.VISIBLE);
            commit.setVisibility(View.VISIBLE);
        } else {
            fanghao.setVisibility(View.GONE);
            commit.setVisibility(View.GONE);
        }
    }


    void getData() {

        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);

        HttpUtil.post(this, UrlConfig.ZUKE_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONObject object = JSON.parseObject(response);
                // An empty or missing name clears the text rather than leaving the layout's text.
                if (!StringUtils.isEmpty(object.getString("name"))) {

                    rzk.setText(object.getString("name"));

                } else {
                    rzk.setText("");
                }

                // The reviewer and organisation rows appear only when those fields have text, and
                // are hidden otherwise.
                if (StringUtils.isEmpty(object.getString("optUser"))) {
                    shenheperson.setVisibility(View.GONE);
                } else {
                    shenheperson.setVisibility(View.VISIBLE);
                    rzk_shenheperson.setText(Helper.value(object.getString("optUser")));
                    //审核人名字
                }
                if (StringUtils.isEmpty(object.getString("orgName"))) {
                    shenhecompany.setVisibility(View.GONE);
                } else {
                    shenhecompany.setVisibility(View.VISIBLE);
                    rzk_shenhecompany.setText(Helper.value(object.getString("orgName")));
                    //公司名字
                }
                // Creation time is formatted without a zero check.
                commit_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", object.getLongValue("createTime")));
                // The remarks row is shown only when remarks exist; otherwise it keeps its layout
                // visibility.
                if (!StringUtils.isEmpty(object.getString("suspiciousRemarks"))) {
                    ll_kysm.setVisibility(View.VISIBLE);
                    kysm.setText(object.getString("suspiciousRemarks"));
                }

                // Clearing and adding into the existing array keeps the adapter and onBindData
                // reading the same object.
                list.clear();
                list.addAll(object.getJSONArray("imageList"));

                if (list != null && list.size() > 0) {
                    recyclerView.setDataSource(list);
                }

            }

            @Override
            public void complete(String response) {

            }
        });
    }

    @Event(R.id.commit)
    private void setCommit_time(View v) {

        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);

        String familyNumber = zfh.getText().toString().trim();
        if (StringUtils.isEmpty(familyNumber)) {
            showCustomToast("请输入房号");
        } else {

            if (!IDCardUtils.isNumeric(familyNumber)) {
                showCustomToast("房号只能输入数字!");
            } else {
                if (familyNumber.length() > 10) {
                    showCustomToast("房号最多输入10位！");
                } else {
                    params.addBodyParameter("roomNo", familyNumber);

                    // On success a toast is shown and the screen closes.
                    HttpUtil.post(TenantSHActivity.this, UrlConfig.RZ_CHANGE, params, new HttpUtil.Ok() {
                        @Override
                        public void success(String response) {
                            showSuccess("转入住成功");
                            finish();
                        }

                        @Override
                        public void complete(String response) {

                        }
                    });
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the toolbar menu from menu_live_in through the base class's toolbar manager;
        // returning true lets the menu show.
        mToolbarManager.createMenu(R.menu.menu_live_in);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getGroupId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int viewType) {

        // Each image row is inflated from item_log_detail with no parent, so the root's layout
        // attributes from the XML are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new MyHoler(view);
    }

    /**
     * Paths of every image in list, rebuilt on each bind and handed to the image browser as the
     * album.
     */
    private List<String> pathlist;

    /**
     * Shows the image at position from BASE_IMAGE_URL plus its path and sets a tap handler that
     * opens ImageBrowserActivity.
     */
    @Override
    public void onBindData(com.dordator.android.weight.listViews.BaseViewHolder baseViewHolder, final int position) {

        final MyHoler holder = (MyHoler) baseViewHolder;
        final JSONObject object = (JSONObject) list.get(position);

        // The whole path list is rebuilt on every bind; the tap handler reads the field when
        // tapped, so it gets the list from the latest bind, which holds the same paths.
        pathlist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject object1 = (JSONObject) list.get(i);
            pathlist.add(object1.getString("path"));
        }

        ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // One image opens as a single photo by path; with more, the album gets every path
                // and the tapped position, so tapping the third of four images sends position 2
                // with all four paths.
                if (list.size() == 1) {
                    String str = object.getString("path").toString();
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", str);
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
     * Holds the ImageView of one image row; taps are handled by the listener set in onBindData.
     */
    class MyHoler extends BaseViewHolder {

        private ImageView pic;

        public MyHoler(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.pic);
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Returning false leaves long presses unconsumed.
         */
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
