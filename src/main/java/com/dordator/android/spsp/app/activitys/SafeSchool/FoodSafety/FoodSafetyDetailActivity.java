/*
 * Fetches one food-safety record from the server by id and fills the screen's text views, radio
 * pairs and a three-column attachment grid with it. init reads the "type" and "id" extras and
 * binds the empty attachment list to the grid. Its delegate picks a thumbnail by file extension
 * and opens the file on tap; init then calls getData. getData posts the id, fills the fields on
 * success, refills the attachment list from "imageList", and shows the warning block only when
 * type is 2. The delegate and the response handler share one attachment list object, so rows
 * always reflect the last response.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.FoodSafety;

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
import com.dordator.android.material.widget.RadioButton;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.OpenFile.AttachmentUtils;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

/**
 * 食品安全详情
 */
@ContentView(R.layout.activity_foodsafety_detail)
public class FoodSafetyDetailActivity extends BaseAppActivity {
    /**
     * Read from the "type" extra and left at 0 when the intent has no extras; the code acts only
     * on the value 2, which makes ll_police visible after the data arrives.
     */
    private int type; //为2时显示预警信息
    /**
     * Sent as the "id" body parameter of the request; stays null when the intent carries no
     * extras.
     */
    private String mID;
    /**
     * Compared case-sensitively with the last dot-separated part of an attachment path, so "a.JPG"
     * matches none of these and gets the document icon.
     */
    private String[] imgtype = new String[]{"png", "jpg", "bmp", "jpeg", "gif"};
    /**
     * Checked only after the image types fail, so an extension in both lists would be treated as
     * an image.
     */
    private String[] videotype = new String[]{"mp4", "3gp"};
    /**
     * The code only ever sets this container to VISIBLE, and only when type is 2; any other
     * visibility comes from the layout.
     */
    @ViewInject(R.id.ll_police)
    private LinearLayout ll_police;
    @ViewInject(R.id.foodsafe_school)
    private TextView foodsafe_school;//预警学校
    @ViewInject(R.id.foodsafe_sbperson)
    private TextView foodsafe_sbperson;//预警通知人
    @ViewInject(R.id.foodsafe_sbtime)
    private TextView foodsafe_sbtime;//预警通知时间
    //下面是查看详情内容字段
    @ViewInject(R.id.foodsafety_school)
    private TextView foodsafety_school;//学校
    @ViewInject(R.id.foodsafety_shitang)
    private TextView foodsafety_shitang;//食堂
    @ViewInject(R.id.foodsafety_cgtime)
    private TextView foodsafety_cgtime;//采购\验收时间
    @ViewInject(R.id.foodsafety_spname)
    private TextView foodsafety_spname;//食品名称
    @ViewInject(R.id.foodsafety_guige)
    private TextView foodsafety_guige;//规格
    @ViewInject(R.id.foodsafety_num)
    private TextView foodsafety_num;//数量
    @ViewInject(R.id.foodsafety_sctime)
    private TextView foodsafety_sctime;//生产日期
    @ViewInject(R.id.safedu_pihao)
    private TextView safedu_pihao;//批号
    @ViewInject(R.id.foodsafety_gqtime)
    private TextView foodsafety_gqtime;//保质截止日期
    @ViewInject(R.id.foodsafety_cgperson)
    private TextView foodsafety_cgperson;//采购员
    @ViewInject(R.id.foodsafety_cgpersonphone)
    private TextView foodsafety_cgpersonphone;//采购员电话
    @ViewInject(R.id.foodsafety_ysperson)
    private TextView foodsafety_ysperson;//验收人
    @ViewInject(R.id.foodsafety_ghcompany)
    private TextView foodsafety_ghcompany;//供货单位
    @ViewInject(R.id.foodsafety_ghfaperson)
    private TextView foodsafety_ghfaperson;//法人代表
    @ViewInject(R.id.foodsafety_ghcompanyphone)
    private TextView foodsafety_ghcompanyphone;//单位/经营者电话
    @ViewInject(R.id.foodsafety_ghperson)
    private TextView foodsafety_ghperson;//联系人姓名
    @ViewInject(R.id.foodsafety_ghpersonphone)
    private TextView foodsafety_ghpersonphone;//联系人手机
    /**
     * This and the next button form a pair, and getData always checks exactly one of them.
     */
    @ViewInject(R.id.foodsafety_ghhave)
    private RadioButton foodsafety_ghhave;//是/否已获得生产许可证
    @ViewInject(R.id.foodsafety_ghnohave)
    private RadioButton foodsafety_ghnohave;//是/否已获得生产许可证
    @ViewInject(R.id.foodsafety_ghcompanyaddress)
    private TextView foodsafety_ghcompanyaddress;//单位地址
    @ViewInject(R.id.foodsafety_scfaperson)
    private TextView foodsafety_scfaperson;//法人代表人
    @ViewInject(R.id.foodsafety_scfaphone)
    private TextView foodsafety_scfaphone;//法人代表手机
    @ViewInject(R.id.foodsafety_sccompany)
    private TextView foodsafety_sccompany;//单位/经营者
    @ViewInject(R.id.foodsafety_sccompanyphone)
    private TextView foodsafety_sccompanyphone;//单位/经营者电话
    /**
     * Same pairing as the supplier buttons above: getData sets one checked and the other
     * unchecked.
     */
    @ViewInject(R.id.foodsafety_schave)
    private RadioButton foodsafety_schave;//是/否已获得生产许可证
    @ViewInject(R.id.foodsafety_scnohave)
    private RadioButton foodsafety_scnohave;//是/否已获得生产许可证
    @ViewInject(R.id.foodsafety_sccompanyaddress)
    private TextView foodsafety_sccompanyaddress;//单位地址
    @ViewInject(R.id.fjrecyclerView)
    private RecyclerView fjrecyclerView;
    /**
     * One array instance is created in init and reused, because getData clears and refills it
     * instead of replacing it. As a result the grid's data source and onBindData keep reading the
     * same object.
     */
    private JSONArray fjlist;

