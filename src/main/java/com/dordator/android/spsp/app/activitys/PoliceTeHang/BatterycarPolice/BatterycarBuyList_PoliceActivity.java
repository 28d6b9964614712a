/*
 * Pages through battery-car records that match filters taken from the intent extras. The pull
 * callback drives getData, which posts the filters with a page number and size. The response
 * either replaces the shared `list` or is appended to it. `requestSeq` makes responses and
 * completions from superseded requests be ignored, and `isLoding` stops load-more from overlapping
 * a pending request. Tapping a row opens BatterycarBuyDetail_PoliceActivity with this screen's
 * extras plus the row id. A keyword returned through onActivityResult reruns the query from page
 * 1.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.BatterycarPolice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

//收购电瓶车列表
@ContentView(R.layout.comm_refresh_list)
public class BatterycarBuyList_PoliceActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView batterybuyuiTableView;
    /**
     * Shared by the table view and the response handler; cleared only on fresh loads and searches.
     */
    JSONArray list;
    /**
     * page_size stays 0 until onRefresh sets 10; a successful refresh or a search result resets
     * page_index to 1.
     */
    int page_size;
    /**
     * Next page requested by load-more. After a non-empty first page it is 2, and each further
     * non-empty page adds one.
     */
    int page_index;
    /**
     * Picked on every request from dataorcompany; for any value other than "1" or "2" the previous
     * url, initially null, is reused.
     */
    private String url;
    /**
     * 电瓶车类型 1.出售 2.收购
     */
    private String batterytype;
    //出售或者收购标识 1.出售  2.收购
    private String flag = "1";
    //企业标识 1.登记企业 2.报警装置企业
    private String enterpriseType;


    /**
     * Set at the start of every request and cleared only in the latest request's complete; only
     * onLoadMore checks it.
     */
    private boolean isLoding = false;
    /**
     * Incremented once per request; callbacks compare their captured copy against it to detect a
     * newer request.
     */
    private int requestSeq = 0;

    private String areid; //区域id
    private String startime; //开始时间
    private String endtime; //结束时间
    private String key; //内容关键字

    //2表示查看企业信息
    private String dataorcompany;
    private int type; //1：表示出售  2：表示收购

    @Override
    protected void init() {
        batterybuyuiTableView.setTextViewMessage("暂无电瓶车收购信息！");
        Bundle b = getIntent().getExtras();
        if (b != null) {
            //电瓶车类型
            batterytype = b.getString("batterytype");
            //企业标识
            enterpriseType = b.getString("enterpriseType");
            //flag  1 和  2.
            flag = b.getString("flag");
            // Empty extras are replaced with defaults so the request never sends null for these
            // filters; dataorcompany, batterytype and enterpriseType get no default.
            if (StringUtils.isEmpty(flag)) {
                flag = "1";
            }
            areid = b.getString("areaID");
            if (StringUtils.isEmpty(areid)) {
                areid = "";
            }
            //开始时间
            startime = b.getString("startime");
            if (StringUtils.isEmpty(startime)) {
                startime = "";
            }
            //结束时间
            endtime = b.getString("endtime");
            if (StringUtils.isEmpty(endtime)) {
                endtime = "";
            }
            //dataorcompany
            dataorcompany = b.getString("dataorcompany");
        }


        list = new JSONArray();
        batterybuyuiTableView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, false));


        batterybuyuiTableView.isLoadMoreEnabled(true);
        batterybuyuiTableView.setDelegate(this);

        batterybuyuiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // A load-more fired while any request is pending is dropped rather than queued.
                if (!isLoding) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // A pull-to-refresh fixes the page size at 10 and clears the search keyword, so
                // refreshing shows unfiltered results again.
                page_size = 10;
                key = "";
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
        // Starts the first load after the superclass onCreate has run.
        batterybuyuiTableView.initLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    //获取列表数据
    private void getData(final boolean loadMore) {
        isLoding = true;
        // For example, a refresh takes seq 1 and a search then takes seq 2; when the refresh
        // answers, requestSeq is 2, so its rows are discarded.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("enterpriseRefId", areid);
        params.addBodyParameter("enterpriseType", enterpriseType);
        // companyName is sent only when a keyword exists, as set by onActivityResult.
        if (!StringUtils.isEmpty(key)) {
            params.addBodyParameter("companyName", key);
        }
        //开始结束时间
        params.addBodyParameter("startTime", startime);
        params.addBodyParameter("endTime", endtime);
        params.addBodyParameter("sell_buy_Type", batterytype);
        // A fresh load always asks for page 1; load-more asks for page_index.
        params.addBodyParameter("page", "" + (loadMore ? page_index : 1));
        params.addBodyParameter("size", "" + page_size);
        params.addBodyParameter("dataOrCompany", dataorcompany);
        //判断是进入企业(登记企业、报警器企业)还是进入人(登记企业法人、报警器企业法人)  1.进入区县企业  2.进入企业
        if ("2".equals(dataorcompany)) {
            url = UrlConfig.PoLICE_List;
        } else if ("1".equals(dataorcompany)) {
            url = UrlConfig.POLICE_AREA;
        }
        HttpUtil.postNoProcess(this, url, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                if (seq != requestSeq) {
                    return;
                }

                // A fresh load resets the list and page before appending, so the first page
                // replaces old rows.
                if (!loadMore) {
                    list.clear();
                    page_index = 1;
                }
                JSONArray array = JSON.parseArray(response);
                // An empty page leaves page_index unchanged, so the next load-more asks for the
                // same page again.
                if (array.size() > 0) {
                    list.addAll(array);
                    page_index++;
                }
                batterybuyuiTableView.setDataSource(list);
            }

            @Override
            public void complete(String response) {
                // A stale completion returns early so it cannot clear isLoding or stop the
                // indicator of the newer request.
                if (seq != requestSeq) {
                    return;
                }
                batterybuyuiTableView.setComplete();
                isLoding = false;
            }

        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this).inflate(R.layout.batterycarsalelistpolice_item, null, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder hodel = (MyViewHolder) holder;
        final JSONObject object = (JSONObject) list.get(position);
        /**
         * 品牌
         */
        hodel.batterysale_list_name.setText("品牌:" + Helper.value(object.getString("brandName"), ""));

        /**
         * 车架号
         */
        hodel.batterysale_list_num.setText(Helper.value(object.getString("frameNum"), ""));
        /**
         * 型号
         */
        hodel.batterysale_list_xinghao.setText("型号:" + Helper.value(object.getString("model"), ""));
        /**
         * 时间
         *
         */
        long time = object.getLongValue("createTime");
        // The date string splits into year, month and day. time1 shows "month/day" and time2 shows
        // the year.
        String timestr = TimerHelper.getFromatDate("yyyy-MM-dd", time);
        String[] str = timestr.split("-");
        if (str != null && str.length > 1) {
            hodel.time1.setText(str[1] + "/" + str[2]);
            hodel.time2.setText(str[0]);
        }

        hodel.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives this screen's own filter extras with the row's "id"
                // added.
                Bundle bundle = getIntent().getExtras();
                bundle.putString("id", object.getString("id"));
                startActivity(BatterycarBuyDetail_PoliceActivity.class, "收购电瓶车详情", bundle);
            }
        });


    }

    /**
     * Caches the row's text views; clicks are wired on itemView in onBindData, so these handlers
     * do nothing and the long press is not consumed.
     */
    private class MyViewHolder extends BaseViewHolder {

        //品牌
        private TextView batterysale_list_name;

        //车架号
        private TextView batterysale_list_num;

        //型号
        private TextView batterysale_list_xinghao;

        private TextView time1;
        private TextView time2;

        public MyViewHolder(View itemView) {
            super(itemView);
            time1 = (TextView) itemView.findViewById(R.id.time1);
            time2 = (TextView) itemView.findViewById(R.id.time2);

            batterysale_list_name = (TextView) itemView.findViewById(R.id.batterysale_list_name);
            batterysale_list_num = (TextView) itemView.findViewById(R.id.batterysale_list_num);
            batterysale_list_xinghao = (TextView) itemView.findViewById(R.id.batterysale_list_xinghao);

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with extras starts a search; its "value" becomes the
        // companyName keyword.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle b = data.getExtras(); //data为回传的Intent
            //搜索企业列表
            if (b != null) {
                key = b.getString("value");
                // The list and page are reset here before the request, and getData(false) repeats
                // the reset when the response arrives.
                page_index = 1;
                list.clear();
                getData(false);
            }
        }


    }

}
