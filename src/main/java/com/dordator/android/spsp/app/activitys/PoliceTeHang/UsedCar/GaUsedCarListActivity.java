/*
 * Lists used-car records page by page in a pull-to-refresh table. init reads the query filters
 * from the launching Bundle: flag, area id, enterprise type, time range and the data-or-company
 * choice. Refresh, load-more and a search value returned through onActivityResult all call
 * getData. getData posts the filters and the page, picks the endpoint from dataorcompany, and on
 * success either replaces or extends the shared list. A request counter lets only the newest
 * request change the list, the page index and the loading flag. Tapping a row opens
 * GaUsedCarDetailActivity with that row's id.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.UsedCar;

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
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.comm_refresh_list)
public class GaUsedCarListActivity extends BaseAppActivity implements UITableViewDelegate {

    /**
     * Shared row data, also the table's data source; each element is a JSONObject.
     */
    private JSONArray list;
    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;
    /**
     * True from the moment a request is sent until the newest request completes; while true,
     * load-more requests are skipped.
     */
    private boolean isRef = false;
    /**
     * The next page to ask for on load-more; a refresh always asks for page 1.
     */
    private int page_index = 1;
    private int page_size = 10;
    /**
     * Company-name search text; it is sent only when non-empty.
     */
    private String key;
    private String dataorcompany;//0:全部,1:个人,2:企业
    private String enterpriseType;//公安0（直接填写 0） 派出所1 巡特警2
    private String startime;//开始时间
    private String endtime;//结束时间
    private String areid;//片区或者公安机关id
    private String flag;//1:数据分布查询 2:公安局-片区 3:派出所
    private String url;
    private int type;
    /**
     * Incremented for every request so that callbacks can tell whether they belong to the newest
     * one.
     */
    private int requestSeq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiTableView.initLoad();
    }

    @Override
    protected void init() {
        uiTableView.setTextViewMessage("暂无二手车信息！");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
            flag = bundle.getString("flag");
            // flag defaults to "1", and area and time values default to "" so those parameters are
            // never null; enterpriseType and dataorcompany keep whatever the Bundle holds.
            if (StringUtils.isEmpty(flag)) {
                flag = "1";
            }
            areid = bundle.getString("areaID");
            if (StringUtils.isEmpty(areid)) {
                areid = "";
            }
            startime = bundle.getString("startime");
            if (StringUtils.isEmpty(startime)) {
                startime = "";
            }
            endtime = bundle.getString("endtime");
            if (StringUtils.isEmpty(endtime)) {
                endtime = "";
            }
            dataorcompany = bundle.getString("dataorcompany");
        }

        list = new JSONArray();

        uiTableView.setDataSource(list);
        uiTableView.isLoadMoreEnabled(true);   //是否允许加载更多
        uiTableView.setDelegate(this);
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Skips load-more while a request is outstanding, so the same page is not
                // requested twice.
                if (!isRef) {
                    getData(true);
                }
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }

            @Override
            public void onRefresh() {
                // A pull-down refresh drops any search text before reloading page 1.
                key = "";
                getData(false);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_itempolice_usedcar, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        final JSONObject object = (JSONObject) list.get(position);
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        holder.name.setText(object.getString("enterpriseName"));
        // Joins frame number, model, brand and colour with "|", e.g. "ABC123|SUV|X|Red"; a missing
        // field is concatenated as "null".
        holder.type.setText(object.getString("frameNum") + "|" + object.getString("motorcycleTypeName") + "|" + object.getString("brandName") + "|" + object.getString("colorName"));
        long lTime = object.getLongValue("createTime");
        // A missing or zero createTime leaves the time text unchanged.
        if (lTime > 0) {
            holder.time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", lTime));
        }
        // Marks suspicious records (1) in red and every other value in blue.
        if (object.getIntValue("isSuspicious") == 1) {
            holder.state.setBackgroundColor(0xfff20606);
        } else {
            holder.state.setBackgroundColor(0xff0171c9);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                startActivity(GaUsedCarDetailActivity.class, "二手车详情", bundle);
            }
        });
    }

    private void getData(final boolean loadMore) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("flag", flag);//查询条件：1:数据分布查询 2:公安局-片区 3:派出所
        params.addBodyParameter("enterpriseRefId", areid);//查询条件：片区或者公安机关id
        params.addBodyParameter("enterpriseType", enterpriseType);//查询条件：公安0（直接填写 0） 派出所1 巡特警2
        if (!StringUtils.isEmpty(key)) {
            params.addBodyParameter("companyName", key);
        }
        params.addBodyParameter("startTime", startime);//查询条件：开始时间
        params.addBodyParameter("endTime", endtime);//查询条件：结束时间
        // Trace: a refresh sends page 1; if it returns items, page_index becomes 2, so the next
        // load-more sends page 2, and so on.
        params.addBodyParameter("page", (loadMore ? page_index : 1) + "");
        params.addBodyParameter("size", page_size + "");
        params.addBodyParameter("dataOrCompany", dataorcompany);

        // 根据dataorcompany选择接口
        if ("2".equals(dataorcompany)) {
            url = UrlConfig.PoLICE_List;
        } else if ("1".equals(dataorcompany)) {
            url = UrlConfig.POLICE_AREA;
        }
        isRef = true;
        // The callbacks capture this number; a later request makes it stale.
        final int seq = ++requestSeq;
        HttpUtil.post(this, url, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                // Ignores responses from requests that a newer one has replaced.
                if (seq != requestSeq) {
                    return;
                }
                // A refresh replaces the rows and restarts paging before the new page is added.
                if (!loadMore) {
                    list.clear();
                    page_index = 1;
                }
                JSONArray newItems = JSON.parseArray(response);
                // An empty page leaves page_index as it is, so the next load-more asks for the
                // same page again.
                if (newItems.size() > 0) {
                    page_index++;
                    list.addAll(newItems);
                }
                uiTableView.setDataSource(list);
            }

            @Override
            public void complete(String response) {
                // Only the newest request clears isRef and ends the pull indicator, so a stale
                // completion cannot unblock load-more early.
                if (seq != requestSeq) {
                    return;
                }
                isRef = false;
                uiTableView.setComplete();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // The search text returned by the launched screen; the list is cleared and page 1
                // is loaded with it as companyName.
                key = bundle.getString("value");
                page_index = 1;
                list.clear();
                getData(false);
            }
        }
    }

    /**
     * Holds the views of one row; taps are wired in onBindData, so the handlers below do nothing.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView name;//录入单位
        private TextView type;//二手车车辆信息
        private TextView time;//二手车录入时间
        private ImageView state;//二手车车辆状态

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            type = (TextView) itemView.findViewById(R.id.type);
            time = (TextView) itemView.findViewById(R.id.time);
            state = (ImageView) itemView.findViewById(R.id.state);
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
