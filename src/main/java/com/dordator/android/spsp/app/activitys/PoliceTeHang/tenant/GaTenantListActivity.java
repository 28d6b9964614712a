/*
 * Shows a paged, pull-to-refresh list of tenant records fetched from one of several endpoints
 * chosen by the launching extras. init stores those filters and wires the pull callback, whose
 * refresh and load-more events both go through getData. A request counter lets only the newest
 * request change the list. Each row shows a colour-coded state label and opens
 * GaTenantDetailActivity for a result. onActivityResult either patches a reviewed row's state in
 * place or, for any other OK result, takes a search key and reloads from page 1.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.tenant;

import android.content.Intent;
import android.graphics.Color;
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
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.comm_refresh_list)
public class GaTenantListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;
    /**
     * Rows shown by the table; getData clears or appends to it, and onActivityResult edits a row
     * by index.
     */
    private JSONArray list;
    /**
     * Page sent on load more; reset to 1 by a refresh response and advanced only when a page
     * returns at least one row.
     */
    private int pageIndex = 1;
    /**
     * Stays 0 until the first onRefresh sets it to 10; getData sends it as size.
     */
    private int pageSize;
    /**
     * Company-name filter from a search result; cleared by pull-to-refresh and sent only when
     * non-empty.
     */
    private String key;
    /**
     * True while a request is in flight; onLoadMore skips getData while it is set.
     */
    private boolean isRef = false;
    /**
     * Incremented for each request; callbacks whose captured number no longer matches are ignored,
     * so a slow older response cannot overwrite newer results.
     */
    private int requestSeq = 0;
    private String rizuke;
    private String startime;
    private String endtime;
    private String areid;
    private String enterpriseType;
    private String dataorcompany;
    private String flag = "1";
    /**
     * Endpoint of the latest request, assigned only inside getData's branches; a combination that
     * matches none reuses the previous value.
     */
    private String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // uiTableView is used right after super.onCreate, so it must be injected by then.
        uiTableView.initLoad();
    }

    @Override
    protected void init() {
        uiTableView.setTextViewMessage("暂无日租客信息！");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            rizuke = bundle.getString("rizuke");
            enterpriseType = bundle.getString("enterpriseType");
            // flag falls back to "1", and missing area id, start and end times become empty
            // strings, so the body always carries those keys.
            flag = bundle.getString("flag");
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
            // dataorcompany has no default; getData uses it to pick the endpoint.
            dataorcompany = bundle.getString("dataorcompany");
        }
        list = new JSONArray();
        uiTableView.setDataSource(list);
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setDelegate(this);

        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                //自动执行 加载更多
                if (!isRef)
                    getData(true);
            }

            // Refresh fixes the page size at 10, drops any search key and asks for page 1.
            @Override
            public void onRefresh() {
                //自动执行 刷新
                pageSize = 10;
                key = "";
                getData(false);
            }

            // Both return a constant false; load more is gated only by isRef.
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
    protected void onResume() {
        super.onResume();
    }

    private void getData(final boolean isLoadMore) {
        // seq captures this request's number; both callbacks compare it with requestSeq before
        // touching any state.
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();

        // rizuke "0" only picks its endpoint and adds no filters; any other non-empty rizuke, or
        // none, sends the full filter set, and dataorcompany "2" or "1" picks between the two list
        // endpoints.
        if (!StringUtils.isEmpty(rizuke)) {
            if ("0".equals(rizuke)) {
                url = UrlConfig.RIZUKE_PoLICE_List;
            } else {
                para.addBodyParameter("flag", flag);
                para.addBodyParameter("enterpriseRefId", areid);
                para.addBodyParameter("enterpriseType", enterpriseType);
                if (!StringUtils.isEmpty(key)) {
                    para.addBodyParameter("companyName", key);
                }
                para.addBodyParameter("startTime", startime);
                para.addBodyParameter("endTime", endtime);
                para.addBodyParameter("dataOrCompany", dataorcompany);
                para.addBodyParameter("hotelCheck", rizuke);
                if ("2".equals(dataorcompany)) {
                    url = UrlConfig.PoLICE_List;
                } else if ("1".equals(dataorcompany)) {
                    url = UrlConfig.POLICE_AREA;
                }
            }
        } else {

            para.addBodyParameter("flag", flag);
            para.addBodyParameter("enterpriseRefId", areid);
            para.addBodyParameter("enterpriseType", enterpriseType);
            if (!StringUtils.isEmpty(key)) {
                para.addBodyParameter("companyName", key);
            }
            para.addBodyParameter("startTime", startime);
            para.addBodyParameter("endTime", endtime);
            para.addBodyParameter("dataOrCompany", dataorcompany);
            para.addBodyParameter("hotelCheck", rizuke);

            if ("2".equals(dataorcompany)) {
                url = UrlConfig.PoLICE_List;
            } else if ("1".equals(dataorcompany)) {
                url = UrlConfig.POLICE_AREA;
            }
        }
        // Refresh always asks for page 1 and load more asks for pageIndex; e.g. after a refresh
        // returns 10 rows pageIndex is 2, so the next load more requests page 2 with size 10.
        para.addBodyParameter("page", "" + (isLoadMore ? pageIndex : 1));
        para.addBodyParameter("size", "" + pageSize);


        // Set before posting so onLoadMore cannot start a second request; complete clears it.
        isRef = true;
        HttpUtil.post(this, url, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                if (seq != requestSeq) {
                    return;
                }
                // Clearing waits for the response, so the old rows stay visible until the new page
                // arrives.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray data = JSON.parseArray(response);
                // An empty page leaves pageIndex unchanged, so the next load more asks for the
                // same page again.
                if (data.size() > 0) {
                    list.addAll(data);
                    pageIndex++;
                }
                uiTableView.setDataSource(list);
            }

            @Override
            public void complete(String response) {
                // Stale completions are skipped as well, so isRef stays true until the newest
                // request completes.
                if (seq != requestSeq) {
                    return;
                }
                uiTableView.setComplete();
                isRef = false;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_tenant_ga, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        final JSONObject object = (JSONObject) list.get(position);
        holder.company_name.setText(Helper.value(object.getString("enterpriseAuthName")));
        holder.name.setText(Helper.value(object.getString("name"), ""));
        // Codes 3, 5, 4, 1 and 2 each get a label and colour; any other value sets neither,
        // leaving what the reused view last showed.
        int iState = object.getIntValue("state");
        if (iState == 3) {
            holder.state.setText("待审核");
            holder.state.setTextColor(Color.parseColor("#9b7709"));
        } else if (iState == 5) {
            holder.state.setText("通过");
            holder.state.setTextColor(Color.parseColor("#006600"));
        } else if (iState == 4) {
            holder.state.setText("不通过");
            holder.state.setTextColor(0xFFF20606);
        } else if (iState == 1) {
            holder.state.setText("已入住");
            holder.state.setTextColor(Color.parseColor("#9b7709"));
        } else if (iState == 2) {
            holder.state.setText("已退房");
            holder.state.setTextColor(Color.BLUE);
        }
        long lTime = object.getLongValue("createTime");
        // A missing or zero createTime leaves the time view unchanged.
        if (lTime > 0) {
            holder.time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", lTime));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The position goes along as index so the detail screen can return it together
                // with the new state.
                bundle.putString("id", object.getString("id"));
                bundle.putInt("index", position);
                startActivityForResult(GaTenantDetailActivity.class, "详情", bundle);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                //处理审核完成的数据
                if (bundle.getInt("fromType") == 2) {
                    int index = bundle.getInt("index");
                    int state = bundle.getInt("state");
                    JSONObject ob = list.getJSONObject(index);
                    ob.put("state", state);
                    uiTableView.setDataSource(list);
                } else {
                    //搜索
                    key = bundle.getString("value");
                    pageIndex = 1;
                    list.clear();
                    getData(false);
                }
            }
        }
    }

    /**
     * Looks up the company, name, state and time views once per cell; its click hooks do nothing
     * because onBindData sets the item listener.
     */
    private class MyViewHolder extends BaseViewHolder {

        private TextView state;
        private TextView time;
        private TextView name;
        private TextView company_name;
        private TextView person_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            company_name = (TextView) itemView.findViewById(R.id.company_name);
            name = (TextView) itemView.findViewById(R.id.name);
            state = (TextView) itemView.findViewById(R.id.state);
            time = (TextView) itemView.findViewById(R.id.time);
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
