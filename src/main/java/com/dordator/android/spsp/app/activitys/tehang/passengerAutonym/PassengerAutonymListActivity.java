/*
 * Pages through one enterprise's passenger real-name records, filtered by the "flag" extra, which
 * is sent as flagList (PassengerAutonymMainActivity passes 1 for the review list and 2 for the
 * history). init binds a pull-load table to the shared JSONArray list and sets this activity as
 * its delegate, and onResume calls initLoad each time the screen resumes. Refresh and load-more
 * both go through getData, which replaces or extends list and hands it back to the table.
 * requestSeq ensures only the newest request's callbacks change list or isLoading. Tapping a row
 * opens PassengerAutonymDetailActivity with that row's id.
 */
package com.dordator.android.spsp.app.activitys.tehang.passengerAutonym;

import android.content.SharedPreferences;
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

/**
 * 行业平台 -- 乘客实名 -- 审核列表、审核历史记录列表
 */
@ContentView(R.layout.activity_passenger_autonym_list)
public class PassengerAutonymListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.passengerTableview)
    private UITableView passengerTableview;

    // 传递过来的列表标志位，作为 flagList 参数提交
    private int flag;

    /**
     * Sent as a body parameter with every page request.
     */
    private String enterpriseRefId;
    private String enterprisetypeName;

    /**
     * One JSONArray instance is cleared and appended in place and passed to the table again after
     * each response, so onBindData positions index it directly.
     */
    private JSONArray list;
    /**
     * Next page number for load-more; it starts at 1 and advances only when a response holds at
     * least one item.
     */
    private int page_index = 1;
    private int page_size = 10;


    /**
     * Set when getData starts and cleared only by the matching complete callback; onLoadMore skips
     * while it is true.
     */
    private boolean isLoading = false;
    /**
     * Each getData call increments this, and callbacks whose captured seq no longer matches return
     * early.
     */
    private int requestSeq = 0;



    private SharedPreferences sp;

    @Override
    protected void init() {

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null){
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
            flag = bundle.getInt("flag");

        }

        list = new JSONArray();
        passengerTableview.isLoadMoreEnabled(true);
        passengerTableview.setDataSource(list);
        passengerTableview.setDelegate(this);
        passengerTableview.setPullCallback(new PullCallback() {

            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Refresh does not check isLoading; starting it bumps requestSeq, so a load-more
                // still in flight has its results dropped.
                getData(false);
            }

            @Override
            public boolean isLoading() {
                // Both answers are constants regardless of the isLoading field; the guard in
                // onLoadMore is what keeps load-more requests from overlapping.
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
        passengerTableview.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View hView = LayoutInflater.from(this).inflate(R.layout.list_item_passenger_autonym, parent, false);
        return new MyViewHolder(hView);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {

        MyViewHolder holder = (MyViewHolder) hoderView;
        // The object is final so the click listener below can capture this row's record.
        final JSONObject object = (JSONObject) list.get(position);

        // 2 gives green "已通过", 3 gives red "不通过", and any other value, including 0 for a missing
        // key, gives gray "待审核".
        int state = object.getIntValue("state");
        if (state == 2){
            holder.passenger_state.setText("已通过");
            holder.passenger_state.setTextColor(Color.GREEN);
        }else if (state == 3){
            holder.passenger_state.setText("不通过");
            holder.passenger_state.setTextColor(Color.RED);
        }else {
            holder.passenger_state.setText("待审核");
            holder.passenger_state.setTextColor(Color.GRAY);
        }
        holder.passenger_name_item.setText(Helper.value(object.getString("name"),""));
        holder.passenger_ID_item.setText(Helper.value(object.getString("idCard"),""));
        holder.passenger_phone_item.setText(Helper.value(object.getString("phone"),""));

        long dateTime = object.getLongValue("startDate");
        // The time is set only for a positive startDate, since getLongValue yields 0 when the key
        // is missing.
        if (dateTime > 0) {
            holder.passenger_shangche_time_item.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", dateTime));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Only the id is passed; the detail screen fetches the full record itself.
                bundle.putString("id",object.getString("id"));
                startActivity(PassengerAutonymDetailActivity.class, "详情",bundle);
            }
        });
    }

    /**
     * Caches the row's TextViews; its click methods do nothing because taps are handled by the
     * listener set in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder{

        private TextView passenger_state;  // 审核状态
        private TextView passenger_name_item;  // 乘客姓名
        private TextView passenger_ID_item; // 身份证
        private TextView passenger_phone_item;  // 手机号
        private TextView passenger_shangche_time_item;  // 上车时间


        public MyViewHolder(View itemView) {
            super(itemView);
            passenger_name_item = (TextView) itemView.findViewById(R.id.passenger_name_item);
            passenger_ID_item = (TextView) itemView.findViewById(R.id.passenger_ID_item);
            passenger_phone_item = (TextView) itemView.findViewById(R.id.passenger_phone_item);
            passenger_shangche_time_item = (TextView) itemView.findViewById(R.id.passenger_shangche_time_item);
            passenger_state = (TextView) itemView.findViewById(R.id.passenger_state);

        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }

    }

    /**
     * 获取列表数据  flag参数 筛选不同数据
     *
     * @param isLoadMore
     */
    private void getData(final boolean isLoadMore) {

        isLoading = true;
        // The value is captured so the asynchronous callbacks can tell whether a newer request has
        // started since.
        final int seq = ++requestSeq;

        EGRequestParams params = new EGRequestParams();
        // Refresh always asks for page 1. Example: after a refresh returns items, page_index
        // becomes 2, so the next load-more requests page 2; an empty page leaves it at 2.
        params.addBodyParameter("page", "" + (isLoadMore ? page_index : 1));
        params.addBodyParameter("size", "" + page_size);
        params.addBodyParameter("flagList", "" + flag);
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);

        HttpUtil.postNoProcess(this, UrlConfig.PASSENGER_AUTONYM_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String json) {
                if (seq != requestSeq) {
                    return;
                }
                // The clear happens only when the refresh response arrives, so old rows stay
                // visible until then; page_index is reset to 1 before the increment below.
                if (!isLoadMore) {
                    list.clear();
                    page_index = 1;
                }
                JSONArray jarray = JSON.parseArray(json);
                // A null or empty array adds nothing and leaves page_index unchanged, apart from
                // the reset done for a refresh.
                if (jarray != null && jarray.size() > 0) {
                    page_index++;
                    list.addAll(jarray);
                }
                passengerTableview.setDataSource(list);
            }

            @Override
            public void complete(String json) {
                // A stale completion leaves isLoading set; the newer request's own complete clears
                // it.
                if (seq != requestSeq) {
                    return;
                }
                passengerTableview.setComplete();
                isLoading = false;
            }
        });
    }

}
