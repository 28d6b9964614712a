/*
 * Pages through the employees of one venue in a pull-to-refresh table ten rows at a time, filtered
 * by the id, startTime and endTime extras. init wires the table and its pull callbacks, onCreate
 * calls initLoad, and both refresh and load-more go through getData. getData posts the page
 * request and on success replaces or extends the shared list. Each post takes a new sequence
 * number and only the latest one's reply is applied, while isRef keeps load-more from overlapping.
 * Rows show name, employment state and period, and a tap opens Entertainment_employment_detail.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.entertainment;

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
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.police_entertainment_list)
public class Entertainment_employment_list extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.utableview)
    private UITableView utableview;

    int page_index = 1;
    int page_size = 10;
    JSONArray list;
    private int type;
    private String key;
    /**
     * The date range is copied from the extras and sent unchanged with every page request.
     */
    private String startTime;
    private String endTime;
    private String id;
    private boolean isRef = false;
    /**
     * Incremented by every getData call; a reply is used only while its number is still the
     * latest.
     */
    private int requestSeq = 0;

    @Override
    protected void init() {
        utableview.setTextViewMessage("暂无娱乐场所信息！");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            startTime = bundle.getString("startTime");
            endTime = bundle.getString("endTime");
        }
        list = new JSONArray();
        utableview.setDataSource(list);
        utableview.isLoadMoreEnabled(true);
        utableview.setDelegate(this);
        utableview.setPullCallback(new PullCallback() {
            @Override
            public void onRefresh() {
                // Refresh drops the key filter and reloads from page 1.
                key = "";
                getData(false);
            }

            @Override
            public void onLoadMore() {
                // Load-more is skipped while isRef is set; refresh is not, and its newer sequence
                // number makes the older request's reply be ignored.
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
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utableview.initLoad();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getData(final boolean b) {
        // Pre-increment, so the first call gets 1 and any later call, refresh or load-more,
        // supersedes every call before it.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        if (!StringUtils.isEmpty(key)) {
            params.addBodyParameter("likeName", key);
            params.addBodyParameter("type", type + "");
        }
        params.addBodyParameter("startTime",startTime);
        params.addBodyParameter("endTime",endTime);
        // Refresh sends page 1; load-more sends page_index.
        params.addBodyParameter("page", (b ? page_index : 1)+"");
        params.addBodyParameter("size", page_size+"");
        params.addBodyParameter("enterpriseAuthRefId",id);
        isRef = true;
        HttpUtil.post(this, UrlConfig.POLICE_EMPLOYMENT_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // A superseded reply is dropped in both success and complete, so only the latest
                // request clears isRef and ends the table's loading state.
                if (seq != requestSeq) {
                    return;
                }
                // A refresh clears the list and restarts paging before rows are added.
                if (!b) {
                    list.clear();
                    page_index = 1;
                }

                JSONArray list2 = JSON.parseArray(str);
                // page_index moves only on a non-empty page: after a refresh with rows it is 2, so
                // the next load-more asks for page 2; an empty reply keeps it, so the same page is
                // asked for again.
                if (list2.size() > 0) {
                    page_index++;
                    list.addAll(list2);
                }
                utableview.setDataSource(list);
            }

            @Override
            public void complete(String str) {
                if (seq != requestSeq) {
                    return;
                }
                utableview.setComplete();
                isRef = false;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Reuses the log row layout; below, log_time holds the employee name and yi_chang the
        // employment period.
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_log, null, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        final JSONObject object = (JSONObject) list.get(position);
        long time = object.getLongValue("entryTime");
        long times = object.getLongValue("leaveTime");
        String state = object.getString("state");
        // "1" shows the on-duty text, an opaque ARGB colour, and the entry date followed by " ~
        // 至今".
        if("1".equals(state)){
            viewHolder.ceshi.setText("在职");
            viewHolder.ceshi.setTextColor(0xff0095ff);
            viewHolder.yi_chang.setText(TimerHelper.getFromatDate("yyyy-MM-dd", time)+" ~ 至今");
        }else if("2".equals(state)){
            viewHolder.ceshi.setText("离职");
            if (time > 0 && times > 0) {
                viewHolder.ceshi.setTextColor(0xffff0000);
                viewHolder.yi_chang.setText(TimerHelper.getFromatDate("yyyy-MM-dd", time)+" ~ "+TimerHelper.getFromatDate("yyyy-MM-dd", times));
            }
        }
        viewHolder.log_time.setText(object.getString("name"));
        // object is final, so the listener passes this row's id to the detail screen under "id".
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id",object.getString("id"));
                startActivity(Entertainment_employment_detail.class,"员工详情", bundle);
            }
        });
    }

    /**
     * Holder caching the three text views of one employee row; its own click hooks do nothing
     * because taps are handled in onBindData.
     */
    class MyViewHolder extends BaseViewHolder {
        private TextView ceshi;
        private TextView log_time;
        private TextView yi_chang;

        public MyViewHolder(View itemView) {
            super(itemView);
            ceshi = (TextView) itemView.findViewById(R.id.ceshi);
            log_time = (TextView) itemView.findViewById(R.id.log_time);
            yi_chang = (TextView) itemView.findViewById(R.id.yi_chang);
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
