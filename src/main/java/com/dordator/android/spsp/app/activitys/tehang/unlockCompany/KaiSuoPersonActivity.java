/*
 * Lists people loaded from the server and returns the tapped one to the calling activity. init
 * binds an empty array to the list view and calls getData. getData posts with no parameters and
 * replaces the array with the parsed response. onBindData shows each entry's realName and sets a
 * click listener. That listener puts the name, a fixed type tag, the mobile and the idCard into
 * the result intent, sets RESULT_OK and finishes.
 */
package com.dordator.android.spsp.app.activitys.tehang.unlockCompany;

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

@ContentView(R.layout.activity_kai_suo_person)
public class KaiSuoPersonActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.pksRecyclerView)
    private RecyclerView pksRecyclerView;

    /**
     * Replaced by a new array in getData rather than refilled, so it has to be passed to the list
     * view again after loading.
     */
    private JSONArray list;

    @Override
    protected void init() {
        list = new JSONArray();
        pksRecyclerView.setDataSource(list);
        pksRecyclerView.setDelegate(this);

        getData();
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Rows reuse the list_item_area layout, whose txtTilte view shows the person's name.
        View view = LayoutInflater.from(KaiSuoPersonActivity.this).inflate(R.layout.list_item_area, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        final MyViewHolder holder = (MyViewHolder) baseViewHolder;
        // The cast requires each response element to be a JSON object.
        final JSONObject object = (JSONObject) list.get(position);
        final String name = object.getString("realName");
        holder.txtTilte.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                // The result carries the fixed type string KaiSuoPerson_type alongside the
                // person's details. Phone and ID are read from the entry only when it is tapped.
                bundle.putString("type", "KaiSuoPerson_type");
                bundle.putString("phone", object.getString("mobile"));
                bundle.putString("ID", object.getString("idCard"));

                Intent intent = new Intent();
                intent.putExtras(bundle);
                // RESULT_OK and the extras are set before finish, so the calling activity receives
                // them in its result callback.
                setResult(RESULT_OK, intent);
                KaiSuoPersonActivity.this.finish();
            }
        });

    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        HttpUtil.post(this, UrlConfig.UNLOCK_ACCEPT_PERSON, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // The whole response body must be a JSON array whose elements hold realName,
                // mobile and idCard fields.
                list = JSON.parseArray(result);

                // With an empty result the new array is not passed on, so the list view keeps the
                // empty array bound in init. The field read by onBindData then also holds no
                // entries.
                if (list.size() > 0) {
                    pksRecyclerView.setDataSource(list);
                }

            }

            @Override
            public void complete(String result) {

            }
        });
    }

    /**
     * onClick and onLongClick are no-ops here. Row taps go through the listener set in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView txtTilte;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtTilte = (TextView) itemView.findViewById(R.id.txtTilte);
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
