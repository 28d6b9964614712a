/*
 * Lets the user pick one entry from a list fetched from PCS_SELECT for the id given in the launch
 * extras, and returns that choice to the calling screen. init binds an empty list to the library
 * RecyclerView and requests the data once. Tapping a row puts its name and id into a RESULT_OK
 * intent and finishes the activity.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosives;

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
public class PcsSlelctActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private JSONArray list;
    /**
     * Sent as the id filter in getData; it stays null when the activity is started without extras.
     */
    private String policeId;

    @Override
    protected void init() {
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
              policeId=bundle.getString("id");
        }
        list=new JSONArray();
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(list);
        getData();
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(this).inflate(R.layout.list_item_area,null,false);
        MyViewHolder holder=new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        MyViewHolder holder= (MyViewHolder) baseViewHolder;
        final JSONObject object= (JSONObject) list.get(i);
        // Only the name is displayed; the id is read when the row is tapped.
        holder.txtTitle.setText(object.getString("name"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("name", object.getString("name"));
                bundle.putString("id", object.getString("id"));
                // The result extras are name, id and the fixed type "pcs". setResult is called
                // before finish so the caller receives them.
                bundle.putString("type","pcs");
                Intent intent=new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void getData(){
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("id",policeId);
        HttpUtil.post(this, UrlConfig.PCS_SELECT, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The field is replaced by the parsed array rather than filled in place.
                // setDataSource must therefore be called again, or the table would keep the old
                // empty array while onBindData reads the new one.
                list=JSON.parseArray(str);
                recyclerView.setDataSource(list);
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    /**
     * Holds the row's title view, looked up by the layout id txtTilte. Click handling happens on
     * itemView in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder{
        private TextView txtTitle;
        public MyViewHolder(View itemView) {
            super(itemView);
            txtTitle= (TextView) itemView.findViewById(R.id.txtTilte);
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
