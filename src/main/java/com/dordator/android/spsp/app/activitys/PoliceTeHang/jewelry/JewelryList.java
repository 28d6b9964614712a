/*
 * Shows a paged list of records for one area, ten per page, with pull-to-refresh and load-more,
 * and opens a detail screen when a row is tapped. Extras set the query (flag, area, enterprise
 * type, dates), and dataorcompany picks which endpoint is posted to. Each request carries a
 * generation number. Only the newest response may update the list and clear the isRef busy flag
 * that blocks further load-more. A result with a "value" extra returned from another activity
 * becomes a company-name filter and restarts from page one.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.jewelry;

import android.content.Intent;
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
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * The table view calls back into getItemViewHolder and onBindData below for each row.
 */
@ContentView(R.layout.activity_jewelry_collection)
public class JewelryList extends BaseAppActivity implements UITableViewDelegate {
    /**
     * Rows accumulated across pages; emptied on refresh, on a new search, and when a response
     * arrives for a load that is not load-more.
     */
    JSONArray list;
    @ViewInject(R.id.JewelryTableview)
    private UITableView JewelryTableview;
    /**
     * Next page to request, starting at 1; it advances only when a page returns at least one row.
     */
    private int page_index = 1;
    private int page_size = 10;
    /**
     * True while a request is outstanding; onLoadMore ignores scrolling until the latest request
     * completes.
     */
    private boolean isRef = false;
    /**
     * Bumped for each request; a response whose captured number differs belongs to a superseded
     * request and is discarded.
     */
    private int requestGen = 0;
    private String url;
    private String enterpriseType,areid;
    private String flag = "1",dataorcompany;
    /**
     * Company-name filter set by onActivityResult; sent only when non-empty, and cleared by a
     * refresh.
     */
    private String key;
    private String startime;
    private String endtime;
    private int type;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
            // Absent extras fall back to flag 1 and to empty strings for the area and both dates.
            flag = bundle.getString("flag");
            if (StringUtils.isEmpty(flag)) {
                flag = "1";
            }
            areid = bundle.getString("areaID");
            if(StringUtils.isEmpty(areid)){
                areid = "";
            }
            startime = bundle.getString("startime");
            if(StringUtils.isEmpty(startime)){
                startime = "";
            }
            endtime = bundle.getString("endtime");
            if(StringUtils.isEmpty(endtime)){
                endtime = "";
            }
            // Not defaulted; getData uses it to choose the endpoint.
            dataorcompany = bundle.getString("dataorcompany");
        }
        list = new JSONArray();
        JewelryTableview.setDelegate(this);
        JewelryTableview.isLoadMoreEnabled(true);
        JewelryTableview.setDataSource(list);
        JewelryTableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Skipped while a request is in flight, so reaching the bottom twice cannot ask
                // for the same page twice.
                if (!isRef) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Restarts at page 1 without the search key and empties the view before the
                // request, so old rows are not shown meanwhile.
                page_index = 1;
                page_size = 10;
                key = "";
                list.clear();
                JewelryTableview.setDataSource(list);
                getData(false);
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the table view to begin its initial load once the base activity has been created.
        JewelryTableview.initLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Builds one page request from the current state and posts it; isLoadMore decides whether the
     * response is appended or replaces the list.
     */
    private void getData(final boolean isLoadMore) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("enterpriseRefId",areid);
        params.addBodyParameter("enterpriseType", enterpriseType);
        if(!StringUtils.isEmpty(key)) {
            params.addBodyParameter("companyName",key);
        }
        params.addBodyParameter("startTime",startime);
        params.addBodyParameter("endTime",endtime);
        params.addBodyParameter("page", page_index + "");
        params.addBodyParameter("size", page_size + "");
        params.addBodyParameter("dataOrCompany", dataorcompany);
        // 2 targets the list endpoint and 1 the area endpoint; the same value is also sent in the
        // body as dataOrCompany.
        if("2".equals(dataorcompany)){
            url = UrlConfig.PoLICE_List;
        }else if("1".equals(dataorcompany)){
            url = UrlConfig.POLICE_AREA;
        }
        isRef=true;
        // This request's number is captured before posting; a refresh or search started later
        // bumps requestGen and makes this response stale.
        final int gen = ++requestGen;
        HttpUtil.post(this, url, params, new HttpUtil.Ok() {
            @Override
            public void success(String string) {
                if (gen != requestGen) {
                    return;
                }
                // A first-page load replaces whatever rows are present.
                if (!isLoadMore) {
                    list.clear();
                }
                JSONArray arr = JSON.parseArray(string);
                // Example: page 1 returns 10 rows, page_index becomes 2 and the next load-more
                // asks for page 2; an empty page leaves page_index as it is, so the next load-more
                // asks for the same page again.
                if (arr.size() > 0) {
                    page_index += 1;
                    list.addAll(arr);
                }
                JewelryTableview.setDataSource(list);
            }

            @Override
            public void complete(String s) {
                // isRef is cleared only here, so load-more is re-enabled once the latest request
                // completes.
                if (gen == requestGen) {
                    isRef=false;
                    JewelryTableview.setComplete();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        // A null parent means layout attributes on the item's root element are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.police_jewe_list_item, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        MyViewHolder myViewHolder = (MyViewHolder) baseViewHolder;
        final JSONObject object = (JSONObject) list.get(i);
        myViewHolder.txt_rzname.setText(object.getString("enterpriseName"));
        myViewHolder.txt_mjname.setText(object.getString("sellerName")+" ");
        myViewHolder.txt_mjid.setText(object.getString("sellerId"));
        // createTime is read as a long, 0 when absent, and formatted as yyyy-MM-dd HH:mm:ss.
        myViewHolder.txt_timee.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", object.getLongValue("createTime")));
        // Rows with isSuspicious "1" get a red marker; every other row, including one without the
        // field, gets blue.
        if("1".equals(object.getString("isSuspicious"))){
            myViewHolder.txt_colour.setBackgroundColor(0xfff20606);
        }else{
            myViewHolder.txt_colour.setBackgroundColor(0xff0171c9);
        }
        // The phone icon dials this row's seller number.
        final String phone = object.getString("sellerTel");
        myViewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.calldial(phone, JewelryList.this);
            }
        });
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen receives only the record id.
                Bundle bundle = new Bundle();
                bundle.putString("id",object.getString("id"));
                startActivity(Jewelry_Detail.class, "公安金银首饰详情", bundle);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result carrying extras triggers a search; its "value" becomes the companyName
        // filter and the list restarts at page 1.
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                key = bundle.getString("value");
                page_index = 1;
                list.clear();
                getData(false);
            }
        }
    }

    /**
     * Caches the row's text views and phone icon; row and icon clicks are attached in onBindData
     * rather than in this holder's own handlers.
     */
    class MyViewHolder extends BaseViewHolder {
        private TextView txt_rzname;
        private TextView txt_mjname;
        private TextView txt_mjid;
        private TextView txt_timee;
        private TextView txt_colour;
        private TextView person_name;
        private ImageView image;


        public MyViewHolder(View itemView) {
            super(itemView);
            txt_rzname = (TextView) itemView.findViewById(R.id.txt_rzname);
            txt_mjname = (TextView) itemView.findViewById(R.id.txt_mjname);
            txt_mjid = (TextView) itemView.findViewById(R.id.txt_mjid);
            txt_timee = (TextView) itemView.findViewById(R.id.txt_timee);
            txt_colour = (TextView) itemView.findViewById(R.id.txt_colour);
            image = (ImageView) itemView.findViewById(R.id.imag);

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
