/*
 * Shows a paged list of precious-metal registration records for one enterprise, after a
 * full-screen guide dialog that appears only until it is first tapped. init reads the enterprise
 * id from the extras, shows the guide, and hands the table view a single shared JSONArray plus a
 * pull callback that calls getData(false) to refresh or getData(true) to load more. getData posts
 * the page request and, on success, either replaces or extends that same array. The isLoding flag
 * and the requestSeq counter are shared between the callback and getData, so that late responses
 * from replaced requests are dropped. Tapping a row opens the detail screen with the record id,
 * and the add menu opens the edit screen with the enterprise id.
 */
package com.dordator.android.spsp.app.activitys.tehang.jewelry;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/*
* 文件名称：JewelryCollectionActivity
* 文件描述：贵金属菜单
*/
@ContentView(R.layout.activity_jewelry_collection)
public class JewelryCollectionActivity extends BaseAppActivity implements UITableViewDelegate {
    /**
     * Read from the "enterpriseRefId" extra; sent with every list request and passed on to the
     * edit screen from the menu.
     */
    private String enterpriseRefId;
    private String enterprisetypeName;
    @ViewInject(R.id.JewelryTableview)
    private UITableView JewelryTableview;

    /**
     * The one array instance the table view displays; getData clears and appends to it in place
     * instead of replacing it.
     */
    private JSONArray list;
    /**
     * Next page to request on load-more. It starts at 1 and is advanced only when a page returns
     * rows: a refresh that returns 10 rows moves it from 1 to 2, so the next load-more asks for
     * page 2.
     */
    private int pageIndex=1;
    private int pageSize=10;
    /**
     * True from the start of a request until the complete callback of the newest request;
     * onLoadMore does nothing while it is set.
     */
    private boolean isLoding=false;
    /**
     * Bumped for each request. Callbacks compare the value they captured against it: if a refresh
     * (seq 3) is sent while a load-more (seq 2) is pending, the seq 2 success and complete are
     * both ignored, and isLoding stays true until seq 3 completes.
     */
    private int requestSeq=0;

    /**
     * Kept as a field so the guide dialog's click listener can write the seen flag back to it.
     */
    private SharedPreferences sp;

    @Override
    protected void init() {
        // With no extras, both ids stay null.
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            enterpriseRefId=bundle.getString("enterpriseRefId");
            enterprisetypeName=bundle.getString("enterprisetypeName");
        }

        addGuideImage();

