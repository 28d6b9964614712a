/*
 * Shows one record's content text and, unless an itemclick extra is given, a four-column grid of
 * telephone types fetched from UrlConfig.TEL_TYPE. init reads the extras, sets up an empty grid
 * and then starts getData. getData swaps the fetched array into the shared list field that
 * onBindData reads by position. Tapping a type calls sign, which posts the record id and that
 * type's id to UrlConfig.FEED_BACK. On success it hides the grid and shows a confirmation dialog
 * whose button closes the screen.
 */
package com.dordator.android.spsp.app.activitys.TelecomFraud;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

@ContentView(R.layout.activity_sign_tel)
public class SignTelActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    @ViewInject(R.id.tel)
    private TextView tel;

    /**
     * Telephone types shown in the grid. getData replaces the whole array, and onBindData indexes
     * this field, so it must always be the same array last given to setDataSource.
     */
    private JSONArray list;
    private String content;
    /**
     * Record id from the extras, sent as dxzpRecordId with every chosen type; it stays null when
     * the activity starts without extras.
     */
    private String id;
    private  String itemclick;
    private String value;
    @Override
    protected void init() {
        Bundle b=this.getIntent().getExtras();
        if(b!=null) {
             id =b.getString("id");
             content=b.getString("content");
            tel.setText(content);
             itemclick=b.getString("itemclick");
            // Any non-empty itemclick extra hides the type grid so only the content text shows; a
            // null or empty value shows the grid.
            if(!StringUtils.isEmpty(itemclick))
            {

                recyclerView.setVisibility(View.GONE);
            }
            else
            {
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        // An empty source is set before the request returns, so the grid starts with zero rows
        // instead of having no data source.
        list=new JSONArray();
        recyclerView.setDataSource(list);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this,4));
        recyclerView.setDelegate(this);

        getData();
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view=LayoutInflater.from(this).inflate(R.layout.list_item_dating_function,null,false);
        return new MyViewHolder(view);
    }
    private class MyViewHolder  extends BaseViewHolder {

        private TextView title;
        private ImageView pic;

        public MyViewHolder(View itemView) {
            super(itemView);
            title= (TextView) itemView.findViewById(R.id.title);
            pic= (ImageView) itemView.findViewById(R.id.pic);

        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        // Each row is a JSON object with name, iconPath (appended to UrlConfig.BASE_IMAGE_URL) and
        // id; the id is what sign submits as the type.
        final JSONObject item= (JSONObject) list.get(i);
        MyViewHolder h= (MyViewHolder) baseViewHolder;
        h.title.setText(item.getString("name"));
        ImageUtil.ShowIamge(h.pic, UrlConfig.BASE_IMAGE_URL+item.getString("iconPath"));
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sign(item.getString("id"));

            }
        });
    }

    /**
     * 提交
     */
    private void sign(String type){
        // Each tap sends its own request, for as long as the grid is still visible.
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("dxzpRecordId",id);
        para.addBodyParameter("telType",type);

        HttpUtil.post(this, UrlConfig.FEED_BACK, para, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // Hiding the grid after a successful post stops further types from being
                // submitted; INVISIBLE keeps the grid's space in the layout.
                recyclerView.setVisibility(View.INVISIBLE);
                View view= LayoutInflater.from(SignTelActivity.this).inflate(R.layout.dialog_send_success,null,false);
                final Dialog dialog=  new AlertDialog.Builder(SignTelActivity.this).setView(view).show();
                Button btn= (Button) view.findViewById(R.id.btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        // Dismissing the confirmation also ends this screen, so the user goes back
                        // to whatever opened it.
                        finish();
                    }
                });
            }

            @Override
            public void complete(String s) {

            }
        });

    }

    /**
     * Fetches the type list with an empty body; the response text is parsed directly as a JSON
     * array.
     */
    private void getData(){
        EGRequestParams para=new EGRequestParams();

        HttpUtil.post(this, UrlConfig.TEL_TYPE, para, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
          // The field is reassigned rather than filled, so the new array must be passed to
          // setDataSource again on the next line.
          list= JSON.parseArray(s);
                recyclerView.setDataSource(list);
            }

            @Override
            public void complete(String s) {

            }
        });
    }
}
