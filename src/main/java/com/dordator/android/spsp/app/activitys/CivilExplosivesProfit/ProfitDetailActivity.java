/*
 * Shows one record, fetched by id, as read-only text fields plus seven attachment lists and an
 * audit-history list. init reads the id, creates an empty JSONArray for each list and binds it to
 * its RecyclerView, then calls getData. getData posts the id and, on success, fills the text views
 * and refills those same arrays. The attachment delegates keep the array instances they were
 * given, so getData clears and refills them rather than replacing them. Tapping an attachment
 * opens ImageBrowserActivity, either with one path or with the whole list and a start position.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosivesProfit;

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
import com.dordator.android.spsp.app.utils.TimerHelper;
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

@ContentView(R.layout.activity_profit_detail)
public class ProfitDetailActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.detailProfitRecyclerView)
    private RecyclerView detailProfitRecyclerView;
    @ViewInject(R.id.detail_profit_danwei_name)
    private TextView detail_profit_danwei_name;

    @ViewInject(R.id.detail_profit_faren_name)
    private TextView detail_profit_faren_name;

    @ViewInject(R.id.detail_profit_faren_ID)
    private TextView detail_profit_faren_ID;

    @ViewInject(R.id.detail_profit_faren_phone)
    private TextView detail_profit_faren_phone;

    @ViewInject(R.id.detail_profit_police)
    private TextView detail_profit_police;

    @ViewInject(R.id.detail_profit_police1)
    private TextView detail_profit_police1;
    @ViewInject(R.id.profit_baopo_dwxkz_detail)
    private TextView profit_baopo_dwxkz_detail;
    @ViewInject(R.id.detail_profit_item_name)
    private TextView detail_profit_item_name;

    @ViewInject(R.id.detail_profit_item_address)
    private TextView detail_profit_item_address;

    @ViewInject(R.id.detail_profit_sjsg_danwei)
    private TextView detail_profit_sjsg_danwei;

    @ViewInject(R.id.detail_profit_pinggu_danwei)
    private TextView detail_profit_pinggu_danwei;

    @ViewInject(R.id.profit_jianli_danwei)
    private TextView profit_jianli_danwei;

    @ViewInject(R.id.profit_detail_blank_RecyclerView)
    private RecyclerView profit_detail_blank_RecyclerView;

    @ViewInject(R.id.profit_detail_xianji_ga_RecyclerView)
    private RecyclerView profit_detail_xianji_ga_RecyclerView;

    @ViewInject(R.id.profit_detail_heTong_RecyclerView)
    private RecyclerView profit_detail_heTong_RecyclerView;

    @ViewInject(R.id.profit_detail_scheme_RecyclerView)
    private RecyclerView profit_detail_scheme_RecyclerView;

    @ViewInject(R.id.pinggu_RecyclerView)
    private RecyclerView pinggu_RecyclerView;

    @ViewInject(R.id.jianli_hetong_RecyclerView)
    private RecyclerView jianli_hetong_RecyclerView;
    @ViewInject(R.id.shenHeResultRecyclerView)
    private RecyclerView shenHeResultRecyclerView;
    @ViewInject(R.id.layout66)
    private LinearLayout layout66;
    @ViewInject(R.id.layout67)
    private LinearLayout layout67;
    private  int status;
    
    /**
     * Record id from the launching intent's "id" extra; it stays null when the intent has no
     * extras, and getData then sends no request.
     */
    private String mID;
    /**
     * picList1 to picList6 each back one attachment RecyclerView. showImage's delegates hold these
     * exact instances, so getData must clear and refill them, never reassign them.
     */
    private JSONArray picList1;
    private JSONArray picList2;
    private JSONArray picList3;
    private JSONArray picList4;
    private JSONArray picList5;
    private JSONArray picList6;
    /**
     * Backs detailProfitRecyclerView with the "xckcList" entries. Whether that array has any
     * entries also decides whether layout66 is shown.
     */
    private JSONArray picList;
    /**
     * Audit entries for shenHeResultRecyclerView. The delegate reads this field on each bind
     * rather than keeping its own reference, so getData may replace the array as long as it also
     * calls setDataSource.
     */
    private JSONArray list;
    @Override
    protected void init() {
        // getExtras() returns null when the intent carries no extras, hence the check before
        // reading "id".
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            mID = bundle.getString("id");
        }

        // Every list is given an empty array and its delegate before the request, so each view
        // starts empty and getData only has to refill the arrays.
        picList1 = new JSONArray();
        showImage(picList1, profit_detail_blank_RecyclerView, this);

        picList2 = new JSONArray();
        showImage(picList2, profit_detail_xianji_ga_RecyclerView, this);

        picList3 = new JSONArray();
        showImage(picList3, profit_detail_heTong_RecyclerView, this);

        picList4 = new JSONArray();
        showImage(picList4, profit_detail_scheme_RecyclerView, this);

        picList5 = new JSONArray();
        showImage(picList5, pinggu_RecyclerView, this);

        picList6 = new JSONArray();
        showImage(picList6, jianli_hetong_RecyclerView, this);

        picList = new JSONArray();
        showImage(picList, detailProfitRecyclerView, this);

        list = new JSONArray();
        shenHeResultRecyclerView.setDataSource(list);

        // A grid with span count 1 lays audit cards out as a single vertical column.
        shenHeResultRecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        shenHeResultRecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(ProfitDetailActivity.this).inflate(R.layout.item_profit_shehe_result_show, parent, false);
                return new MyViewHolder1(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, int position) {
                MyViewHolder1 holderView1 = (MyViewHolder1) hoderView;
                // The field is read at bind time, so this always sees the array most recently set
                // in getData.
                JSONObject jsonObject = (JSONObject) list.get(position);
                // fastjson's getLongValue and getIntValue return 0 for a missing key. A missing
                // "auditTime" therefore fails the > 0 checks below, and the date text is not set.
                long auditTime = jsonObject.getLongValue("auditTime");
                int auditNode = jsonObject.getIntValue("auditNode");
                // Nodes 1 to 3 fill the stage label, person, time and opinion with their own
                // prefixes. Node 4 uses the stacked label, its own prefixes, and hides the opinion
                // view. Any other node value sets none of these texts.
                switch (auditNode) {
                    case 1:
                        holderView1.sp_leader.setText("业务科室审查");
                        holderView1.sp_persons.setText("审查人: " + Helper.value(jsonObject.getString("userName"),""));
                        if (auditTime > 0) {
                            holderView1.sp_dates.setText("审查时间: " + TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",auditTime));
                        }
                        holderView1.sp_ideas.setText("审查意见:   " + Helper.value(jsonObject.getString("opinion"),""));
                        break;
                    case 2:
                        holderView1.sp_leader.setText("支队领导审核");
                        holderView1.sp_persons.setText("审核人: " + Helper.value(jsonObject.getString("userName"),""));
                        if (auditTime > 0) {
                            holderView1.sp_dates.setText("审核时间: " + TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",auditTime));
                        }
                        holderView1.sp_ideas.setText("审核意见: " + Helper.value(jsonObject.getString("opinion"),""));
                        break;
                    case 3:
                        holderView1.sp_leader.setText("局领导审批");
                        holderView1.sp_persons.setText("审批人: " + Helper.value(jsonObject.getString("userName"),""));
                         if (auditTime>0) {
                         holderView1.sp_dates.setText("审批时间: " +TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",auditTime));
                         }
                        holderView1.sp_ideas.setText("审批意见:   " + Helper.value(jsonObject.getString("opinion"),""));
                        break;
                    case 4:
                        // vertical label: two characters per line
                        holderView1.sp_leader.setEms(2);
                        holderView1.sp_leader.setText("    ︵\n服治\n务安\n大支\n厅队\n    ︶\n  办\n  结");
                        holderView1.sp_persons.setText("办结人: " + Helper.value(jsonObject.getString("userName"),""));
                        if (auditTime>0) {
                            holderView1.sp_dates.setText("办结时间: " +  TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",auditTime));
                        }
                        holderView1.sp_ideas.setVisibility(View.GONE);
                        break;
                }

                // A "state" of 1 is shown as passed with green text, the success icon and the
                // success background. A state of 2 is shown as failed with orange text, the fail
                // icon and the fail background. Any other value, including a missing key (0),
                // changes none of them.
                int state = jsonObject.getIntValue("state");
                if (state==1) {
                    holderView1.tv_states.setText("已通过");
                    holderView1.tv_states.setTextColor(Color.parseColor("#43c681"));
                    holderView1.iv_states.setImageResource(R.drawable.civil_success_icon);
                    holderView1.shehe_main.setBackgroundResource(R.drawable.check_success);
                }else if (state==2){
                    holderView1.tv_states.setText("未通过");
                    holderView1.tv_states.setTextColor(Color.parseColor("#ff802d"));
                    holderView1.iv_states.setImageResource(R.drawable.civil_fail_icon);
                    holderView1.shehe_main.setBackgroundResource(R.drawable.check_fail);
                }
            }
        });

        // Runs last, after every array and delegate exists, because the success callback writes
        // into those arrays.
        getData();
    }

    /**
     * Loads the record for mID and fills the screen in the success callback. The complete callback
     * does nothing.
     */
    private void getData() {
        EGRequestParams params = new EGRequestParams();
        // With a null or empty id, only a toast is shown and no request is sent, so every list
        // stays empty.
        if (StringUtils.isEmpty(mID)){
            showCustomToast("为获取到id");
        }else {
            params.addBodyParameter("id",mID);
            HttpUtil.post(ProfitDetailActivity.this, UrlConfig.PROFIT_DETAIL, params, new HttpUtil.Ok() {
                @Override
                public void success(String result) {
                    // The response body is parsed as one JSON object; every field below is read
                    // from it by key.
                    JSONObject jsb = JSON.parseObject(result);
                    detail_profit_danwei_name.setText(Helper.value(jsb.getString("comName"),""));
                    detail_profit_faren_name.setText(Helper.value(jsb.getString("userName"),""));
                    detail_profit_faren_ID.setText(Helper.value(jsb.getString("idCard"),""));
                    detail_profit_faren_phone.setText(Helper.value(jsb.getString("tel"),""));
                    detail_profit_police.setText(Helper.value(jsb.getString("GajName"),""));
                    detail_profit_police1.setText(Helper.value(jsb.getString("pcsName"),""));
                    // Final so the click listener can capture it: a tap opens the same path that
                    // is shown as text, in single-photo mode.
                    final String path  = jsb.getString("bpzyxkzPic");
                    profit_baopo_dwxkz_detail.setText(Helper.value(path,""));
                    profit_baopo_dwxkz_detail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                          showView(path);
                        }
                    });
                    detail_profit_item_name.setText(Helper.value(jsb.getString("proName"),""));
                    detail_profit_item_address.setText(Helper.value(jsb.getString("proUrl"),""));
                    detail_profit_sjsg_danwei.setText(Helper.value(jsb.getString("sgCompany"),""));
                    detail_profit_pinggu_danwei.setText(Helper.value(jsb.getString("pgCompany"),""));
                    profit_jianli_danwei.setText(Helper.value(jsb.getString("jlCompany"),""));

                    // Clearing first means a repeated success never appends duplicates, because
                    // getImageList only adds to the array it receives.
                    picList1.clear();
                    getImageList(picList1, profit_detail_blank_RecyclerView,"bpzysqList", jsb);

                    picList2.clear();
                    getImageList(picList2, profit_detail_xianji_ga_RecyclerView, "xjgabbList", jsb);

                    picList3.clear();
                    getImageList(picList3, profit_detail_heTong_RecyclerView, "bpzyhtList", jsb);

                    picList4.clear();
                    getImageList(picList4, profit_detail_scheme_RecyclerView, "sjsgfaList", jsb);

                    picList5.clear();
                    getImageList(picList5, pinggu_RecyclerView, "pgbgList", jsb);

                    picList6.clear();
                    getImageList(picList6, jianli_hetong_RecyclerView, "jlhtList", jsb);

                    // Filled inline instead of through getImageList, because this list also
                    // switches layout66. When "xckcList" is missing or empty, the section is
                    // hidden and the view gets the cleared array.
                    picList.clear();
                    JSONArray xckcList = jsb.getJSONArray("xckcList");
                    if(xckcList!=null&&xckcList.size()>0){
                        layout66.setVisibility(View.VISIBLE);
                        picList.addAll(xckcList);
                    }else{
                        layout66.setVisibility(View.GONE);
                    }
                    detailProfitRecyclerView.setDataSource(picList);


                    // Replaced rather than cleared. This works only because the audit delegate
                    // reads the field. layout67 is shown only when "auditlist" has at least one
                    // entry.
                    list = new JSONArray();
                    JSONArray  auditlist = jsb.getJSONArray("auditlist");
                    if (auditlist!=null && auditlist.size()>0) {
                        layout67.setVisibility(View.VISIBLE);
                        list.addAll(auditlist);
                    }else{
                        layout67.setVisibility(View.GONE);
                    }

                    shenHeResultRecyclerView.setDataSource(list);
                }

                @Override
                public void complete(String result) {

                }
            });

        }
    }
    
    /**
     * Builds the album for ImageBrowserActivity from the "path" of each element, in list order,
     * and opens it at the tapped index. Example: for three attachments with the second tapped,
     * images is [p0, p1, p2] and position is 1.
     */
    private void showArrayView(int position,JSONArray ja){
        Bundle b = new Bundle();
        b.putString("image_type", "image_album");
        List<String> list = new ArrayList<>();
        for (int i=0;i<ja.size();i++){
            list.add(((JSONObject)ja.get(i)).getString("path"));
        }
        // The cast is needed because List is not Serializable, while the ArrayList created above
        // is.
        b.putSerializable("images", (Serializable) list);
        b.putInt("position",position);
        startActivity(ImageBrowserActivity.class, "图片浏览", b);
    }

    /**
     * The picList parameter shadows the field of that name. The method appends the array stored
     * under areaName in jsb to the given list, and leaves the list as it is when the key is
     * missing or empty. It resets the data source even when nothing was added, so after the
     * caller's clear() the view shows an empty list. Callers must clear first, or entries
     * accumulate.
     */
    private void getImageList(JSONArray picList, RecyclerView detailImageRecyclerView, String areaName, JSONObject jsb) {
        JSONArray picList1 = jsb.getJSONArray(areaName);
        if (picList1 != null && picList1.size() > 0) {
            picList.addAll(picList1);
        }
        detailImageRecyclerView.setDataSource(picList);
    }

    /**
     * Gives an attachment RecyclerView a one-column layout and a delegate that shows each
     * element's "logicName" with the opr icon hidden. The list is captured as final, so the caller
     * must keep using this same instance for later data.
     */
    private void showImage(final JSONArray list, RecyclerView detailImageRecyclerView, final Context context) {
        detailImageRecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        detailImageRecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                // The context parameter is used for inflation, while the layout manager above uses
                // the activity itself.
                View view = LayoutInflater.from(context).inflate(R.layout.item_apply, null, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, final int position) {
                MyViewHolder holderView1 = (MyViewHolder) hoderView;
                final JSONObject object = (JSONObject) list.get(position);
                holderView1.opr.setVisibility(View.GONE);
                holderView1.name.setText(object.getString("logicName"));
                holderView1.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The size is checked when the row is tapped, not when it is bound. With
                        // exactly one attachment, only that path opens in photo mode; with more,
                        // the whole list opens as an album starting at this row.
                        if (list.size()==1) {
                           showView(object.getString("path"));
                        }else if(list.size()>1){
                            showArrayView(position,list);
                        }
                    }
                });
            }
        });
        detailImageRecyclerView.setDataSource(list);
    }

    /**
     * Opens ImageBrowserActivity in "image_photo" mode for a single path. It is used both by
     * single-item attachment lists and by the text view from the response's "bpzyxkzPic" field.
     */
    private void showView(String path) {
        Bundle b = new Bundle();
        b.putString("image_type","image_photo");
        b.putString("path", path);
        startActivity(ImageBrowserActivity.class, "图片浏览", b);
    }


    /**
     * Row holder for attachment lists. Its own click handlers do nothing, because taps are handled
     * by the listener that onBindData sets on itemView.
     */
    private class MyViewHolder extends BaseViewHolder {
        ImageView opr;
        TextView name;
        public MyViewHolder(View itemView) {
            super(itemView);
            this.opr = (ImageView) itemView.findViewById(R.id.opr);
            this.name = (TextView) itemView.findViewById(R.id.name);
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Card holder for audit entries. shehe_main is looked up under R.id.shenhe_main, and the empty
     * click handlers leave these cards without tap behaviour.
     */
    private class MyViewHolder1 extends BaseViewHolder {
        RelativeLayout shehe_main;
        TextView sp_leader;
        ImageView iv_states;
        TextView tv_states;
        TextView sp_persons;
        TextView sp_dates;
        TextView sp_ideas;
        public MyViewHolder1(View itemView) {
            super(itemView);
            this.shehe_main = (RelativeLayout) itemView.findViewById(R.id.shenhe_main);
            this.sp_leader = (TextView) itemView.findViewById(R.id.sp_leader);
            this.iv_states = (ImageView) itemView.findViewById(R.id.iv_states);
            this.tv_states = (TextView) itemView.findViewById(R.id.tv_states);
            this.sp_persons = (TextView) itemView.findViewById(R.id.sp_persons);
            this.sp_dates = (TextView) itemView.findViewById(R.id.sp_dates);
            this.sp_ideas = (TextView) itemView.findViewById(R.id.sp_ideas);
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