        // The same list instance is given to the table view, so the changes made in getData are
        // what it shows.
        list=new JSONArray();
        JewelryTableview.isLoadMoreEnabled(true);
        JewelryTableview.setDelegate(this);
        JewelryTableview.setDataSource(list);
        JewelryTableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Scroll events that arrive while a request is in flight are dropped here, since
                // isLoading below never reports loading to the table view.
                if(!isLoding) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                getData(false);
            }

            @Override
            public boolean isLoading() {
                // Both methods return false, so the table view gets no loading or end-of-data
                // signal from here.
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, including the return from the detail and edit screens started by
        // this activity.
        JewelryTableview.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(this).inflate(R.layout.list_item_jyxxcx,null,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        MyViewHolder myViewHolder=(MyViewHolder) baseViewHolder;
        // Row position i indexes list directly; each entry is expected to be a JSONObject from the
        // server array.
        final JSONObject object= (JSONObject) list.get(i);
        myViewHolder.txt_name.setText(Helper.value(object.getString("sellerName"),"未知"));
        myViewHolder.txt_ID.setText(Helper.value(object.getString("sellerId"),"未知"));

        // getLongValue gives 0 when createTime is missing, and that 0 is formatted like any other
        // value.
        long time=object.getLongValue("createTime");
        myViewHolder.txt_timee.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",time));

        // Resolved once per bind and captured so the phone icon's listener dials this row's
        // number.
        final String phone=Helper.value(object.getString("sellerTel"),"未知");
        myViewHolder.imag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.calldial(phone,JewelryCollectionActivity.this);
            }
        });

        // Only "1" (red) and "2" (blue) set a colour; any other value clears the background.
        String Suspicious=object.getString("isSuspicious");
        if ("1".equals(Suspicious)){
            myViewHolder.txt_colour.setBackgroundColor(0xfff20606);
        }else if ("2".equals(Suspicious)){
            myViewHolder.txt_colour.setBackgroundColor(0xff0171c9);
        }else{
            myViewHolder.txt_colour.setBackgroundColor(Color.TRANSPARENT);
        }

        // Opens JewelryQueryActivity, which reads this record id from the "id" extra.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                bundle.putString("id",object.getString("id"));
                startActivity(JewelryQueryActivity.class,"详情",bundle);
            }
        });
    }

    /**
     * 分页获取贵金属登记列表
     */
    private void getData(final boolean isLoadMore){
        // Set before posting so repeated load-more triggers are ignored until this request
        // completes.
        isLoding=true;
        final int seq=++requestSeq;
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("enterpriseRefId",enterpriseRefId);
        // A refresh always asks for page 1; only load-more uses pageIndex.
        para.addBodyParameter("page",""+(isLoadMore?pageIndex:1));
        para.addBodyParameter("size",""+pageSize);
        HttpUtil.post(this,UrlConfig.JEWELRY_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String json) {
                // Drops the response if a newer request was sent after this one.
                if(seq!=requestSeq){
                    return;
                }
                // The list is cleared only once refresh data has arrived, so the old rows stay
                // visible while the request is pending.
                if(!isLoadMore){
                    list.clear();
                    pageIndex=1;
                }
                JSONArray jArray= JSON.parseArray(json);
                // An empty page leaves pageIndex unchanged, so the next load-more asks for the
                // same page again.
                if (jArray.size()>0){
                    pageIndex++;

                    list.addAll(jArray);
                }
                // The same instance is re-set so the table view picks up the in-place changes.
                JewelryTableview.setDataSource(list);
            }

            @Override
            public void complete(String json) {
                // A stale complete neither stops the loading indicator nor clears isLoding; only
                // the newest request does that.
                if(seq!=requestSeq){
                    return;
                }
                JewelryTableview.setComplete();
                isLoding=false;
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
        // Matches on the item's group id, not its item id.
        switch (item.getGroupId()){
            case R.id.tb_group_add://编辑
                Bundle bundle = new Bundle();
                bundle.putString("enterpriseRefId", enterpriseRefId);
                startActivity(JewelryActivity.class, "编辑", bundle);
                break;
        }
        // Every selection also falls through to the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Caches the views of one list_item_jyxxcx row. Click handling is attached in onBindData, so
     * its own click callbacks do nothing.
     */
    private class MyViewHolder extends BaseViewHolder{

        private TextView txt_name;
        private TextView txt_ID;
        private TextView txt_timee;
        private TextView txt_colour;
        private ImageView imag;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_name=itemView.findViewById(R.id.txt_name);
            txt_ID=itemView.findViewById(R.id.txt_ID);
            txt_timee=itemView.findViewById(R.id.txt_timee);
            txt_colour=itemView.findViewById(R.id.txt_colour);
            imag=itemView.findViewById(R.id.imag);
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    public void addGuideImage() {
        sp = getSharedPreferences("guide_read", Context.MODE_PRIVATE);
        if (sp != null) {
            // A missing flag reads as false, so the guide shows on first entry and on every entry
            // after that until it is tapped.
            if (!sp.getBoolean("jewelry", false)) {
                final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
                dialog.setContentView(R.layout.guide_dialog);
                dialog.show();
                // Not cancelable, so tapping the image is the only way to close it, and that tap
                // is what records the flag.
                dialog.setCancelable(false);
                ImageView iv = (ImageView) dialog.findViewById(R.id.guide);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("jewelry", true);
                        // commit writes the flag synchronously before the dialog is dismissed.
                        editor.commit();
                        dialog.cancel();
                    }
                });
            }
        }
    }
}
