/*
 * Shows one tenant record, fetched by id, and lets the user send a pass or no-pass decision for
 * records whose state is 3. init reads the id and list position from the launching extras and
 * calls getData. getData's success callback fills the text fields, picks which sections to show
 * from the record's state, and hands the imageList array to the image grid. onBindData draws each
 * image and opens the image browser on tap. onCommit posts the chosen state, then returns state,
 * index and fromType 2 to the caller and finishes, so the list screen can update that row in
 * place.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.tenant;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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

@ContentView(R.layout.activity_ga_tenant_detail)
public class GaTenantDetailActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.detail_time)
    private TextView detail_time;
    @ViewInject(R.id.detail_company)
    private TextView detail_company;
    @ViewInject(R.id.detail_person)
    private TextView detail_person;
    @ViewInject(R.id.nopass)
    private RadioButton nopass;
    @ViewInject(R.id.pass)
    private RadioButton pass;
    @ViewInject(R.id.rzk)
    private TextView rzk;
    @ViewInject(R.id.CheckoutTime)
    private TextView CheckoutTime;
    @ViewInject(R.id.shneh_company)
    private TextView shneh_company;
    @ViewInject(R.id.shenh_person)
    private TextView shenh_person;
    @ViewInject(R.id.shenh_time)
    private TextView shenh_time;
    @ViewInject(R.id.tixing)
    private TextView tixing;
    @ViewInject(R.id.beizhu)
    private TextView beizhu;
    @ViewInject(R.id.ruzhu_time)
    private TextView ruzhu_time;
    @ViewInject(R.id.sfz)
    private TextView sfz;
    @ViewInject(R.id.ll_checkouttime)
    private LinearLayout ll_checkouttime;
    @ViewInject(R.id.ll_shenhcompany)
    private LinearLayout ll_shenhcompany;
    @ViewInject(R.id.ll_shenhtime)
    private LinearLayout ll_shenhtime;
    @ViewInject(R.id.ll_shenhperson)
    private LinearLayout ll_shenheperson;
    @ViewInject(R.id.ll_bz)
    private LinearLayout ll_bz;
    @ViewInject(R.id.ll_sfz)
    private LinearLayout ll_sfz;
    @ViewInject(R.id.ll_pass)
    private LinearLayout ll_pass;
    @ViewInject(R.id.commit)
    private Button commit;
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.ll_company2)
    private LinearLayout ll_company2;
    @ViewInject(R.id.ll_company3)
    private LinearLayout ll_company3;
    @ViewInject(R.id.ll_company)
    private LinearLayout ll_company;
    /**
     * Record id from the launching extras, sent as the id body parameter by both the detail fetch
     * and the review post.
     */
    private String id;
    /**
     * Image entries, each a JSON object with a path; onBindData and its click handler index into
     * this field, so getData assigns the response's imageList here before giving it to the grid.
     */
    private JSONArray list;
    /**
     * Every image path in list order, rebuilt on each bind and passed to the image browser in
     * album mode.
     */
    private List<String> pathlist;
    /**
     * Review state posted by onCommit, 5 for pass and 4 for nopass, and returned to the caller
     * after a successful post; getData's local state shadows it.
     */
    private int state;
    /**
     * Position of this record in the caller's list, echoed back unchanged so the caller can patch
     * that row.
     */
    private int index;


    @Override
    protected void init() {
        ll_company.setVisibility(View.VISIBLE);
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no id, so no fetch is made and the screen keeps its layout
        // defaults.
        if (bundle != null) {
            this.id = bundle.getString("id");
            this.index = bundle.getInt("index");
            getData();
        }
        // The grid starts on an empty array with a one-column layout; getData's success handler
        // swaps in the response's images.
        list = new JSONArray();
        recyclerView.setDataSource(list);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.GA_TENANT_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONObject object = JSON.parseObject(response);
                rzk.setText(Helper.value(object.getString("name"), ""));
                detail_person.setText(Helper.value(object.getString("realName")));
                detail_company.setText(Helper.value(object.getString("enterpriseAuthName")));
                // getLongValue yields 0 when createTime is missing, and a zero time leaves
                // detail_time as laid out; the other time fields below follow the same rule.
                long time = object.getLongValue("createTime");
                if (time != 0) {
                    detail_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
                }
                // Remarks appear only when isSuspicious is the string "1"; the isSuspiciousStr
                // text is set whatever that value is.
                if ("1".equals(object.getString("isSuspicious"))) {
                    beizhu.setText(Helper.value(object.getString("suspiciousRemarks"), ""));
                    ll_bz.setVisibility(View.VISIBLE);
                }

                tixing.setText(Helper.value(object.getString("isSuspiciousStr")));

                String shenhren = object.getString("optUser");
                long shenhtime = object.getLongValue("optTime");
                String shenhcompany = object.getString("orgName");

                // State sets the layout: 3 shows the pass/no-pass controls and commit button and
                // hides the reviewer block; 2 shows the reviewer block plus checkout time; other
                // values show the reviewer block, and 1 also shows the ID number and check-in
                // time.
                int state = object.getIntValue("state");
                if (state == 3) {
                    ll_pass.setVisibility(View.VISIBLE);
                    commit.setVisibility(View.VISIBLE);
                    ll_company2.setVisibility(View.GONE);
                } else if (state == 2) {
                    addshenh(shenhren, shenhtime, shenhcompany);
                    ll_checkouttime.setVisibility(View.VISIBLE);
                    long checkouttime = object.getLongValue("checkOutTime");
                    if (checkouttime != 0) {
                        CheckoutTime.setText(Helper.value(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", checkouttime)));
                    }
                } else {
                    addshenh(shenhren, shenhtime, shenhcompany);
                }
                if (state == 1) {
                    ll_company3.setVisibility(View.VISIBLE);
                    sfz.setText(Helper.value(object.getString("idNo"), ""));
                    long ruzhutime = object.getLongValue("checkInTime");
                    if (ruzhutime != 0) {
                        ruzhu_time.setText(Helper.value(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", ruzhutime)));
                    }
                }
                // The field is replaced so onBindData reads the same entries, but the grid is only
                // re-bound when imageList has at least one entry.
                list = object.getJSONArray("imageList");
                if (list != null && list.size() > 0) {
                    recyclerView.setDataSource(list);
                }
            }

            @Override
            public void complete(String response) {

            }
        });
    }

    /**
     * Makes the reviewer block visible and hides each of its rows whose value is empty or, for the
     * time, zero, so no labelled row is left blank.
     */
    private void addshenh(String shenhren, long shenhtime, String shenhcompany) {
        ll_company2.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(shenhren)) {
            ll_shenheperson.setVisibility(View.GONE);
        } else {
            ll_shenheperson.setVisibility(View.VISIBLE);
            shenh_person.setText(Helper.value(shenhren));
        }

        if (shenhtime == 0) {
            ll_shenhtime.setVisibility(View.GONE);
        } else {
            ll_shenhtime.setVisibility(View.VISIBLE);
            shenh_time.setText(Helper.value(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", shenhtime)));
        }

        if (StringUtils.isEmpty(shenhcompany)) {
            ll_shenhcompany.setVisibility(View.GONE);
        } else {
            ll_shenhcompany.setVisibility(View.VISIBLE);
            shneh_company.setText(Helper.value(shenhcompany));
        }
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int i) {
        MyHolder holder = (MyHolder) baseViewHolder;
        // The path list is rebuilt from all entries on every bind, so it matches the current list
        // when any cell is tapped.
        final JSONObject object = (JSONObject) list.get(i);
        pathlist = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            JSONObject ob = (JSONObject) list.get(j);
            pathlist.add(ob.getString("path"));
        }
        // The image URL is BASE_IMAGE_URL with the entry's path appended.
        ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // One image opens in photo mode with just its path; with more, album mode gets the
                // tapped position and the full path list, e.g. tapping the third of four images
                // opens the album at position 2.
                if (list.size() == 1) {
                    String pic = object.getString("path").toString();
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", pic);
                } else {
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", i);
                    bundle.putSerializable("images", (Serializable) pathlist);

                }
                startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
            }
        });
    }

    /**
     * Holds the cell's image view; its click hooks do nothing because taps are handled by the
     * listener set in onBindData.
     */
    class MyHolder extends BaseViewHolder {

        private ImageView pic;

        public MyHolder(View view) {
            super(view);
            pic = (ImageView) view.findViewById(R.id.pic);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    @Event(R.id.commit)
    private void onCommit(View v) {

        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        // With neither button checked, no state parameter is added and the state field keeps its
        // prior value.
        if (pass.isChecked()) {
            state = 5;
            para.addBodyParameter("state", "" + state);
        } else if (nopass.isChecked()) {
            state = 4;
            para.addBodyParameter("state", "" + state);
        }
        HttpUtil.post(this, UrlConfig.GA_TENANT_CHECK, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                // After success the controls are hidden and the result carries fromType 2, which
                // the list screen's onActivityResult uses to set the row at index to the new state
                // instead of treating the result as a search.
                showSuccess("审核成功");
                ll_pass.setVisibility(View.GONE);
                commit.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putInt("state", state);
                bundle.putInt("index", index);
                bundle.putInt("fromType", 2);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void complete(String response) {

            }
        });
    }
}
