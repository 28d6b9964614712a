/*
 * Lets the user pick an application type from a server-supplied list and hands the choice back to
 * the calling screen. init attaches an empty array and this delegate to the recycler, then getData
 * posts to ELC_APPAY_TYPE and swaps in the parsed array. onBindData shows each entry's label. On a
 * tap it returns the entry's name, its integer value and the type tag apply_type through
 * setResult, then finishes.
 */
package com.dordator.android.spsp.app.activitys.Electronicresidence;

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

@ContentView(R.layout.activity_elctronicresidence_applytype)
public class ElctronicresidenceApplytype extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.apply_recyclerView)
    private RecyclerView recyclerView;
    /**
     * list is both the recycler's data source and the array onBindData indexes, so the two must
     * refer to the same array whenever rows are bound.
     */
    private JSONArray list;

    @Override
    protected void init() {
        // An empty array is attached first so the recycler has a data source while the request is
        // still pending.
        list = new JSONArray();
        recyclerView.setDataSource(list);
        recyclerView.setDelegate(this);
        getData();
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        HttpUtil.post(this, UrlConfig.ELC_APPAY_TYPE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The body is expected to be a JSON array of objects with label and value. When it
                // is empty, the recycler keeps the earlier empty array, which has the same zero
                // rows.
                list =  JSON.parseArray(str);
                if(list.size()>0){
                    recyclerView.setDataSource(list);
                }
            }

            @Override
            public void complete(String str) {

            }
        });
    }


    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Because the row is inflated with a null parent, the root's layout_ attributes from
        // list_item_area are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_area, null, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        final JSONObject object = (JSONObject) list.get(position);
        final String name = object.getString("label");
        holder.txtTilte.setText(name);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("name",name);
                // getIntValue converts the value to an int, so a numeric string like "3" becomes 3
                // and a missing value becomes 0. The type tag lets the caller tell this picker's
                // result apart from the others.
                bundle.putInt("value",object.getIntValue("value"));
                bundle.putString("type","apply_type");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // Once finish closes this screen, the launching activity's result callback
                // receives RESULT_OK along with these extras.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Holds the title view, looked up once per inflated row. Taps are handled by the listener set
     * in onBindData, not by onClick here.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView txtTilte;
        public MyViewHolder(final View itemView) {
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
