/*
 * Shows one change request for a civil-explosives licence, read-only: the request's old and new
 * company details, its attachments and its audit history. init reads the request id from the
 * intent extras and binds two lists to JSONArrays the activity keeps for its whole life. onResume
 * posts the id to the detail endpoint, and the success callback fills the text views. Each old/new
 * comparison block is shown only when its new value is non-empty. The callback then refills both
 * arrays in place and hands them back to their lists. Tapping an attachment row or the licence
 * text opens ImageBrowserActivity.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dordator.android.spsp.app.models.AddressModel;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 民爆许可证变更流程  详情页
 */

@ContentView(R.layout.activity_unprofit_detail)
public class UnprofitDetailActivity extends BaseTackPhotoActivity {

    /**
     * 公安机关
     */
    @ViewInject(R.id.unprofit_police_detail)
    private TextView unprofit_police_detail;

    /**
     * Raw "gaj" value from the detail model, kept alongside the display name from "gajName" that
     * goes into unprofit_police_detail.
     */
    private String policeValue;

    /**
     * 派出所
     */
    @ViewInject(R.id.unprofit_police_station_detail)
    private TextView unprofit_police_station_detail;

    /**
     * Raw "pcs" value, stored next to the "pcsName" text shown in unprofit_police_station_detail.
     */
    private String substationValue;

    /**
     * 爆破单位许可证
     */
    @ViewInject(R.id.unprofit_baopo_dwxkz_detail)
    private TextView unprofit_baopo_dwxkz_detail;

    /**
     * 单位名称
     */
    @ViewInject(R.id.layout_danwei_name_detail)
    private LinearLayout layout_danwei_name_detail;

    /**
     * 原单位名称
     */
    @ViewInject(R.id.unprofit_old_danwei_name_detail)
    private TextView unprofit_old_danwei_name_detail;

    /**
     * 单位名称
     */
    @ViewInject(R.id.unprofit_danwei_name_detail)
    private TextView unprofit_danwei_name_detail;

    /**
     * 新单位名称
     */
    @ViewInject(R.id.unprofit_new_danwei_name_detail)
    private TextView unprofit_new_danwei_name_detail;

    /**
     * 地址
     */
    @ViewInject(R.id.layout_danwei_address_detail)
    private LinearLayout layout_danwei_address_detail;

    /**
     * 原单位地址
     */
    @ViewInject(R.id.unprofit_old_danwei_address_detail)
    private TextView unprofit_old_danwei_address_detail;


    /**
     * 新单位地址
     */
    @ViewInject(R.id.unprofit_new_danwei_address_detail)
    private TextView unprofit_new_danwei_address_detail;

    /**
     * 路
     */
    @ViewInject(R.id.unprofit_lu)
    private TextView unprofit_lu;

    /**
     * 详细地址
     */
    @ViewInject(R.id.unprofit_detail_address)
    private TextView unprofit_detail_address;

    /**
     * 法人姓名
     */
    @ViewInject(R.id.layout_faren_name_detail)
    private LinearLayout layout_faren_name_detail;


    /**
     * 法人姓名
     */
    @ViewInject(R.id.unprofit_faren_name_detail)
    private TextView unprofit_faren_name_detail;

    /**
     * 原法人姓名
     */
    @ViewInject(R.id.unprofit_old_faren_name_detail)
    private TextView unprofit_old_faren_name_detail;

    /**
     * 新法人姓名
     */
    @ViewInject(R.id.unprofit_new_faren_name_detail)
    private TextView unprofit_new_faren_name_detail;

    /**
     * 法人身份证
     */
    @ViewInject(R.id.unprofit_faren_ID_detail)
    private TextView unprofit_faren_ID_detail;

    /**
     * 法人电话
     */
    @ViewInject(R.id.unprofit_faren_tel_detail)
    private TextView unprofit_faren_tel_detail;

    /**
     * 技术负责人姓名
     */
    @ViewInject(R.id.layout_jsfzr_name_detail)
    private LinearLayout layout_jsfzr_name_detail;