    @Override
    protected void init() {
        // Extras may be absent, in which case type keeps 0 and mID stays null for the request.
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            type = b.getInt("type");
            mID = b.getString("id");
        }
        fjlist = new JSONArray();
        // Bound while still empty so the grid exists before the request; rows appear once getData
        // refills the list and sets it again.
        fjrecyclerView.setDataSource(fjlist);
        // Three items per row.
        fjrecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        fjrecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(FoodSafetyDetailActivity.this).inflate(R.layout.list_item_picture, parent, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder holder, int position) {
                // Each element is cast to a JSONObject and must carry a "path" string; rows with
                // an empty path keep whatever icon the layout gives them.
                final JSONObject obj = (JSONObject) fjlist.get(position);
                MyViewHolder viewHolder = (MyViewHolder) holder;
                // The delete icon is hidden because attachments here are only shown, not edited.
                viewHolder.delete.setVisibility(View.GONE);
                final String path = obj.getString("path");
                if (!StringUtils.isEmpty(path)) {
                    // The dot is escaped because split takes a regex. The last part serves as the
                    // extension: "files/a/b.mp4" gives ["files/a/b", "mp4"] and the video icon. A
                    // path with no dot yields its whole text as the last part and falls to the
                    // document icon.
                    final String strs[] = path.split("\\.");
                    // A path made only of dots splits to an empty array, which this length check
                    // skips so the last-element index is never -1.
                    if (strs != null && strs.length > 0) {
                        if (strs[strs.length - 1] != null) {
                            if (strs[strs.length - 1].equals(imgtype[0]) || strs[strs.length - 1].equals(imgtype[1]) || strs[strs.length - 1].equals(imgtype[2]) || strs[strs.length - 1].equals(imgtype[3]) || strs[strs.length - 1].equals(imgtype[4])) {

                                // Images load from the server by joining the image base URL with
                                // the relative path.
                                ImageUtil.ShowIamge(viewHolder.addico, UrlConfig.BASE_IMAGE_URL + path);
                            } else if (strs[strs.length - 1].equals(videotype[0]) || strs[strs.length - 1].equals(videotype[1])) {
                                viewHolder.addico.setImageResource(R.drawable.videopic);
                            } else {
                                viewHolder.addico.setImageResource(R.drawable.wordpic);
                            }
                            // The listener is attached only for rows whose path produced an
                            // extension, and it captures this row's path and parts.
                            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the full attachment URL and passes the extension plus
                                    // a file name built from the current millisecond count and the
                                    // extension, such as "12345.pdf", so each tap gets a new name.
                                    AttachmentUtils.show(FoodSafetyDetailActivity.this, FoodSafetyDetailActivity.this, UrlConfig.BASE_IMAGE_URL + path, strs[strs.length - 1], System.currentTimeMillis() + "." + strs[strs.length - 1]);
                                }
                            });
                        }
                    }

                }
            }
        });
        // Runs after the delegate is set so rows can render as soon as the response refills the
        // list.
        getData();
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", mID);
        // The success callback receives the raw response text, which is parsed as one JSON object.
        HttpUtil.post(FoodSafetyDetailActivity.this, UrlConfig.BASE_API_URL, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // When parsing yields null, no view is touched and the screen keeps its layout
                // values.
                if (jsonObject != null) {
                    foodsafety_school.setText(Helper.value(jsonObject.getString("")));
                    foodsafety_shitang.setText(Helper.value(jsonObject.getString("")));
                    // getLongValue gives 0 for a missing value, so 0 means no date and the view
                    // keeps its layout text; other values are formatted to day precision.
                    long value1 = jsonObject.getLongValue("");
                    if (value1 != 0) {
                        foodsafety_cgtime.setText(TimerHelper.getFromatDate("yyyy-MM-dd", value1));
                    }
                    foodsafety_spname.setText(Helper.value(jsonObject.getString("")));
                    foodsafety_guige.setText(Helper.value(jsonObject.getString("")));
                    foodsafety_num.setText(Helper.value(jsonObject.getString("")));
                    long value2 = jsonObject.getLongValue("");
                    if (value2 != 0) {
                        foodsafety_sctime.setText(TimerHelper.getFromatDate("yyyy-MM-dd", value2));
                    }
                    safedu_pihao.setText(Helper.value(jsonObject.getString("")));
                    long value3 = jsonObject.getLongValue("");
                    if (value3 != 0) {
                        foodsafety_gqtime.setText(TimerHelper.getFromatDate("yyyy-MM-dd", value3));
                    }
                    foodsafety_cgperson.setText(Helper.value(jsonObject.getString("")));
                    foodsafety_cgpersonphone.setText(Helper.value(jsonObject.getString("")));
                    foodsafety_ysperson.setText(Helper.value(jsonObject.getString("")));
                    foodsafety_ghcompany.setText(Helper.value(jsonObject.getString("")));
                    foodsafety_ghfaperson.setText(Helper.value(jsonObject.getString("")));
                    foodsafety_ghcompanyphone.setText(Helper.value(jsonObject.getString("")));
                    foodsafety_ghperson.setText(Helper.value(jsonObject.getString("")));
                    foodsafety_ghpersonphone.setText(Helper.value(jsonObject.getString("")));
                    // The two supplier radio buttons are set together so the pair always shows one
                    // choice.
                    String ghhavelicense = jsonObject.getString("");//是/否已获得生产许可证
                    if (ghhavelicense.equals("")) {
                        foodsafety_ghhave.setChecked(true);
                        foodsafety_ghnohave.setChecked(false);
                    } else {
                        foodsafety_ghhave.setChecked(false);
                        foodsafety_ghnohave.setChecked(true);
                    }
                    foodsafety_ghcompanyaddress.setText(Helper.value(jsonObject.getString("")));
                    foodsafety_scfaperson.setText(Helper.value(jsonObject.getString("")));
                    foodsafety_scfaphone.setText(Helper.value(jsonObject.getString("")));
                    foodsafety_sccompany.setText(Helper.value(jsonObject.getString("")));
                    foodsafety_sccompanyphone.setText(Helper.value(jsonObject.getString("")));
                    // Same pattern for the producer licence pair.
                    String schavelicense = jsonObject.getString("");//是/否已获得生产许可证
                    if (schavelicense.equals("")) {
                        foodsafety_schave.setChecked(true);
                        foodsafety_scnohave.setChecked(false);
                    } else {
                        foodsafety_schave.setChecked(false);
                        foodsafety_scnohave.setChecked(true);
                    }
                    foodsafety_sccompanyaddress.setText(Helper.value(jsonObject.getString("")));
                    // Cleared and refilled in place rather than replaced, so the grid's data
                    // source and the captured list in onBindData stay the same object.
                    fjlist.clear();
                    fjlist.addAll(jsonObject.getJSONArray("imageList"));
                    // The data source is reset only when there are attachments, which is what
                    // tells the grid to show the new rows.
                    if (fjlist != null && fjlist.size() > 0) {
                        fjrecyclerView.setDataSource(fjlist);
                    }
                    // The warning block depends only on the launch extra, not on the response
                    // content.
                    if (type == 2) {
                        ll_police.setVisibility(View.VISIBLE);
                    }
                    foodsafe_school.setText(Helper.value(jsonObject.getString("")));
                    foodsafe_sbperson.setText(Helper.value(jsonObject.getString("")));
                    // The alert time keeps seconds, unlike the other dates on this screen, which
                    // show only the day.
                    long value4 = jsonObject.getLongValue("");
                    if (value4 != 0) {
                        foodsafe_sbtime.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", value4));
                    }
                }
            }

            @Override
            public void complete(String result) {

            }
        });
    }

    /**
     * Holds the thumbnail and delete icons from list_item_picture; taps are handled by the
     * itemView listener set in onBindData, so the holder's own click hook does nothing.
     */
    private class MyViewHolder extends BaseViewHolder {
        private ImageView addico;
        private ImageView delete;

        public MyViewHolder(View itemView) {
            super(itemView);
            addico = itemView.findViewById(R.id.addico);
            delete = itemView.findViewById(R.id.delete);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    }
}
