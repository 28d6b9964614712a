/*
 * Lists log entries for one venue, named by the id extra, in a pull-to-refresh table that pages
 * through the server ten rows at a time. init wires the table's delegate and pull callbacks, and
 * onCreate then calls initLoad. Refresh and load-more both go through getData, which posts the
 * page request and on success either replaces or extends the shared list and hands it back to the
 * table. isRef blocks overlapping load-more calls, and generation lets a refresh discard replies
 * to requests sent before it. Tapping a row opens Entertainment_Log_detail with that entry's id.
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
public class Entertainment_Log_list extends BaseAppActivity implements UITableViewDelegate {


    @ViewInject(R.id.utableview)
    private UITableView utableview;

    /**
     * Next page to ask for on load-more; starts at 1 and moves forward only when a page comes back
     * non-empty.
     */
    int page_index = 1;
    int page_size = 10;
    JSONArray list;
    private int type;
    private String key;
    String id;
    /**
     * True while a request is out; it is cleared only in complete of a current-generation reply,
     * and load-more does nothing while it is set.
     */
    private boolean isRef = false;
    /**
     * Bumped by each refresh. A reply whose request was posted under an older value is ignored.
     */
    private int generation = 0;

    @Override
    protected void init() {
        utableview.setTextViewMessage("暂无娱乐场所日志信息！");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        list = new JSONArray();
        utableview.setDataSource(list);
        utableview.setDelegate(this);
        utableview.isLoadMoreEnabled(true);
        utableview.setPullCallback(new PullCallback() {
            @Override
            public void onRefresh() {
                // Clearing key means a refresh never sends the likeName and type filter.
                key = "";
                // Bumped before posting, so any reply still pending from earlier requests fails
                // the generation check.
                generation++;
                getData(false);
            }

            @Override
            public void onLoadMore() {
                // Skipped, not queued, while a request is in flight; refresh is not gated this
                // way.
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
        // initLoad is called only after super.onCreate has returned.
        utableview.initLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getData(final boolean b) {
        EGRequestParams params = new EGRequestParams();
        // The filter fields go out only when key is non-empty; type is sent as its decimal text.
        if (!StringUtils.isEmpty(key)) {
            params.addBodyParameter("likeName", key);
            params.addBodyParameter("type", type + "");
        }
        // Refresh always asks for page 1; load-more asks for page_index.
        params.addBodyParameter("page", (b ? page_index : 1)+"");
        params.addBodyParameter("size", page_size+"");
        params.addBodyParameter("enterpriseAuthRefId",id);
        isRef = true;
        // Captured so the callbacks can tell whether a refresh happened after this post.
        final int gen = generation;
        HttpUtil.post(this, UrlConfig.POLICE_LOG_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // A stale reply touches nothing in either success or complete, so isRef is left
                // for the newer request to clear.
                if (gen != generation) {
                    return;
                }
                // A refresh replaces the whole list and restarts paging.
                if (!b) {
                    list.clear();
                    page_index = 1;
                }

                JSONArray list2 = JSON.parseArray(str);
                // Example: a refresh returns 10 rows, so page_index goes from 1 to 2; load-more
                // sends page 2, gets 10 rows and moves it to 3; an empty page leaves it at 3, so
                // the next load-more asks for page 3 again.
                if (list2.size() > 0) {
                    page_index++;
                    list.addAll(list2);
                }
                utableview.setDataSource(list);
            }

            @Override
            public void complete(String str) {
                if (gen != generation) {
                    return;
                }
                utableview.setComplete();
                isRef = false;
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_log, null, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        final JSONObject object = (JSONObject) list.get(position);
        // "2" and "1" set the status label's text and an opaque ARGB colour; any other value
        // leaves the label untouched.
        String state = object.getString("isSuspicious");
        if("2".equals(state)){
            viewHolder.ceshi.setText("正常");
            viewHolder.ceshi.setTextColor(0xff0171c9);
        }else if("1".equals(state)){
            viewHolder.ceshi.setText("异常");
            viewHolder.ceshi.setTextColor(0xfff20606);
        }
        viewHolder.log_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", object.getLongValue("createTime")));
        viewHolder.yi_chang.setText(object.getString("suspiciousRemarks"));
        // object is final, so the listener opens the detail screen for the row bound here and
        // passes its id under the key that screen reads.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id",object.getString("id"));
                startActivity(Entertainment_Log_detail.class,"日志详情", bundle);
            }
        });
    }

    /**
     * Holder for one log row caching its three text views; its own click hooks do nothing because
     * taps are handled in onBindData.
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