    /**
     * 原技术负责人姓名
     */
    @ViewInject(R.id.unprofit_old_jsfzr_name_detail)
    private TextView unprofit_old_jsfzr_name_detail;

    /**
     * 新技术负责人姓名
     */
    @ViewInject(R.id.unprofit_new_jsfzr_name_detail)
    private TextView unprofit_new_jsfzr_name_detail;

    /**
     * 附属材料附件列表
     */
    @ViewInject(R.id.unprofit_fsclRecyclerView_detail)
    private RecyclerView unprofit_fsclRecyclerView_detail;

    /**
     * 显示附属材料附件的布局
     */

    @ViewInject(R.id.layout_show_image1)
    private LinearLayout layout_show_image1;

    /**
     * Parts of the original company address, parsed from the JSON text in "comAddr"; set only when
     * a new address exists and the old text parses to an AddressModel.
     */
    private String sArea;


    private String detailAddress;


    private String street;

    /**
     * Parts of the new address from "comAddrN"; unlike the old address they are shown in three
     * separate views rather than joined.
     */
    private String sArea1;


    private String detailAddress1;


    private String street1;


    /**
     * Backing array for the attachment list. showImage's delegate and click listeners capture this
     * exact instance, so it is cleared and refilled in place; assigning a new array here would
     * leave those closures reading the old one.
     */
    private JSONArray picList;
    private JSONArray picList1;

    //审核结果列表
    @ViewInject(R.id.unprofit_shenheResult_RecyclerView)
    private RecyclerView unprofit_shenheResult_RecyclerView;

    /**
     * Audit history rows from "auditlist". onBindData reads them by position, and they are cleared
     * before each refill so the reload in onResume does not duplicate entries.
     */
    private JSONArray dataList;

    //状态
    private int state;


    private String mID;

    private String areaId;

    private String areaId1;

