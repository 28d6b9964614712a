/*
 * Shows the full record of one child, chosen by the "id" extra. A single post to CHILD_DETAIL
 * returns one JSON object. Its success callback writes about thirty fields into the injected text
 * views, and its guardianList array becomes the data source for the guardian list, which
 * onBindData turns into name and telephone rows. Two buttons pass the same id on to the home-visit
 * entry screen and the visit history screen. Nothing is requested unless extras were supplied.
 */
package com.dordator.android.spsp.app.activitys.ChildrenLoveCircle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

@ContentView(R.layout.activity_child_detail)
public class ChildDetailActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    /**
     * Guardian rows, replaced by guardianList from the reply. onBindData indexes this field.
     */
    private JSONArray array;
    @ViewInject(R.id.visits)
    private Button visits;
    @ViewInject(R.id.pcs)
    private TextView pcs;
    @ViewInject(R.id.child_name)
    private TextView child_name;
    @ViewInject(R.id.child_sfz)
    private TextView child_sfz;
    @ViewInject(R.id.child_sex)
    private TextView child_sex;
    @ViewInject(R.id.child_born_date)
    private TextView child_born_date;
    @ViewInject(R.id.child_address_area)
    private TextView child_address_area;
    @ViewInject(R.id.child_address_detail)
    private TextView child_address_detail;
    @ViewInject(R.id.child_canji_num)
    private TextView child_canji_num;
    @ViewInject(R.id.child_family_qk)
    private TextView child_family_qk;
    @ViewInject(R.id.child_stay_type)
    private TextView child_stay_type;
    @ViewInject(R.id.child_shiji_qk)
    private TextView child_shiji_qk;
    @ViewInject(R.id.guardian_shiji_pg)
    private TextView guardian_shiji_pg;
    @ViewInject(R.id.study_qk)
    private TextView study_qk;
    @ViewInject(R.id.residence)
    private TextView residence;
    @ViewInject(R.id.health_qk)
    private TextView health_qk;
    @ViewInject(R.id.js_qk)
    private TextView js_qk;
    @ViewInject(R.id.money_from)
    private TextView money_from;
    @ViewInject(R.id.father_name)
    private TextView father_name;
    @ViewInject(R.id.father_sfz)
    private TextView father_sfz;
    @ViewInject(R.id.father_tel)
    private TextView father_tel;
    @ViewInject(R.id.mother_name)
    private TextView mother_name;
    @ViewInject(R.id.mother_sfz)
    private TextView mother_sfz;
    @ViewInject(R.id.mother_tel)
    private TextView mother_tel;
    @ViewInject(R.id.cun_name)
    private TextView cun_name;
    @ViewInject(R.id.cun_tel)
    private TextView cun_tel;
    @ViewInject(R.id.police_name)
    private TextView police_name;
    @ViewInject(R.id.police_num)
    private TextView police_num;
    @ViewInject(R.id.sz_name)
    private TextView sz_name;
    @ViewInject(R.id.sz_num)
    private TextView sz_num;
    /**
     * Child id taken from the extras. It is sent to CHILD_DETAIL and forwarded to both visit
     * screens.
     */
    private String id;


    @Override
    protected void init() {
        array = new JSONArray();
        Bundle bundle = getIntent().getExtras();
        // getData runs only when extras exist. With none, id stays null, the text views keep their
        // layout defaults and the guardian list stays empty.
        if (bundle != null) {
            id = bundle.getString("id");
            getData();
        }
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.CHILD_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The reply is one object, not an array. Each text view reads a single key, and a
                // missing key yields null from getString.
                JSONObject object = JSON.parseObject(str);
                child_name.setText(object.getString("name"));
                child_sfz.setText(object.getString("idCard"));
                child_sex.setText(object.getString("genderStr"));
                // birthday is taken as a long millisecond value and printed as yyyy-MM-dd. If the
                // key is absent, fastjson's getLongValue returns 0, so TimerHelper is given 0.
                child_born_date.setText(TimerHelper.getFromatDate("yyyy-MM-dd", object.getLongValue("birthday")));
                child_address_area.setText(object.getString("addressName"));
                child_address_detail.setText(object.getString("addressDetail"));

                pcs.setText(object.getString("orgName"));
                child_canji_num.setText(object.getString("disabilityId"));
                child_family_qk.setText(object.getString("familySitustionStr"));
                child_stay_type.setText(object.getString("stayTypeStr"));
                child_shiji_qk.setText(object.getString("custodySitustionStr"));
                // The guardian list sits inside the same reply. The field is always overwritten,
                // but only a list that is present is handed to the view.
                array = object.getJSONArray("guardianList");
                if (array != null) {
                    recyclerView.setDataSource(array);
                }
                guardian_shiji_pg.setText(object.getString("custodyAssessStr"));
                study_qk.setText(object.getString("studyStr"));
                residence.setText(object.getString("householdStr"));
                health_qk.setText(object.getString("healthStr"));
                js_qk.setText(object.getString("boarderStr"));
                money_from.setText(object.getString("financeStr"));
                father_name.setText(object.getString("fatherName"));
                father_sfz.setText(object.getString("fatherIdCard"));
                father_tel.setText(object.getString("fatherTel"));
                mother_name.setText(object.getString("motherName"));
                mother_sfz.setText(object.getString("motherIdCard"));
                mother_tel.setText(object.getString("motherTel"));
                cun_name.setText(object.getString("villageName"));
                cun_tel.setText(object.getString("villageTel"));
                police_name.setText(object.getString("policeName"));
                police_num.setText(object.getString("policeNumber"));
                sz_name.setText(object.getString("officerName"));
                sz_num.setText(object.getString("officerNumber"));
            }

            @Override
            public void complete(String str) {

            }
        });

    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Each guardian row inflates item_child_detail with no parent attached. Its two text views
        // are bound in onBindData.
        View view = LayoutInflater.from(this).inflate(R.layout.item_child_detail, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        ViewHolder holder = (ViewHolder) hoderView;
        // Position indexes the guardianList set in success. Name and tel are its only fields
        // shown.
        JSONObject object = (JSONObject) array.get(position);
        holder.guardian_name.setText(object.getString("name"));
        holder.guardian_tel.setText(object.getString("tel"));
    }

    /**
     * Opens ChildVisitAddActivity with this child's id under "id", so a new visit is recorded
     * against the record on screen.
     */
    @Event(R.id.visits)
    private void onVisit(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        startActivity(ChildVisitAddActivity.class, "家访登记", bundle);

    }

    /**
     * Opens ChildVisitListActivity with the same "id" extra to show the visits already recorded
     * for this child.
     */
    @Event(R.id.visit_list)
    private void onVisitList(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        startActivity(ChildVisitListActivity.class, "家访登记", bundle);

    }


    /**
     * Holds the name and phone views of one guardian row. Taps and long taps on the holder do
     * nothing here.
     */
    private class ViewHolder extends BaseViewHolder {
        private TextView guardian_name;
        private TextView guardian_tel;

        public ViewHolder(View itemView) {
            super(itemView);
            guardian_name = (TextView) itemView.findViewById(R.id.guardian_name);
            guardian_tel = (TextView) itemView.findViewById(R.id.guardian_tel);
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
