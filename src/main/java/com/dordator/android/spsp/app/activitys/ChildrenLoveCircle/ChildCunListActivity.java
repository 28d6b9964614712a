/*
 * Lists the entries for an area and organisation that are passed in through the intent extras,
 * fetched from CHILD_CUN_LIST. Tapping an entry does not open another screen. Instead it packs
 * that entry's name, tel and id, with type "cun", into a result Intent, sets RESULT_OK and
 * finishes. The screen therefore works as a picker whose choice goes back to the activity that
 * started it.
 */
package com.dordator.android.spsp.app.activitys.ChildrenLoveCircle;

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
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

@ContentView(R.layout.comm_list)
public class ChildCunListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private JSONArray array;
    private String areaId;
    private String orgId;

    @Override
    protected void init() {
        // The extras keys are "areaId" and "orgId" in camel case. Without extras, both fields stay
        // null before getData runs.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            areaId = bundle.getString("areaId");
            orgId = bundle.getString("orgId");
        }
        // An empty array gives the list a data source before the reply arrives.
        array = new JSONArray();
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
        getData();
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("areaId", areaId);
        para.addBodyParameter("orgId", orgId);
        HttpUtil.post(this, UrlConfig.CHILD_CUN_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The field is replaced rather than filled, so it has to be set as the data source
                // again. onBindData reads this same field.
                array = JSON.parseArray(str);
                recyclerView.setDataSource(array);
            }

            @Override
            public void complete(String str) {

            }
        });
    }


    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_area, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        ViewHolder holder = (ViewHolder) hoderView;
        // The object is captured as final so that the click listener below returns this row's
        // values, not a later binding's.
        final JSONObject object = (JSONObject) array.get(position);
        holder.txtTilte.setText(object.getString("name"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Fixed tag in the result, so the receiver can tell which picker the entry came
                // from.
                bundle.putString("type", "cun");
                bundle.putString("name", object.getString("name"));
                bundle.putString("tel", object.getString("tel"));
                bundle.putString("id", object.getString("id"));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // Whatever the caller reads from the result comes only from this Intent. Leaving
                // with Back sends no data.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private class ViewHolder extends BaseViewHolder {
        private TextView txtTilte;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTilte = (TextView) itemView.findViewById(R.id.txtTilte);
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
