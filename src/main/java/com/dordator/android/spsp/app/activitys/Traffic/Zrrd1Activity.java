/*
 * Lets the user pick an accident type from a two-column grid, add an optional description, and
 * submit both for the record named by the "id" extra. On start it loads the "accidentType"
 * dictionary. Only after that arrives does it fetch the record, so the stored type can be matched
 * to a grid index and pre-highlighted. Two fields hold the selection together: select is the
 * highlighted index (-1 for none) and selectId is the dictionary value that gets sent. A tap
 * updates both and rebinds the grid. A successful submit opens Zrrd2Activity with the same id and
 * closes this screen.
 */
package com.dordator.android.spsp.app.activitys.Traffic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

/**
 * 责任认定  选择事故类型
 */
@ContentView(R.layout.activity_zrrd1)
public class Zrrd1Activity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.et_describe)
    private EditText et_describe;

    /**
     * Dictionary entries, each read for "name" (label) and "value" (the type code); replaced as a
     * whole when the dictionary loads.
     */
    private JSONArray list;
    /**
     * Stays null if the intent has no extras, and is still sent as-is in both the detail and
     * submit requests.
     */
    private String id;
    private int select;
    private String selectId;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        // Nothing is highlighted until the user taps or the record's stored type is matched.
        select = -1;

        // Starts empty so the grid has a data source to bind before the network response comes
        // back.
        list = new JSONArray();
        recyclerView.setDelegate(this);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 2));
        recyclerView.setDataSource(list);


        getSelect();
    }


    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(Zrrd1Activity.this).inflate(R.layout.grid_item_zrrd1, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder viewHolder, final int position) {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        final JSONObject object = (JSONObject) list.get(position);
        // Only the item at index select gets the orange background; every other item gets the
        // unselected one.
        if (select == position) {
            holder.tv_name.setBackgroundResource(R.drawable.select_orange_bg);
        } else {
            holder.tv_name.setBackgroundResource(R.drawable.select_err_bg);
        }
        holder.tv_name.setText(object.getString("name"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap stores both the index and the value. Resetting the data source rebinds
                // every item, so the old highlight is cleared; for example, tapping item 3 moves
                // the orange background there.
                select = position;
                selectId = object.getString("value");
                recyclerView.setDataSource(list);
            }
        });
    }

    private class MyViewHolder extends BaseViewHolder {
        private TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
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
     * Loads the dictionary whose code is "accidentType" and fills the grid with it.
     */
    private void getSelect() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("code", "accidentType");
        HttpUtil.post(this, UrlConfig.DIC, params, new HttpUtil.Ok() {
            @Override
            public void success(String body) {
                list = JSON.parseArray(body);
                recyclerView.setDataSource(list);
                // The record is fetched only after the dictionary list is in place, because its
                // matching loop searches that list.
                getData();
            }

            @Override
            public void complete(String res) {
            }
        });
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.TRAFFIC_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String body) {
                JSONObject object = JSON.parseObject(body);
                JSONObject recordObj = object.getJSONObject("record");
                selectId = recordObj.getString("accidentType");
                // The stored type is matched against each entry's "value". For example, if it
                // equals the value of entry 2, select becomes 2 and the grid is rebound. If
                // nothing matches, select keeps its earlier value while selectId still holds the
                // stored type, so a submit can go ahead without any highlight.
                if (!StringUtils.isEmpty(selectId)) {
                    for (int i = 0; i < list.size(); i++) {
                        JSONObject obj = (JSONObject) list.get(i);
                        if (selectId.equals(obj.getString("value"))) {
                            select = i;
                            recyclerView.setDataSource(list);
                            break;
                        }
                    }
                } else {
                    // With no stored type, selectId is empty too, so submit stays blocked until
                    // the user taps an item.
                    select = -1;
                }
                et_describe.setText(recordObj.getString("additionalDescription"));
            }

            @Override
            public void complete(String res) {

            }
        });
    }

    @Event(R.id.btnOk)
    private void onCommit(View view) {
        // selectId may come from a tap or from the stored record, but one of them is required
        // before anything is sent.
        if (StringUtils.isEmpty(selectId)) {
            showCustomToast("请选择事故类型！");
        } else {
            EGRequestParams params = new EGRequestParams();
            params.addBodyParameter("id", id);
            String desri = et_describe.getText().toString().trim();
            // The description is trimmed, and if blank the key is left out of the request entirely
            // rather than sent empty.
            if (!StringUtils.isEmpty(desri)) {
                params.addBodyParameter("additionalDescription", desri);
            }
            params.addBodyParameter("accidentType", selectId);

            HttpUtil.post(this, UrlConfig.TRAFFIC_ZRRD1, params, new HttpUtil.Ok() {
                @Override
                public void success(String body) {
                    showCustomToast("提交成功！");
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id);
                    // The same id is passed on so the next step works on the same record.
                    startActivity(Zrrd2Activity.class, "当事人信息", bundle);
                    // Finishing removes this screen, so going back from the next step does not
                    // return to it.
                    finish();
                }

                @Override
                public void complete(String res) {

                }
            });
        }
    }
}
