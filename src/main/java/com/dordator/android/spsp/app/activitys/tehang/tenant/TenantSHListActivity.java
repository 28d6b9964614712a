/*
 * Shows a paged, pull-to-refresh list of tenant records for one enterprise, whose enterpriseRefId
 * comes from the launching intent. Refresh resets paging and asks for page 1, and load-more asks
 * for the next page. Both go through getData, which posts to TENANT_LIST and, in its callback,
 * puts the parsed JSON array into the shared list that the table renders. A request counter lets
 * only the newest request's callbacks touch the list, the paging or the loading flag. onBindData
 * turns each row's state and isSuspicious codes into a label, a colour and a background, and a tap
 * opens TenantSHActivity with that row's id and state.
 */
package com.dordator.android.spsp.app.activitys.tehang.tenant;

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
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.comm_refresh_list)
public class TenantSHListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;
    /**
     * The next page to request. It is set to 1 on refresh and advances only after a non-empty page
     * arrives, so after an empty reply the next load-more asks for the same page again.
     */
    private int page_index;
    private JSONArray list;
    /**
     * Set only by onRefresh, to 10.
     */
    private int page_size;
    /**
     * Keeps load-more calls from overlapping; getData sets it at its start and only the latest
     * request's complete callback clears it.
     */
    private boolean isLoding = false;
    /**
     * Each getData call increments this counter. A callback whose captured seq no longer equals it
     * belongs to an older request and is ignored.
     */
    private int requestSeq;
    private String state;
    String enterpriseRefId;
    private String enterprisetypeName;

    @Override
    protected void init() {

        uiTableView.setTextViewMessage("暂无日租客转入住信息！");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.enterpriseRefId = bundle.getString("enterpriseRefId");
            this.enterprisetypeName = bundle.getString("enterprisetypeName");
        }
        // This one JSONArray instance stays the table's data source; later loads clear and refill
        // it instead of replacing it.
        list = new JSONArray();
        uiTableView.setDataSource(list);
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setDelegate(this);
        uiTableView.setPullCallback(new PullCallback() {

            @Override
            public void onLoadMore() {
                if (!isLoding) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Refresh does not check isLoding: it restarts at page 1, and the new getData
                // bumps requestSeq, so a load-more reply still pending is discarded when it
                // arrives.
                page_size = 10;
                page_index = 1;
                list.clear();
                uiTableView.setDataSource(list);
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
        uiTableView.initLoad();
    }

    private void getData(final boolean loadMore) {
        isLoding = true;
        // For example, a load-more takes seq 3 and a refresh then takes seq 4; when the reply for
        // seq 3 comes back, 3 != 4 and it returns without touching the list.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        params.addBodyParameter("page", "" + page_index);
        params.addBodyParameter("size", "" + page_size);

        HttpUtil.post(this, UrlConfig.TENANT_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }

                // A reply that is not for load-more replaces the list contents instead of
                // appending to them.
                if (!loadMore) {
                    list.clear();
                }
                JSONArray alist = JSON.parseArray(result);
                // After a refresh, a reply of 10 objects fills the list and moves page_index from
                // 1 to 2, so the next load-more posts page=2 and size=10.
                if (alist.size() > 0) {
                    list.addAll(alist);
                    page_index++;
                }

                uiTableView.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                if (seq != requestSeq) {
                    return;
                }
                uiTableView.setComplete();
                // Runs on success and failure alike, so the table stops its spinner and isLoding
                // is released by the latest request.
                isLoding = false;
            }

        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int position) {

        // Each row inflates list_item_rzk1 without attaching it to the parent; position is not
        // used, so all rows share one layout.
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_rzk1, null, false);
        return new MyViewHolde(view);
    }

    @Override
    public void onBindData(BaseViewHolder viewHolder, final int position) {
        MyViewHolde holder = (MyViewHolde) viewHolder;
        final JSONObject object = (JSONObject) list.get(position);

        // getLongValue gives 0 when createTime is missing, and a value of 0 or less skips setting
        // the time text.
        long rztime = object.getLongValue("createTime");
        if (!StringUtils.isEmpty(object.getString("name"))) {
            holder.zkname.setText(object.getString("name"));
        } else {
            holder.zkname.setText("");
        }
        // Codes 1 to 5 map to labels and colours; any other code leaves the status view's text and
        // colour as they were.
        String state = object.getString("state");
        if (state.equals("3")) {
            holder.zkshstate.setText("待审核");
            holder.zkshstate.setTextColor(Color.parseColor("#9b7709"));
        } else if (state.equals("5")) {
            holder.zkshstate.setText("通过");
            holder.zkshstate.setTextColor(Color.parseColor("#006600"));
        } else if (state.equals("4")) {
            holder.zkshstate.setText("不通过");
            holder.zkshstate.setTextColor(Color.RED);
        }else if (state.equals("2")) {
            holder.zkshstate.setText("搬出");
            holder.zkshstate.setTextColor(Color.parseColor("#9b7709"));
        }
        else if (state.equals("1")) {
            holder.zkshstate.setText("入住");
            holder.zkshstate.setTextColor(Color.parseColor("#9b7709"));
        }
        if (rztime > 0)
            holder.zktime.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", rztime));
        String isSuspicious = object.getString("isSuspicious");
        // isSuspicious "1" marks the row red, "2" blue; other values clear the background.
        if (isSuspicious.equals("1")) {
            holder.color.setBackgroundColor(Color.RED);
        } else if (isSuspicious.equals("2")) {
            holder.color.setBackgroundColor(Color.BLUE);
        } else {
            holder.color.setBackgroundColor(Color.TRANSPARENT);
        }
        // The listener captures this row's JSONObject, so a tap sends that row's id and its state
        // read as an int through getIntValue.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                bundle.putInt("state", object.getIntValue("state"));
                startActivity(TenantSHActivity.class, "详情", bundle);
            }

        });
    }

    /**
     * Holds the four views of one row. Its own onClick does nothing and onLongClick returns false,
     * which leaves taps to the listener that onBindData sets on itemView.
     */
    class MyViewHolde extends BaseViewHolder {
        private TextView zkname;// 租客名称
        private TextView zkshstate;// 审核状态
        private TextView zktime;// 租客创建时间
        private TextView color;

        public MyViewHolde(View itemView) {
            super(itemView);
            zkname = (TextView) itemView.findViewById(R.id.name);
            zkshstate = (TextView) itemView.findViewById(R.id.message);
            zktime = (TextView) itemView.findViewById(R.id.shijian);
            color = (TextView) itemView.findViewById(R.id.txt_colour);
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

        @Override
        public void onClick(View v) {

        }
    }

}
