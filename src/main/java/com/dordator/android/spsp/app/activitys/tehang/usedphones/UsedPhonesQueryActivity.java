/*
 * Lists one enterprise's used-phone records page by page and lets the user open a record, dial its
 * seller or add a new record. init wires a pull callback: refresh resets paging to page 1 with 10
 * rows, and load-more fetches the next page. onResume calls initLoad on the table each time the
 * activity resumes. getData tags each request with a sequence number so responses from superseded
 * requests are dropped, and isLoding blocks overlapping load-more calls until complete runs. A
 * one-time guide dialog is shown until its image is tapped, and the dismissal is stored in shared
 * preferences.
 */
package com.dordator.android.spsp.app.activitys.tehang.usedphones;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.DateUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 二手手机
 */
@ContentView(R.layout.comm_refresh_list)
public class UsedPhonesQueryActivity extends BaseAppActivity implements UITableViewDelegate{

    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;

    /**
     * Shared with the table as its data source. It is cleared and refilled in place, never
     * replaced.
     */
    private JSONArray list ;
    private String enterpriseRefId;
    private String enterprisetypeName;

    /**
     * Set to 1 by onRefresh and advanced after every page that returns rows.
     */
    private int page_index;//当前页数
    private int page_size;//每页条数
    /**
     * Set when getData starts. It is cleared only by the complete callback of the latest request.
     */
    private boolean isLoding=false;//记录当前是否在请求数据
    /**
     * Incremented for each request. A callback whose captured number differs belongs to a
     * superseded request and is ignored.
     */
    private int requestSeq=0;
    private SharedPreferences sp;

    @Override
    protected void init() {
        uiTableView.setTextViewMessage("暂无二手手机信息！");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
        }
        addGuideImage();
        list = new JSONArray();
        uiTableView.setDataSource(list);
        uiTableView.setDelegate(this);
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public boolean isLoading() {
                // The callback reports neither loading nor end of data, so load-more keeps being
                // offered. isLoding is what stops repeated calls.
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }

            @Override
            public void onLoadMore() {
                if (!isLoding) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Refresh shows an empty list at once, then asks for page 1 with 10 rows. Passing
                // false makes the success handler clear the list again before adding rows.
                page_index=1;
                page_size=10;
                list.clear();
                uiTableView.setDataSource(list);
                getData(false);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        uiTableView.initLoad();
    }
    private void getData(final boolean b){
        this.isLoding =true;
        // The counter is bumped before sending. For example, a refresh started while page 3 is
        // loading makes page 3's success and complete return early, so only the refresh's rows
        // land.
        final int seq=++requestSeq;
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("enterpriseRefId",enterpriseRefId);
        para.addBodyParameter("page",page_index+"");
        para.addBodyParameter("size",page_size+"");
        HttpUtil.post(this, UrlConfig.thUsedMobileList, para, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                if (seq!=requestSeq) {
                    return;
                }
                // A refresh replaces the rows, while load-more (b true) appends.
                if (!b) {
                    list.clear();
                }
                JSONArray jsonArray = JSON.parseArray(s);
                // page_index only advances when rows came back, so an empty page is requested
                // again on the next load-more. After pages 1 and 2 return rows, the index is 3.
                if (jsonArray.size()>0){
                    list.addAll(jsonArray);
                    page_index++;
                }
                uiTableView.setDataSource(list);
            }
            @Override
            public void complete(String s) {
                if (seq!=requestSeq) {
                    return;
                }
                // Ends the pull or load indicator and allows the next load-more. This runs only
                // for the latest request.
                uiTableView.setComplete();
                isLoding =false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items are matched by group id, so any item in tb_group_add opens the add screen for this
        // enterprise.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                Bundle bundle=new Bundle();
                bundle.putString("enterpriseRefId",enterpriseRefId);
                startActivity(UsedPhonesActivityAddActivity.class,"编辑",bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(this).inflate(R.layout.list_item_jyxxcx,null,false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindData(BaseViewHolder holder, final int position) {
        final JSONObject jsonObject= (JSONObject) list.get(position);
        MyViewHolder myViewHolder= (MyViewHolder) holder;
        myViewHolder.name.setText(jsonObject.getString("sellerName"));
        myViewHolder.sfz.setText(jsonObject.getString("sellerId"));
        // createTime arrives as a numeric string and is parsed into a Long before
        // DateUtils.ParseDate11 formats it.
        Long longtime = Long.valueOf(jsonObject.getString("createTime"));
        myViewHolder.time.setText(DateUtils.ParseDate11(longtime));
        String Suspicious = jsonObject.getString("isSuspicious");
        // Red marks "1" (suspicious) and blue marks "2". Any other value clears the colour.
        if ("1".equals(Suspicious)) {
            myViewHolder.color.setBackgroundColor(0xFFF20606);
        }else if ("2".equals(Suspicious)){
            myViewHolder.color.setBackgroundColor(0xFF0171C9);
        }else{
            myViewHolder.color.setBackgroundColor(Color.TRANSPARENT);
        }
        myViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception while building or starting the dial intent is caught, and the tap
                // then does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+jsonObject.getString("sellerTel")));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }catch (Exception e){}
            }
        });
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // Only the record id is passed. The detail screen fetches the rest itself.
                bundle.putString("id",jsonObject.getString("id"));
                startActivity(UsedPhonesCollectionActivity.class,"详情",bundle);
            }
        });
    }
    public void addGuideImage(){
        // The guide_read preference file records whether this guide was dismissed. If isusedphones
        // is absent or false, the guide is shown.
        sp = this.getSharedPreferences("guide_read", Context.MODE_PRIVATE);
        if (sp!=null&&!sp.getBoolean("isusedphones",false)){
            final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
            dialog.setContentView(R.layout.guide_dialog);
            dialog.show();
            // The dialog cannot be cancelled, so back does not close it. Only tapping the image
            // dismisses it and stores the flag, so the guide reappears on each visit until tapped.
            dialog.setCancelable(false);
            ImageView iv = (ImageView)dialog.findViewById(R.id.guide);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isusedphones", true);
                    editor.commit();
                    dialog.cancel();
                }
            });
        }
    }

    /**
     * Caches the row's views. Row taps and phone-icon taps are handled by listeners set in
     * onBindData, so these callbacks do nothing.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView name,sfz,time,state,color;
        private ImageView image;
        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txt_name);
            sfz = (TextView) itemView.findViewById(R.id.txt_ID);
            time = (TextView) itemView.findViewById(R.id.txt_timee);
            state = (TextView) itemView.findViewById(R.id.state);
            color = (TextView) itemView.findViewById(R.id.txt_colour);
            image = (ImageView) itemView.findViewById(R.id.imag);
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
