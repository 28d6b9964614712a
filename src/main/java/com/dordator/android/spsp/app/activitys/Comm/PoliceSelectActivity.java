/*
 * Lists the police stations of one area and returns the tapped one. init reads the area code from
 * the extras and requests PCS_SELECT. success replaces the list and rebinds it. Each row's click
 * listener puts type, name and id into the result before closing the screen.
 */
package com.dordator.android.spsp.app.activitys.Comm;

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

/**
 * 派出所选择：列出所给地区（extra "area"，地区编码）的派出所，选中的以 type "police_select"、name、id 返回。
 */
@ContentView(R.layout.comm_list)
public class PoliceSelectActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    private JSONArray list;
    /**
     * The area code from the caller; it is sent as the request's id parameter and stays null when
     * no extras were given.
     */
    private String area;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            area = bundle.getString("area");
        }
        list = new JSONArray();
        recyclerView.setTextViewMessage("暂无派出所信息");
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(list);
        getData();
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        // The endpoint takes the area code under the key id, not area.
        para.addBodyParameter("id", area);
        HttpUtil.post(this, UrlConfig.PCS_SELECT, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                // Replaced before rebinding, so onBindData reads the array the list is counting.
                list = JSON.parseArray(response);
                recyclerView.setDataSource(list);
            }

            @Override
            public void complete(String response) {
            }
        });
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_area, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        final JSONObject object = (JSONObject) list.get(i);
        holder.txtTilte.setText(object.getString("name"));
        // Set on each bind, so a recycled row always returns the station it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // The result is tagged with type "police_select" next to the station's name and
                // id, in the same way AreaSelectActivity2 tags its result with "area_select1".
                data.putString("type", "police_select");
                data.putString("name", object.getString("name"));
                data.putString("id", object.getString("id"));
                Intent intent = new Intent();
                intent.putExtras(data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Row clicks come from onBindData, so these overrides do nothing, and onLongClick returning
     * false leaves long presses unconsumed.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView txtTilte;

        public MyViewHolder(View itemView) {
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
