/*
 * Lets the user pick an enterprise type from a list on the server and returns the choice to the
 * calling activity. init splits the "type" extra and the optional "conditionType" extra on "=" and
 * fetches once. getData sends the part after "=" of each, plus the signed-in user's id, and the
 * parsed JSON array replaces the list. Tapping a row puts its name and id, plus a "type" marker of
 * "CompanyType", into the result with RESULT_OK and closes the screen.
 */
package com.dordator.android.spsp.app.activitys.tehang.enterpriseemployment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;

@ContentView(R.layout.activity_companytype)
public class CompanyType extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.companytyperecyclerView)
    private RecyclerView recyclerView;
    /**
     * Replaced as a whole by each parsed reply, so onBindData always reads the array most recently
     * received.
     */
    JSONArray list;
    private String type;
    private String[] typearry;
    private String conditionType;
    private String[] contype;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            if (!StringUtils.isEmpty(type)) {
                // For example, a "type" of "type=3" gives typearry[1] = "3", which getData sends
                // as the "type" parameter.
                typearry = type.split("=");
            }

            conditionType = bundle.getString("conditionType");
            if (!StringUtils.isEmpty(conditionType)) {
                contype = conditionType.split("=");
            }
        }

        list = new JSONArray();
        recyclerView.setDataSource(list);
        recyclerView.setDelegate(this);

        getData();
    }

    /**
     * 获取列表数据
     */
    private void getData() {
        // The user id comes from the user record that PreferencesUtil stores locally.
        String userID = PreferencesUtil.getInstatnce(this).getUser(this).getString("id");
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("type", typearry[1]);
        // conditionType is sent only when the extra was present and non-empty, using the part
        // after "=" the same way as type.
        if (!StringUtils.isEmpty(conditionType)) {
            params.addBodyParameter("conditionType", contype[1]);
        }
        params.addBodyParameter("userId", userID);
        HttpUtil.post(CompanyType.this, UrlConfig.ENTERPRISE_TYPE, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // The field is reassigned, but it is handed to the table only when the reply is
                // not empty; an empty reply keeps the table on the earlier empty array.
                list = JSON.parseArray(result);
                if (list.size() > 0) {
                    recyclerView.setDataSource(list);
                }
            }

            @Override
            public void complete(String result) {

            }
        });

    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        //实现ViewHolder
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_area, null, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        //给ViewHolder中的控件赋值
        MyHolder holder = (MyHolder) baseViewHolder;
        // Rows are read by position from the current list, which must be the array last given to
        // setDataSource.
        final JSONObject object = (JSONObject) list.get(position);
        holder.txtTilte.setText(object.getString("name"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("companyname", object.getString("name"));
                bundle.putString("id", object.getString("id"));
                // The fixed "CompanyType" marker lets the caller tell this result apart from those
                // of other pickers.
                bundle.putString("type", "CompanyType");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // setResult must come before finish so the caller receives the chosen name and id
                // in its result callback.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Holds the title view of each row; its own click handlers do nothing, because selection is
     * handled in onBindData.
     */
    class MyHolder extends BaseViewHolder {
        private TextView txtTilte;

        public MyHolder(View view) {
            super(view);
            txtTilte = (TextView) view.findViewById(R.id.txtTilte);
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
