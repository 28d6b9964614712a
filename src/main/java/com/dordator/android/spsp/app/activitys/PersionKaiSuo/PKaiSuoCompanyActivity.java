/*
 * Shows the unlocking enterprises for one area and returns the picked one to its caller. init
 * reads the area "code" extra, binds the empty list to the recycler, makes this activity the row
 * delegate and calls getData. getData posts the code and appends the parsed array to list. Tapping
 * a row returns its name and id under type "company_type", which
 * PKaiSuoAddActivity.onActivityResult reads.
 */
package com.dordator.android.spsp.app.activitys.PersionKaiSuo;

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
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;

@ContentView(R.layout.activity_kai_suo_company)
public class PKaiSuoCompanyActivity extends BaseAppActivity implements UITableViewDelegate{

    @ViewInject(R.id.kaisuocompanytrecyclerView)
    private RecyclerView kaisuocompanytrecyclerView;

    /**
     * Rows shown by the recycler. The same instance is given to setDataSource, so rows come from
     * whatever is appended to it.
     */
    private JSONArray list;
    /**
     * Area id from the caller's "code" extra, sent unchanged as the request's "code" field.
     */
    private String code;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            code = bundle.getString("code");
        }

        list = new JSONArray();

        kaisuocompanytrecyclerView.setDataSource(list);
        kaisuocompanytrecyclerView.setDelegate(this);
        getData();
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_area, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Each row is a JSON object; its "name" is shown and its "id" is returned as
        // Company_Value.
        final JSONObject object = (JSONObject) list.get(position);
        final String name = object.getString("name");
        myViewHolder.txtTilte.setText(name);

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("company_name",name);
                bundle.putString("type","company_type");
                bundle.putString("Company_Value",object.getString("id"));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The Bundle keys "type", "company_name" and "Company_Value" must match those read
                // by PKaiSuoAddActivity.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    /**
     * 获取网络数据
     */
    private void getData(){
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("code",code);
        HttpUtil.post(this, UrlConfig.PERSION_KAIAUO_COMPANY, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // An empty body is treated as no enterprises for the area and leaves the list
                // empty; a non-empty body is parsed as a JSON array.
                if (StringUtils.isEmpty(str)){
                    showCustomToast("该区域下暂无开锁企业，请重新选择地址！");
                }else {
                    JSONArray array = JSON.parseArray(str);
                    if (array != null && array.size() > 0){
                        // Items are appended without clearing first. getData runs only once, from
                        // init, so the list starts empty.
                        list.addAll(array);
                    }
                    kaisuocompanytrecyclerView.setDataSource(list);
                }

            }

            @Override
            public void complete(String str) {

            }
        });
    }

    private class MyViewHolder extends BaseViewHolder{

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
