/*
 * Shows a paged, pull-to-refresh list of battery-car sale records for the police side, filtered by
 * the values passed in the intent extras. init stores those filters and wires the table's refresh
 * and load-more callbacks to getData, and onCreate starts the first load. getData posts the
 * filters plus page and size to one of two endpoints, chosen by dataorcompany, and appends or
 * replaces rows in the shared array. A sequence counter lets only the newest request update the
 * list or clear the loading flag. onActivityResult sets a company-name search key and reloads from
 * page 1, and tapping a row opens the detail screen with the record id.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.BatterycarPolice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

@ContentView(R.layout.comm_refresh_list)
public class BatterycarSaleList_policeActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.uiTableView)
    private UITableView batterysaleuiTableView;
    /**
     * Rows shown by the table. The same instance is passed to setDataSource each time, so it is
     * only ever cleared and appended to.
     */
    JSONArray list;
    /**
     * Next page to ask for on load more. A refresh resets it to 1, and each non-empty response
     * adds 1.
     */
    int page_index;
    /**
     * Starts at 0 and is set to 10 only in onRefresh, so the size sent depends on whether a
     * refresh has run.
     */
    int page_size;
    private String key;
    /**
     * Set at the start of every request and cleared only in the complete callback of the newest
     * one; onLoadMore skips while it is set.
     */
    private boolean isLoding = false;
    /**
     * Incremented per request; a response whose captured number no longer matches is dropped.
     */
    private int requestSeq = 0;
    private String batterytype, startime, endtime, areid;
    private String url;
    private int type;
    private String dataorcompany;
    private String enterpriseType;
    /**
     * Defaults to "1" both here and when the extras carry an empty value.
     */
    private String flag = "1";

    @Override
    protected void init() {
        batterysaleuiTableView.setTextViewMessage("暂无电瓶车出售信息！");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            batterytype = bundle.getString("batterytype");
            flag = bundle.getString("flag");
            // Empty filters are normalised to "" so the request always sends these parameters;
            // enterpriseType and dataorcompany are passed through unchanged.
            if (StringUtils.isEmpty(flag))
                flag = "1";

            areid = bundle.getString("areaID");
            if (StringUtils.isEmpty(areid))
                areid = "";

            startime = bundle.getString("startime");
            if (StringUtils.isEmpty(startime))
                startime = "";

            endtime = bundle.getString("endtime");
            if (StringUtils.isEmpty(endtime))
                endtime = "";
            enterpriseType = bundle.getString("enterpriseType");
            dataorcompany = bundle.getString("dataorcompany");
        }


        list = new JSONArray();
        batterysaleuiTableView.getRecyclerView().addItemDecoration(
                new DividerItemDecoration(this, 1, false));
        batterysaleuiTableView.isLoadMoreEnabled(true);
        batterysaleuiTableView.setDelegate(this);
        batterysaleuiTableView.setPullCallback(new PullCallback() {
            @Override
            public boolean isLoading() {
                // Always reports not loading to the table; load-more is instead guarded by
                // isLoding inside onLoadMore.
                return false;
            }

            @Override
            public void onLoadMore() {
                if (!isLoding) {
                    getData(true);
                }

            }

            @Override
            public boolean hasLoadedAllItems() {
                // Always reports more items, so the table keeps offering load more and stops only
                // through an empty response adding nothing.
                return false;
            }

            @Override
            public void onRefresh() {
                // A refresh clears the search key, so companyName is omitted and the unfiltered
                // list is fetched again.
                page_size = 10;
                key = "";
                getData(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first load once the base onCreate has returned.
        batterysaleuiTableView.initLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getData(final boolean isLoadMore) {
        isLoding = true;
        // Worked example: a refresh sends seq 1 and a load more then sends seq 2; if seq 1 answers
        // last, both of its callbacks return early, so it neither clears the list nor resets
        // isLoding.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("enterpriseRefId", areid);
        params.addBodyParameter("enterpriseType", enterpriseType);
        if (!StringUtils.isEmpty(key))
            params.addBodyParameter("companyName", key);
        params.addBodyParameter("startTime", startime);
        params.addBodyParameter("endTime", endtime);
        params.addBodyParameter("sell_buy_Type", batterytype);
        // A refresh always asks for page 1 whatever page_index holds, and load more asks for
        // page_index.
        params.addBodyParameter("page", (isLoadMore ? page_index : 1) + "");
        params.addBodyParameter("size", page_size + "");
        params.addBodyParameter("dataOrCompany", dataorcompany);

        // Only "2" and "1" choose an endpoint; any other value leaves url as it was set by the
        // previous request.
        if ("2".equals(dataorcompany)) {
            url = UrlConfig.PoLICE_List;
        } else if ("1".equals(dataorcompany)) {
            url = UrlConfig.POLICE_AREA;

        }
        HttpUtil.post(this, url, params, new HttpUtil.Ok() {
            @Override
            public void success(String ok) {
                if (seq != requestSeq) {
                    return;
                }
                // A fresh load replaces the rows and restarts paging: after a first page with
                // results page_index ends at 2, so the next load more requests page 2.
                if (!isLoadMore) {
                    list.clear();
                    page_index = 1;
                }
                batterysaleuiTableView.setComplete();
                JSONArray temp = JSON.parseArray(ok);
                // An empty page leaves page_index unchanged, so the next load more asks for the
                // same page again.
                if (temp.size() > 0) {
                    list.addAll(temp);
                    page_index += 1;
                }
                batterysaleuiTableView.setDataSource(list);
            }

            @Override
            public void complete(String ok) {
                // Stale completions return before touching the table or the flag, so the newest
                // request alone ends the loading state.
                if (seq != requestSeq) {
                    return;
                }
                batterysaleuiTableView.setComplete();
                isLoding = false;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.batterycarsalelistpolice_item, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        MyViewHolder mHolder = (MyViewHolder) baseViewHolder;
        final JSONObject object = (JSONObject) list.get(position);
        mHolder.batterysale_police_list_name.setText("品牌:" + Helper.value(object.getString("brandName"), ""));
        mHolder.batterysale_police_list_num.setText(Helper.value(object.getString("frameNum"), ""));
        mHolder.batterysale_list_xinghao.setText("型号:" + (Helper.value(object.getString("model"), "")));

        // 日期设置
        long time = object.getLongValue("createTime");
        // The formatted date has the form YYYY-MM-DD; split on "-", its parts feed time1 as MM/DD
        // and time2 as YYYY.
        String relustesTime = TimerHelper.getFromatDate("yyyy-MM-dd", time);
        String[] relustes = relustesTime.split("-");
        if (relustes != null && relustes.length > 1) {
            mHolder.time1.setText(relustes[1] + "/" + relustes[2]);
            mHolder.time2.setText(relustes[0]);
        }
        // 添加监听器
        mHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list's own extras, filters included, are forwarded to the detail screen with
                // the row's id added under "id", the key the detail screen reads.
                Bundle bundle = getIntent().getExtras();
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("id", object.getString("id"));
                startActivity(BatterycarSaleDetail_PoliceActivity.class, "出售电瓶车详情", bundle);
            }
        });
    }

    private class MyViewHolder extends BaseViewHolder {

        private TextView batterysale_police_list_name;

        private TextView batterysale_police_list_num;
        private TextView time1;
        private TextView time2;
        private TextView batterysale_list_xinghao;
        public MyViewHolder(View itemView) {
            super(itemView);
            time1 = (TextView) itemView.findViewById(R.id.time1);
            time2 = (TextView) itemView.findViewById(R.id.time2);
            batterysale_police_list_name = (TextView) itemView.findViewById(R.id.batterysale_list_name);
            batterysale_police_list_num = (TextView) itemView.findViewById(R.id.batterysale_list_num);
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
        // A returned "value" becomes the search key, sent as companyName, and the list reloads
        // from page 1; results without OK or without extras change nothing.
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
}
