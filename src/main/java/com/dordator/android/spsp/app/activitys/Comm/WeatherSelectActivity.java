/*
 * Lists the weather options fetched from the dictionary endpoint and returns the tapped one to the
 * calling activity. init installs an empty array as the data source, and getData then posts
 * code=accidentWeather and swaps in the parsed array on success. Tapping a row puts type
 * "weather", its name and its value (under the key "id") into the result intent, sets RESULT_OK
 * and finishes.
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

@ContentView(R.layout.comm_list)
public class WeatherSelectActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    /**
     * Must be the same array given to setDataSource, because onBindData reads rows from this field
     * by position; the success callback replaces both together.
     */
    private JSONArray list;

    @Override
    protected void init() {
        list = new JSONArray();

        recyclerView.setDelegate(this);

        recyclerView.setDataSource(list);
        getData();
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_area, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        // Each row object is expected to carry name and value, which the click handler copies into
        // the result.
        final JSONObject object = (JSONObject) list.get(i);
        holder.txtTilte.setText(object.getString("name"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data=new Bundle();
                data.putString("type","weather");
                data.putString("name",object.getString("name"));
                data.putString("id",object.getString("value"));
                Intent intent=new Intent();
                intent.putExtras(data);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("code", "accidentWeather");
        HttpUtil.post(this, UrlConfig.DIC, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The response body is parsed as a JSON array of row objects that replaces the
                // empty placeholder.
                list=JSON.parseArray(str);
                recyclerView.setDataSource(list);
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    /**
     * Its onClick and onLongClick do nothing; row taps are handled by the listener set in
     * onBindData.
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
