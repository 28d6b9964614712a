/*
 * Lets the user pick a precious-metal category from a server-provided list and hands the choice
 * back to the calling activity as a result. init installs an empty array and an anonymous
 * delegate, then calls getData, which posts to JEWELRY_TYPE and swaps in the parsed array. The
 * delegate reads the list field each time it binds a row, so it sees the array that getData
 * swapped in. Tapping a row sets RESULT_OK with the name, the fixed type tag and the value, then
 * finishes.
 */
package com.dordator.android.spsp.app.activitys.tehang.jewelry;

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

/*
* 文件名称：JewelryTypeActivity
* 文件描述：贵金属分类
*/
@ContentView(R.layout.activity_jewelry_type)
public class JewelryTypeActivity extends BaseAppActivity {
    @ViewInject(R.id.TyperecyclerView)
    private RecyclerView TyperecyclerView;

    /**
     * Read by the delegate at bind time. getData replaces this reference instead of filling the
     * old array, which is why the view is given the new one with setDataSource.
     */
    private JSONArray list;
    @Override
    protected void init() {
        list=new JSONArray();
        // Starts empty, so nothing is shown until the category request succeeds.
        TyperecyclerView.setDataSource(list);
        TyperecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
                View v= LayoutInflater.from(JewelryTypeActivity.this).inflate(R.layout.list_item_area,null,false);
                return new MyViewHolder(v);
            }

            @Override
            public void onBindData(BaseViewHolder baseViewHolder, int i) {
                MyViewHolder myViewHolder=(MyViewHolder) baseViewHolder;
                final JSONObject object = (JSONObject) list.get(i);
                // Captured as final so the row's click listener returns the name shown in that
                // row.
                final String name= object.getString("name");
                myViewHolder.txtTilte.setText(name);

                myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle=new Bundle();
                        bundle.putString("name",name);
                        // The result always carries the fixed tag "Type_type" alongside the chosen
                        // name and its "value" field, under the key "TypeValue".
                        bundle.putString("type","Type_type");
                        bundle.putString("TypeValue",object.getString("value"));
                        Intent intent=new Intent();
                        intent.putExtras(bundle);
                        // The result is set before finish so that it reaches the caller's
                        // onActivityResult with RESULT_OK.
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });
            }
        });
        getData();
    }

    private void getData(){
        // The category request sends no body parameters.
        EGRequestParams para=new EGRequestParams();
        HttpUtil.post(this,UrlConfig.JEWELRY_TYPE, para, new HttpUtil.Ok() {
            @Override
            public void success(String json) {
                // The parsed array replaces the field outright.
                list= JSON.parseArray(json);
                // An empty response is not pushed to the view, so the original empty array stays
                // as the data source.
                if (list.size()>0){
                    TyperecyclerView.setDataSource(list);
                }
            }

            @Override
            public void complete(String json) {

            }
        });
    }



    /**
     * Caches the txtTilte view of one list_item_area row; selection is handled by the listener set
     * in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder{
        private TextView txtTilte;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtTilte=(TextView)itemView.findViewById(R.id.txtTilte);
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
