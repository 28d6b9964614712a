/*
 * Shows a paged, pull-to-refresh list of used-computer records filtered by values from the
 * launching extras, plus an optional company keyword returned through onActivityResult. Refresh,
 * load-more and a returned search all go through getData, which posts the filters and a page
 * number to one of two endpoints chosen by dataorcompany. Each request carries a sequence number,
 * and callbacks from superseded requests are ignored. isRef blocks load-more while a request is in
 * flight. Tapping a row opens the detail screen with the record id, and the phone icon dials the
 * record's number.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.usedcomputer;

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
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 二手电脑 列表
 */
@ContentView(R.layout.activity_police_er_shou_computer_list)
public class PoliceErShouComputerListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.policeuiTableView)
    private UITableView policeuiTableView;
    /**
     * Rows accumulated across pages: cleared on refresh or a new search, appended on load-more.
     */
    private JSONArray list;
    /**
     * pageIndex is the next page that load-more requests; it starts at 1 and is incremented only
     * when a response contains rows.
     */
    private int pageIndex = 1, pageSize = 10, type;
    /**
     * True while a request is in flight; onLoadMore does nothing while it is set, and only the
     * newest request's complete callback clears it.
     */
    private boolean isRef = false;
    /**
     * Incremented for each request; callbacks whose captured number no longer matches return
     * early, so only the latest response touches the list.
     */
    private int requestSeq = 0;
    /**
     * key is the search keyword from onActivityResult; url is picked from dataorcompany in
     * getData.
     */
    private String areid, startime, endtime, dataorcompany, flag = "1", url, enterpriseType, key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        policeuiTableView.initLoad();
    }

    @Override
    protected void init() {
        policeuiTableView.setTextViewMessage("暂无二手电脑信息！");
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
            // flag, areaID, startime and endtime fall back to "1" or empty strings when missing,
            // while enterpriseType and dataorcompany stay null when absent.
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
            dataorcompany = bundle.getString("dataorcompany");
        }
        list = new JSONArray();
        // isLoading and hasLoadedAllItems below always return false, so in this class load-more is
        // gated only by isRef.
        policeuiTableView.isLoadMoreEnabled(true);
        policeuiTableView.setDelegate(PoliceErShouComputerListActivity.this);
        policeuiTableView.setDataSource(list);
        policeuiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isRef) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // A refresh asks for page 1 and drops any search keyword.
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
    protected void onResume() {
        super.onResume();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(PoliceErShouComputerListActivity.this).inflate(R.layout.list_item_police_computer, null, false);
        return new MyViewHolder(inflate);
    }

    private class MyViewHolder extends BaseViewHolder {

        private TextView txt_name, txt_ID, txt_timee, txt_colour, name;
        private ImageView imag;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_danwei);
            name = (TextView) itemView.findViewById(R.id.police_computer_name);
            txt_ID = (TextView) itemView.findViewById(R.id.txt_IDs);
            txt_timee = (TextView) itemView.findViewById(R.id.txt_time5);
            txt_colour = (TextView) itemView.findViewById(R.id.txt_colours);
            imag = (ImageView) itemView.findViewById(R.id.imag_phone);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    @Override
    public void onBindData(BaseViewHolder holder1, final int position) {
        MyViewHolder holder = (MyViewHolder) holder1;
        final JSONObject object = (JSONObject) list.get(position);
        holder.txt_name.setText(Helper.value(object.getString("enterpriseName"), "未知"));
        holder.name.setText(Helper.value(object.getString("name"), "未知"));
        holder.txt_ID.setText(Helper.value(object.getString("idCard"), "未知"));
        // Rows without a positive createTime keep the time view as inflated.
        long time = object.getLongValue("createTime");
        if (time > 0) {
            holder.txt_timee.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
        }
        // When phone is missing, the fallback text is what the dial button passes on.
        final String phone = Helper.value(object.getString("phone"), "未知");
        holder.imag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.calldial(phone, PoliceErShouComputerListActivity.this);
            }
        });
        // Compared with "1".equals, so a missing flag falls through to the transparent branch
        // instead of throwing.
        String Suspicious = object.getString("isSuspicious");
        if ("1".equals(Suspicious)) {
            // Red marks suspicious ("1") and blue marks not suspicious ("2"). Other values clear
            // the background.
            holder.txt_colour.setBackgroundColor(0xFFF20606);
        } else if ("2".equals(Suspicious)) {
            holder.txt_colour.setBackgroundColor(0xFF0171C9);
        } else {
            holder.txt_colour.setBackgroundColor(Color.TRANSPARENT);
        }
        // The id is forwarded under "id", the key the detail screen reads.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                startActivity(PoliceErShouComputerDetailActivity.class, "二手电脑", bundle);
            }
        });
    }

    /**
     * 获取二手电脑模块列表
     *
     * @param isLoadMore 是否为加载更多
     */
    private void getData(final boolean isLoadMore) {
        // Captured by the callbacks to tell whether a newer request has started since this one.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("enterpriseRefId", areid);
        params.addBodyParameter("enterpriseType", enterpriseType);
        if (!StringUtils.isEmpty(key)) {
            params.addBodyParameter("companyName", key);
        }
        params.addBodyParameter("startTime", startime);
        params.addBodyParameter("endTime", endtime);
        // Load-more asks for pageIndex; a refresh or search always asks for page 1, e.g. after two
        // non-empty pages pageIndex is 3 and the next load-more requests page 3.
        params.addBodyParameter("page", (isLoadMore ? pageIndex : 1) + "");
        params.addBodyParameter("size", "" + pageSize);
        params.addBodyParameter("dataOrCompany", dataorcompany);
        // dataorcompany "2" and "1" select different endpoints; any other value keeps the previous
        // url, which is null until one of them has matched.
        if ("2".equals(dataorcompany)) {
            url = UrlConfig.PoLICE_List;
        } else if ("1".equals(dataorcompany)) {
            url = UrlConfig.POLICE_AREA;
        }
        // Set before posting so that a load-more triggered during this request is skipped.
        isRef = true;
        HttpUtil.post(PoliceErShouComputerListActivity.this, url, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // Non-load-more responses replace the list and restart paging at 1 before
                // appending, so a non-empty first page leaves pageIndex at 2.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                // An empty page leaves pageIndex unchanged, so the next load-more asks for the
                // same page again.
                JSONArray jArray = JSON.parseArray(result);
                if (jArray.size() > 0) {
                    pageIndex++;
                    list.addAll(jArray);
                }
                policeuiTableView.setDataSource(list);
            }

            @Override
            public void complete(String response) {
                // A stale complete returns without clearing isRef or the loading indicator,
                // leaving both to the newer request's complete.
                if (seq != requestSeq) {
                    return;
                }
                isRef = false;
                policeuiTableView.setComplete();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply whose extras carry "value" becomes the company keyword and reloads
        // from page 1.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    key = bundle.getString("value");
                    pageIndex = 1;
                    // The list is emptied at once, so the old rows disappear before the search
                    // response arrives.
                    list.clear();
                    getData(false);
                }
            }
        }
    }
}
