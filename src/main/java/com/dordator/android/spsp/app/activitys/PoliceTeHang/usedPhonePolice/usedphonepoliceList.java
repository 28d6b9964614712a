/*
 * Shows a paged list of used-phone records, filtered by values passed in the intent. init reads
 * those filters, with defaults for flag, area and dates, and wires the pull callbacks. getData
 * then posts the filters plus a page number to one of two endpoints chosen by dataorcompany. A
 * sequence number discards stale responses, and isRef blocks load-more while a request is running.
 * Each row shows the seller, the time and a colour marker for the suspicious flag; its icon dials
 * the seller, and a tap opens the detail screen with the record id. A result from another activity
 * sets a search key and reloads from page 1.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.usedPhonePolice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dordator.android.spsp.app.utils.DateUtils;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.usedphone_policelist)
public class usedphonepoliceList extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.usedphone_policelist_uiTableView)
    private UITableView uiTableView;

    private JSONArray list;
    /**
     * Next page a load-more asks for. It starts at 1, moves up after each non-empty response and
     * goes back to 1 on a refresh or search.
     */
    private int page_index=1;
    /**
     * Stays 0 until onRefresh sets it to 10. Any request sent before the first refresh posts size
     * 0.
     */
    private int page_size;
    /**
     * Search text taken from a returned result. It is sent as companyName only when it is
     * non-empty, and a refresh clears it.
     */
    private String key;
    /**
     * Chosen on every request. If dataorcompany is neither "1" nor "2", the previous value is
     * kept, which is null before any request.
     */
    private String url;
    private  int type;
    /**
     * True from the moment a request is posted until the newest request completes. It is also what
     * isLoading reports.
     */
    private Boolean isRef=false;
    /**
     * Incremented for every request. Only the response whose captured number still matches is
     * applied.
     */
    private int requestSeq=0;
    /**
     * flag defaults to "1", even when the extra is empty. The dates stay null if the activity has
     * no extras at all.
     */
    private String flag="1",startime,endtime;
    private String enterpriseType ;
    private String dataorcompany;
    private String areid;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiTableView.initLoad();


    }
    @Override
    protected void init() {
        uiTableView.setTextViewMessage("暂无二手手机信息！");
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            enterpriseType=bundle.getString("enterpriseType");
            flag=bundle.getString("flag");
            // Empty extras are replaced with defaults so the request body carries "1" or "" rather
            // than null. This happens only when extras exist.
            if (StringUtils.isEmpty(flag)) {
                flag = "1";
            }
            areid=(bundle.getString("areaID"));
            if (StringUtils.isEmpty(areid)) {
                areid = "";
            }
            startime=(bundle.getString("startime"));
            if (StringUtils.isEmpty(startime)) {
                startime = "";
            }
            endtime=(bundle.getString("endtime"));
            if (StringUtils.isEmpty(endtime)) {
                endtime = "";
            }
            // Left without a default because it selects the endpoint in getData.
            dataorcompany=(bundle.getString("dataorcompany"));

        }

        list=new JSONArray();
        uiTableView.setDataSource(list);
        uiTableView.setDelegate(this);
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Load-more is ignored while a request is running, so the same page is not asked
                // for twice.
                if (!isRef) {
                    getData(true);

                }
            }
            @Override
            public void onRefresh() {
                // Refresh asks for page 1 with size 10 and drops any search key.
                page_size=10;
                key="";
                getData(false);

            }

            @Override
            public boolean isLoading() {
                return isRef;
            }

            @Override
            public boolean hasLoadedAllItems() {

                // Never reports the end of the data. An empty page leaves page_index unchanged, so
                // the next load-more asks for the same page again.
                return false;

            }
        });


    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    private void getData(final boolean b){
        // The number is captured before posting. Any later call raises requestSeq, so an older
        // callback sees a mismatch and returns.
        final int seq=++requestSeq;
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("flag",flag);
        para.addBodyParameter("enterpriseRefId",areid);
        para.addBodyParameter("enterpriseType", enterpriseType);
        if (!StringUtils.isEmpty(key)) {
          para.addBodyParameter("companyName", key);

        }
        para.addBodyParameter("startTime",startime);
        para.addBodyParameter("endTime",endtime);
        // Load-more sends page_index and a refresh sends 1. After a refresh that returned rows,
        // page_index is 2, so the next load-more asks for page 2.
        para.addBodyParameter("page", "" + (b ? page_index : 1));
        para.addBodyParameter("size", "" + page_size);
        para.addBodyParameter("dataOrCompany",dataorcompany);

        if ("2".equals(dataorcompany)) {
            url=UrlConfig.PoLICE_List;
        }else if ("1".equals(dataorcompany)){
            url=UrlConfig.POLICE_AREA;
        }


        // Only the newest request's complete clears this flag, because superseded callbacks return
        // before reaching it.
        isRef=true;
        HttpUtil.post(this,url,para, new HttpUtil.Ok() {
            @Override
            public void success(String msg) {
                if (seq != requestSeq) {
                    return;
                }
                // On a refresh the old rows are dropped only when the new response arrives, so the
                // list is not empty while it waits.
                if (!b) {
                    list.clear();
                    page_index = 1;
                }
                JSONArray data = JSON.parseArray(msg);
                // page_index moves on only when rows came back. A refresh resets it to 1, and a
                // non-empty page then makes it 2.
                if (data.size()>0){
                    list.addAll(data);
                    page_index++;
                }
                uiTableView.setDataSource(list);
            }

            @Override
            public void complete(String msg) {
                // A stale complete returns without clearing isRef or stopping the table's loading
                // state; that is left to the newest request.
                if (seq != requestSeq) {
                    return;
                }
                isRef=false;
                uiTableView.setComplete();
            }
        });

    }
    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(this).inflate(R.layout.list_itempolice_phone,null,false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        final JSONObject object= (JSONObject) list.get(position);
        MyViewHolder myviewholder=(MyViewHolder)holder;
        myviewholder.name.setText(object.getString("sellerName"));
        myviewholder.sfz.setText(object.getString("sellerId"));
        // getLongValue gives 0 when createTime is missing, and that 0 is passed to ParseDate11.
        Long time=object.getLongValue("createTime");
        myviewholder.time.setText(DateUtils.ParseDate11(time));

          String Suspicious=object.getString("isSuspicious");
        // "1" gets the red marker, "2" the blue; any other value clears the colour that the
        // recycled view had.
        if ("1".equals(Suspicious)){
            myviewholder.color.setBackgroundColor(0xfff20606);
        }else if ("2".equals(Suspicious)){
            myviewholder.color.setBackgroundColor(0xff0171c9);
        }else{
            myviewholder.color.setBackgroundColor(Color.TRANSPARENT);
        }
        // Captured on each bind, so a recycled row dials the number of the record it now shows.
        final  String phone=object.getString("sellerTel");
        myviewholder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.calldial(phone, usedphonepoliceList.this);

            }
        });
        myviewholder.itemView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // Passed as the "id" extra, which the detail screen reads and posts.
                bundle.putString("id",object.getString("id"));
                startActivity(usedphone_policeDetail.class, "二手手机详情", bundle);
            }
        });

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on RESULT_OK with extras present. An empty "value" leaves companyName out of
        // the request, and page_size keeps its current value.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    key = bundle.getString("value");
                    page_index = 1;
                    list.clear();
                    getData(false);
                }
            }
        }
    }
    /**
     * Row views for one record. color is a TextView used only for its background colour.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView name, time, sfz,state;
private ImageView image;
        private TextView color;
        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txt_name);
            sfz = (TextView) itemView.findViewById(R.id.txt_ID);
            time = (TextView) itemView.findViewById(R.id.txt_timee);
            state=(TextView)itemView.findViewById(R.id.state);
            color=(TextView)itemView.findViewById(R.id.txt_colour);
            image=(ImageView)itemView.findViewById(R.id.imag);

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