    /**
     * Runs before onResume, so both arrays and delegates exist before the first response arrives.
     * Without extras, mID stays null and that null is what getDetailData posts.
     */
    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");
        }
        // Must be created before showImage, because the delegate built there keeps a reference to
        // this array.
        picList = new JSONArray();

        showImage(picList, unprofit_fsclRecyclerView_detail, this);

        dataList = new JSONArray();
        unprofit_shenheResult_RecyclerView.setDataSource(dataList);
        // A FullyGridLayoutManager with a span count of 1 lays the audit rows out as a single
        // vertical column.
        unprofit_shenheResult_RecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(UnprofitDetailActivity.this, 1));
        unprofit_shenheResult_RecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(UnprofitDetailActivity.this).inflate(R.layout.item_profit_shehe_result_show, null, false);
                return new MyViewHolder1(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, int position) {
                // Each row's heading and labels depend on auditNode: 1 is department review, 2 is
                // detachment leader review, 3 is bureau leader approval and 4 is completion. Any
                // other value leaves the holder's texts as they were. A date is written only when
                // auditTime is positive, so a missing time (read as 0 by getLongValue) leaves
                // sp_dates untouched.
                MyViewHolder1 holder1 = (MyViewHolder1) hoderView;

                JSONObject object = (JSONObject) dataList.get(position);

                int auditNode = object.getIntValue("auditNode");

                long time = object.getLongValue("auditTime");

                switch (auditNode) {
                    case 1://业务科室审查(科员)
                        holder1.sp_leader.setText("业务科室审查");
                        holder1.sp_persons.setText("审查人:" + Helper.value(object.getString("userName"), ""));
                        if (time > 0) {
                            holder1.sp_dates.setText("审查时间:" + TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
                        }
                        holder1.sp_ideas.setText("审批意见:" + Helper.value(object.getString("opinion"), ""));
                        break;
                    case 2://支队领导审核
                        holder1.sp_leader.setText("支队领导审核");
                        holder1.sp_persons.setText("审核人:" + Helper.value(object.getString("userName"), ""));
                        if (time > 0) {
                            holder1.sp_dates.setText("审核时间:" + TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
                        }
                        holder1.sp_ideas.setText("审核意见:" + Helper.value(object.getString("opinion"), ""));
                        break;
                    case 3://局领导审批
                        holder1.sp_leader.setText("局领导审批");
                        holder1.sp_persons.setText("审批人:" + Helper.value(object.getString("userName"), ""));
                        if (time > 0) {
                            holder1.sp_dates.setText("审批时间:" + TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
                        }
                        holder1.sp_ideas.setText("审批意见:" + Helper.value(object.getString("opinion"), ""));
                        break;
                    case 4://办结
                        // setEms(2) makes the label two characters wide, so the multi-line string
                        // below stacks as a narrow vertical stamp. The completion row has no
                        // opinion, which is why sp_ideas is hidden.
                        holder1.sp_leader.setEms(2);
                        holder1.sp_leader.setText("    ︵\n服治\n务安\n大支\n厅队\n    ︶\n  办\n  结");
                        holder1.sp_persons.setText("办结人:" + Helper.value(object.getString("userName"), ""));
                        if (time > 0) {
                            holder1.sp_dates.setText("办结时间:" + TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
                        }
                        holder1.sp_ideas.setVisibility(View.GONE);
                        break;
                }
                // State 1 colours the row green with the success icon and background; state 2
                // gives "不通过" in #ff802d with the fail icon and background. Any other state,
                // including a missing one read as 0, keeps whatever status the holder already
                // shows.
                int state = object.getIntValue("state");

                if (state == 1) {
                    holder1.tv_states.setText("通过");
                    holder1.tv_states.setTextColor(Color.parseColor("#43c681"));
                    holder1.iv_states.setImageResource(R.drawable.civil_success_icon);
                    holder1.shenhe_main.setBackgroundResource(R.drawable.check_success);
                } else if (state == 2) {
                    holder1.tv_states.setText("不通过");
                    holder1.tv_states.setTextColor(Color.parseColor("#ff802d"));
                    holder1.iv_states.setImageResource(R.drawable.civil_fail_icon);
                    holder1.shenhe_main.setBackgroundResource(R.drawable.check_fail);
                }
            }
        });
    }

    /**
     * The request runs on every resume, including the return from the image browser, so the page
     * is refetched each time it comes back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDetailData(mID);
    }

    /**
     * Posts the id under the key "id". On success it reads the "model" object for the company
     * fields, "materialList" for the attachments and "auditlist" for the audit history. The old
     * values always fill the single-value fields. The comparison layouts are only ever set VISIBLE
     * here, so once a block has appeared it stays visible across later reloads.
     */
    private void getDetailData(String id) {


        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);

        HttpUtil.post(UnprofitDetailActivity.this, UrlConfig.CIVIL_BG_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String callback) {

                JSONObject jsonObject = JSON.parseObject(callback);

                JSONObject model = jsonObject.getJSONObject("model");

                String new_company_name = model.getString("comNameN");

                String new_faren_name = model.getString("userNameN");
                String new_company_address = model.getString("comAddrN");

                String new_jsfzr_name = model.getString("projectNameN");
                String old_danwei_name = model.getString("comName");
                String old_company_address = model.getString("comAddr");
                String old_faren_name = model.getString("userName");
                String old_jsfzr_name = model.getString("projectName");
                //单位名称
                unprofit_danwei_name_detail.setText(Helper.value(old_danwei_name, ""));
                //爆破单位许可证图片

                String path = model.getString("bpzyxkz");

                unprofit_baopo_dwxkz_detail.setText(Helper.value(path, ""));
                //添加监听
                unprofit_baopo_dwxkz_detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showView(path);
                    }
                });

                policeValue = model.getString("gaj");
                unprofit_police_detail.setText(Helper.value(model.getString("gajName"), ""));

                substationValue = model.getString("pcs");
                unprofit_police_station_detail.setText(Helper.value(model.getString("pcsName"), ""));
                //法人姓名
                unprofit_faren_name_detail.setText(Helper.value(old_faren_name, ""));

                unprofit_faren_ID_detail.setText(Helper.value(model.getString("idCard"), ""));

                unprofit_faren_tel_detail.setText(Helper.value(model.getString("tel"), ""));

                // The old/new company-name block appears only when "comNameN" is non-empty. A
                // request that does not change the name shows just the single name field.
                if (!StringUtils.isEmpty(new_company_name)) {
                    layout_danwei_name_detail.setVisibility(View.VISIBLE);
                    unprofit_old_danwei_name_detail.setText(Helper.value(old_danwei_name, ""));
                    unprofit_new_danwei_name_detail.setText(new_company_name);
                }
                if (!StringUtils.isEmpty(new_company_address)) {
                    layout_danwei_address_detail.setVisibility(View.VISIBLE);
                    // The old and new addresses are JSON text, parsed into AddressModel. If
                    // parsing gives null, that side's views stay as they were.
                    AddressModel am = JSON.parseObject(old_company_address, AddressModel.class);

                    if (am != null) {
                        sArea = am.getAddressName();
                        detailAddress = am.getAddressDetail();
                        street = am.getStreet();

                        // The raw JSON text is checked for "street", and the street is put between
                        // area and detail only when the text contains it. For example, area "A区",
                        // street "B路" and detail "C号" give "A区B路C号"; without the key, the result
                        // is area plus detail.
                        if (old_company_address.contains("street")) {
                            unprofit_old_danwei_address_detail.setText(Helper.value(ValueUtils.getValue(sArea + street + detailAddress), ""));
                        } else {
                            unprofit_old_danwei_address_detail.setText(Helper.value(ValueUtils.getValue(sArea + detailAddress), ""));
                        }
                    }
                    AddressModel am1 = JSON.parseObject(new_company_address, AddressModel.class);

                    if (am1 != null) {
                        sArea1 = am1.getAddressName();
                        detailAddress1 = am1.getAddressDetail();
                        street1 = am1.getStreet();

                        // The new address is not concatenated. The area, the street and the detail
                        // each go to their own view (unprofit_new_danwei_address_detail,
                        // unprofit_lu, unprofit_detail_address).
                        unprofit_new_danwei_address_detail.setText(Helper.value(ValueUtils.getValue(sArea1), ""));
                        unprofit_lu.setText(Helper.value(ValueUtils.getValue(street1), ""));
                        unprofit_detail_address.setText(Helper.value(ValueUtils.getValue(detailAddress1), ""));
                    }
                }

                if (!StringUtils.isEmpty(new_faren_name)) {
                    layout_faren_name_detail.setVisibility(View.VISIBLE);
                    unprofit_old_faren_name_detail.setText(Helper.value(old_faren_name, ""));
                    unprofit_new_faren_name_detail.setText(Helper.value(new_faren_name, ""));
                }
                if (!StringUtils.isEmpty(new_jsfzr_name)) {
                    layout_jsfzr_name_detail.setVisibility(View.VISIBLE);
                    unprofit_old_jsfzr_name_detail.setText(Helper.value(old_jsfzr_name, ""));
                    unprofit_new_jsfzr_name_detail.setText(Helper.value(new_jsfzr_name, ""));
                }

                //显示附属材料附件
                picList.clear();

                JSONArray array = jsonObject.getJSONArray("materialList");

                // A missing or empty "materialList" hides the whole attachment section. A
                // non-empty one shows both the section and the list, and copies every element into
                // picList.
                if (array != null && array.size() > 0) {
                    layout_show_image1.setVisibility(View.VISIBLE);

                    unprofit_fsclRecyclerView_detail.setVisibility(View.VISIBLE);
                    picList.addAll(array);
                } else {
                    layout_show_image1.setVisibility(View.GONE);
                }

                // Passing picList again makes the list pick up the in-place changes, whether it
                // was just refilled or left empty.
                unprofit_fsclRecyclerView_detail.setDataSource(picList);

                //显示历史审核结果
                dataList.clear();
                // The audit key is all lower case ("auditlist"), unlike "materialList".
                JSONArray array1 = jsonObject.getJSONArray("auditlist");

                if (array1 != null && array1.size() > 0) {
                    dataList.addAll(array1);
                }
                // Rebinding dataList also covers the empty case: the list then shows no rows, and
                // no stale ones remain from a previous load.
                unprofit_shenheResult_RecyclerView.setDataSource(dataList);
            }

            @Override
            public void complete(String callback) {

            }
        });
    }

    /**
     * Collects the "path" of every attachment, in list order, into an ArrayList (which is
     * Serializable) and opens the browser in album mode at the tapped index. For example, tapping
     * the second of three rows passes all three paths with position 1. Each element must be a
     * JSONObject, or the cast fails.
     */
    private void showArrayView(int position, JSONArray array) {
        Bundle bundle = new Bundle();
        bundle.putString("image_type", "image_album");
        //将JsonArray的String数组传递到下一个页面
        List<String> list = new ArrayList<>();

        for (int i = 0; i < array.size(); i++) {
            JSONObject object = (JSONObject) array.get(i);

            list.add(object.getString("path"));
        }
        bundle.putSerializable("images", (Serializable) list);
        bundle.putInt("position", position);
        startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
    }

    /**
     * Binds the given array to the given list through a delegate that inflates item_apply rows.
     * The delegate reads rows by position from the captured array, so callers must mutate that
     * same instance. Each row shows the attachment's path as text, not as an image.
     */
    private void showImage(final JSONArray array, RecyclerView recyclerView, final Context context) {
        recyclerView.setDataSource(array);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(UnprofitDetailActivity.this, 1));
        recyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_apply, null, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, final int position) {

                MyViewHolder holder = (MyViewHolder) hoderView;

                JSONObject object = (JSONObject) array.get(position);

                // The operation icon is hidden on every row, so rows offer only the tap that opens
                // the browser.
                holder.opr.setVisibility(View.GONE);

                holder.name.setText(object.getString("path"));

                // position is captured at bind time and passed with the whole array, so the
                // browser opens at the tapped attachment.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showArrayView(position, array);
                    }
                });
            }
        });
        recyclerView.setDataSource(array);
    }

    /**
     * Row holder for attachments. The opr icon and the name text are looked up once when the row
     * view is inflated.
     */
    private class MyViewHolder extends BaseViewHolder {
        ImageView opr;//操作
        TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            opr = (ImageView) itemView.findViewById(R.id.opr);
            name = (TextView) itemView.findViewById(R.id.name);
        }

        /**
         * Left empty: taps are handled by the listener onBindData sets on itemView.
         */
        @Override
        public void onClick(View view) {
        }

        /**
         * Returning false means long presses are not consumed.
         */
        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    /**
     * Row holder for the audit history; it caches the container, heading, status icon and text,
     * person, date and opinion views that onBindData fills.
     */
    private class MyViewHolder1 extends BaseViewHolder {

        RelativeLayout shenhe_main;//审核状态

        TextView sp_leader;//审批领导

        ImageView iv_states;//审核状态图片
        TextView tv_states;

        TextView sp_persons;//审批人员

        TextView sp_dates;//审批日期

        TextView sp_ideas;//审批意见

        public MyViewHolder1(View itemView) {
            super(itemView);
            shenhe_main = (RelativeLayout) itemView.findViewById(R.id.shenhe_main);

            sp_leader = (TextView) itemView.findViewById(R.id.sp_leader);

            iv_states = (ImageView) itemView.findViewById(R.id.iv_states);
            tv_states = (TextView) itemView.findViewById(R.id.tv_states);

            sp_persons = (TextView) itemView.findViewById(R.id.sp_persons);
            sp_dates = (TextView) itemView.findViewById(R.id.sp_dates);

            sp_ideas = (TextView) itemView.findViewById(R.id.sp_ideas);
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    /**
     * Opens the browser in single-photo mode ("image_photo") with one path. showArrayView instead
     * uses "image_album" with a list and a position.
     */
    private void showView(String path) {
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putString("image_type", "image_photo");
        bundle.putString("path", path);
        startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
    }
}
