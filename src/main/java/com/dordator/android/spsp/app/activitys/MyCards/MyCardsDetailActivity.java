/*
 * Shows one card record, fetched by the id given in the launching intent, and its images in a
 * one-column list. init reads the id, binds card_pic to the shared JSONArray list and calls
 * getData. On success, getData fills the text fields according to category and authState, then
 * refills list from the record's imageList. onBindData draws each image and opens the image
 * browser, either as a single photo or as an album. Modify forwards the shown type, number and id
 * to the edit screen, but only after getData has set the audit-state label to one of two values.
 */
package com.dordator.android.spsp.app.activitys.MyCards;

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
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.files.images.CropParams;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.material.widget.Button;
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

/**
 * The activity is also the delegate for card_pic, so the list calls back getItemViewHolder and
 * onBindData for each entry of list.
 */
@ContentView(R.layout.activity_my_cards_detail)
public class MyCardsDetailActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.card_number)
    private TextView card_number;
    @ViewInject(R.id.card_type)
    private TextView card_type;
    @ViewInject(R.id.audit_state)
    private TextView audit_state;
    @ViewInject(R.id.commit_time)
    private TextView commit_time;
    @ViewInject(R.id.audit_time)
    private TextView audit_time;
    @ViewInject(R.id.layout16)
    private LinearLayout layout16;
    @ViewInject(R.id.layout17)
    private LinearLayout layout17;
    @ViewInject(R.id.layout18)
    private LinearLayout layout18;
    @ViewInject(R.id.layout19)
    private LinearLayout layout19;
    @ViewInject(R.id.btn_modify)
    private Button btn_modify;
    @ViewInject(R.id.examine_idea)
    private TextView examine_idea;
    @ViewInject(R.id.view1)
    private View view1;
    @ViewInject(R.id.view2)
    private View view2;
    @ViewInject(R.id.card_pic)
    private RecyclerView card_pic;
    /**
     * Sent as the image extra to the modify screen by Modify.
     */
    String img;

    /**
     * The one data source of card_pic; getData clears and refills this same instance, and
     * onBindData reads entries from it by position.
     */
    private JSONArray list;
    /**
     * Stays null when the intent has no extras; getData posts it and Modify forwards it.
     */
    private String mID;
    private CropParams mCropParams;
    /**
     * Rebuilt on every onBindData in list order, so the position passed to the album browser
     * indexes the tapped image here.
     */
    private List<String> pathlist;

    @Override
    protected void init() {
        // Extras may be absent, hence the null check before reading the id.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mID = extras.getString("id");
        }
        mCropParams = new CropParams(this);
        list = new JSONArray();
        card_pic.setDelegate(this);
        card_pic.setDataSource(list);
        // Span count 1 puts one image per row.
        card_pic.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        // Called last so that list and the delegate are set before any response is handled.
        getData();

    }

    private void getData() {
        EGRequestParams requestParams = new EGRequestParams();
        requestParams.addBodyParameter("id", mID);
        HttpUtil.post(this, UrlConfig.MYCARDS_DETAIL, requestParams, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                JSONObject object = JSON.parseObject(s);
                String cardnum = Helper.value(object.getString("cardNum"), "未知");
                card_number.setText(cardnum);
                // Category 1 hides the audit rows, the modify button and both separators, leaving
                // only the number and type.
                if (object.getString("category").equals("1")) {
                    card_type.setText("身份证");
                    layout16.setVisibility(View.GONE);
                    layout17.setVisibility(View.GONE);
                    layout18.setVisibility(View.GONE);
                    layout19.setVisibility(View.GONE);
                    btn_modify.setVisibility(View.GONE);
                    view1.setVisibility(View.GONE);
                    view2.setVisibility(View.GONE);
                } else if (object.getString("category").equals("2")) {
                    card_type.setText("营业执照");
                    // getLongValue yields 0 when createTime is missing, and that 0 is still
                    // formatted and shown.
                    commit_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", object.getLongValue("createTime")));
                    // State 1 hides the modify button and states 2 and 3 show it; any other value
                    // leaves the label and button as the layout set them.
                    int state = object.getIntValue("authState");
                    if (state == 1) {
                        audit_state.setText("待核验");
                        btn_modify.setVisibility(View.GONE);
                    }
                    if (state == 2) {
                        audit_state.setText("已核验");
                        btn_modify.setVisibility(View.VISIBLE);

                    }
                    if (state == 3) {
                        audit_state.setText("未通过");
                        btn_modify.setVisibility(View.VISIBLE);
                    }
                    // The audit time is shown only when authTime is positive, so a missing value
                    // (0) leaves audit_time untouched.
                    if (object.getLongValue("authTime") > 0) {
                        audit_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", object.getLongValue("authTime")));
                    }
                    examine_idea.setText(object.getString("authIntro"));
                } else if (object.getString("category").equals("3")) {
                    // Same steps as the category 2 branch; keep the three branches in step when
                    // changing one.
                    card_type.setText("驾驶证");
                    commit_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", object.getLongValue("createTime")));
                    int state = object.getIntValue("authState");
                    if (state == 1) {
                        audit_state.setText("待核验");
                        btn_modify.setVisibility(View.GONE);
                    }
                    if (state == 2) {
                        audit_state.setText("已核验");
                        btn_modify.setVisibility(View.VISIBLE);

                    }
                    if (state == 3) {
                        audit_state.setText("未通过");
                        btn_modify.setVisibility(View.VISIBLE);
                    }
                    if (object.getLongValue("authTime") > 0) {
                        audit_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", object.getLongValue("authTime")));
                    }
                    examine_idea.setText(object.getString("authIntro"));
                } else if (object.getString("category").equals("4")) {
                    // Same steps as categories 2 and 3, only with its own type label.
                    card_type.setText("行驶证");
                    commit_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", object.getLongValue("createTime")));
                    int state = object.getIntValue("authState");
                    if (state == 1) {
                        audit_state.setText("待核验");
                        btn_modify.setVisibility(View.GONE);
                    }
                    if (state == 2) {
                        audit_state.setText("已核验");
                        btn_modify.setVisibility(View.VISIBLE);

                    }
                    if (state == 3) {
                        audit_state.setText("未通过");
                        btn_modify.setVisibility(View.VISIBLE);
                    }
                    if (object.getLongValue("authTime") > 0) {
                        audit_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", object.getLongValue("authTime")));
                    }
                    examine_idea.setText(object.getString("authIntro"));
                }
                // Cleared and refilled in place, because card_pic holds this same array.
                list.clear();
                list.addAll(object.getJSONArray("imageList"));
                // Checked after addAll; the list view is refreshed only when the record has at
                // least one image.
                if (list != null && list.size() > 0) {
                    card_pic.setDataSource(list);
                }


            }

            @Override
            public void complete(String s) {

            }
        });
    }


    /**
     * Tests the label text rather than authState, so it acts only once getData has succeeded with
     * state 2 or 3.
     */
    @Event(value = {R.id.btn_modify})
    private void Modify(View view) {
        String str = audit_state.getText().toString().trim();
        if (str.equals("未通过") || str.equals("已核验")) {
            Bundle bundle = new Bundle();
            bundle.putString("type", card_type.getText().toString());
            bundle.putString("num", card_number.getText().toString());
            bundle.putString("image", img);
            bundle.putString("id", mID);
            // The shown type and number are read back from the text views, so they carry any
            // fallback text getData set.
            startActivity(MyCardsModifyActivity.class, "我的证卡修改", bundle);
            // Finishing removes this screen, so going back from the modify screen does not return
            // to this now stale detail.
            finish();
        }
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent; the holder looks up its image view in this layout.
        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, final int position) {
        // The entry for this row; its path is joined to BASE_IMAGE_URL below.
        final JSONObject object = (JSONObject) list.get(position);
        pathlist = new ArrayList<>();
        // Collects every image path, not just this row's, for the album view.
        for (int i = 0; i < list.size(); i++) {
            JSONObject datas = (JSONObject) list.get(i);
            pathlist.add(datas.getString("path"));

        }
        MyViewHolder holder1 = (MyViewHolder) holder;
        ImageUtil.ShowIamge(holder1.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // One image opens single-photo mode with its path; with more, the album mode gets
                // position and all paths, e.g. tapping the second of three sends position 1 and
                // the three paths.
                if (list.size() == 1) {
                    String img = object.getString("path").toString();
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", img);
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
     * Holds the pic view only; its own click handlers do nothing, since taps are handled by the
     * listener set in onBindData, and onLongClick returns false so long presses are not consumed.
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
