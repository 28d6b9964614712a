/*
 * Shows a paged list of violations for the carCode passed in as "number", using a UITableView with
 * this activity as delegate. One JSONArray is the shared data source: a refresh replaces its
 * contents and load-more appends to it, and getData is the only writer. Pull callbacks call
 * getData(false) for a refresh or getData(true) to load more, and a sequence number discards
 * responses to superseded requests. Tapping a row opens the detail screen with its id. Leaving by
 * back or home posts MessageEvent("1") so that the query screen clears its form.
 */
package com.dordator.android.spsp.app.activitys.ViolationInquiry;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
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

import de.greenrobot.event.EventBus;

@ContentView(R.layout.activity_violation_inquiry_list)
public class ViolationInquiryListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.ViolationTableview)
    private UITableView ViolationTableview;
    /**
     * The page that load-more requests next. It is reset to 1 by a refresh and incremented after
     * each non-empty page.
     */
    private int index = 1;
    private int size = 10;
    /**
     * Blocks overlapping load-more requests only. A refresh ignores this flag and runs anyway.
     */
    private boolean isLoading = false;
    /**
     * Incremented for each request. Callbacks compare it with their captured value so that only
     * the newest request updates the list.
     */
    private int requestSeq = 0;
    /**
     * The same instance is kept for the activity's life: it is cleared and appended in place, and
     * handed back to setDataSource after each success.
     */
    private JSONArray list;
    private String number;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            number = bundle.getString("number");
        }
        list = new JSONArray();
        ViolationTableview.setDataSource(list);
        ViolationTableview.isLoadMoreEnabled(true);
        ViolationTableview.setDelegate(this);
        ViolationTableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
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
        // initLoad is called on every resume, including when coming back from the detail screen.
        ViolationTableview.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup group, int i) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.list_item_violation_inquriy, null, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        // The position indexes straight into the shared list, which is also the table's data
        // source.
        final JSONObject object = (JSONObject) list.get(i);
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        holder.list_item_violation_name.setText(Helper.value(object.getString("content"),""));
        holder.list_item_voliation_inquriy_chepai.setText(Helper.value(object.getString("carNum"),""));
        // getLongValue gives 0 when the field is missing, so the time is only written when it is
        // positive.
        long happenTime = object.getLongValue("happenTime");
        if (happenTime>0){
            holder.list_item_voliation_inquriy_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm",happenTime));
        }
        holder.list_item_voliation_inquriy_weizhi.setText(Helper.value(object.getString("happenPlace"),""));
        //处理状态
        String stateStr = object.getString("stateStr");
        // Only "未处理" and "已处理" set the badge, with gray and green backgrounds. Any other value
        // writes nothing to it.
        if (!StringUtils.isEmpty(stateStr)){
            if ("未处理".equals(stateStr)){
                holder.list_item_voliation_inquriy_state.setBackgroundResource(R.drawable.btn_gray);
                holder.list_item_voliation_inquriy_state.setText(stateStr);
            } else if ("已处理".equals(stateStr)){
                holder.list_item_voliation_inquriy_state.setBackgroundResource(R.drawable.btn_green);
                holder.list_item_voliation_inquriy_state.setText(stateStr);
            }
        }
        //扣分
        holder.list_item_violation_koufen.setText(Helper.value(object.getString("score")+"分",""));
        //罚款
        holder.list_item_violation_money.setText(Helper.value(object.getString("fineAmount")+"元",""));
        // The listener is attached on each bind and captures this row's object, so a tap opens the
        // detail screen with that row's "id".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id",object.getString("id"));
                startActivity(ViolationInquiryDetailActivity.class,"详情",bundle);
            }
        });
    }

    private void getData(final boolean isLoadMore) {
        isLoading = true;
        final int seq = ++requestSeq;
        EGRequestParams egRequestParams = new EGRequestParams();
        // A refresh always asks for page 1, and load-more asks for `index`.
        egRequestParams.addBodyParameter("page",(isLoadMore?index:1)+"");
        egRequestParams.addBodyParameter("size",size+"");
        egRequestParams.addBodyParameter("flag","2");
        egRequestParams.addBodyParameter("carCode", number);
        HttpUtil.post(this, UrlConfig.VIOLATION_LIST, egRequestParams, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // Example: a load-more with seq 2 is pending when a refresh takes seq 3. The seq 2
                // response and its complete are both ignored, and the seq 3 complete is the one
                // that clears isLoading.
                if (seq != requestSeq) {
                    return;
                }
                // Old rows stay on screen until the refresh response arrives, and are cleared only
                // then.
                if (!isLoadMore) {
                    list.clear();
                    index = 1;
                }
                JSONArray jsonArray = JSON.parseArray(s);
                // Trace: a refresh returns 10 rows, so index becomes 2 and the next load-more
                // sends page 2. An empty page leaves index unchanged, so the next load-more asks
                // for that same page again.
                if (jsonArray != null && jsonArray.size() > 0) {
                    index++;
                    list.addAll(jsonArray);
                }
                ViolationTableview.setDataSource(list);
            }

            @Override
            public void complete(String s) {
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                // Tells the table that the current pull has finished, for the newest request only.
                ViolationTableview.setComplete();
            }
        });

    }
    /**
     * Looks up the row views once, in the constructor. Row taps are handled by the itemView
     * listener set in onBindData, not by onClick here.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView list_item_violation_name;
        private TextView list_item_voliation_inquriy_chepai;
        private TextView list_item_voliation_inquriy_time;
        private TextView list_item_voliation_inquriy_weizhi;
        private TextView list_item_voliation_inquriy_state;
        private TextView list_item_violation_koufen;
        private TextView list_item_violation_money;

        public MyViewHolder(View view) {
            super(view);
            list_item_violation_name = (TextView) view.findViewById(R.id.list_item_violation_name);
            list_item_voliation_inquriy_chepai = (TextView) view.findViewById(R.id.list_item_voliation_inquriy_chepai);
            list_item_voliation_inquriy_time = (TextView) view.findViewById(R.id.list_item_voliation_inquriy_time);
            list_item_voliation_inquriy_weizhi = (TextView) view.findViewById(R.id.list_item_voliation_inquriy_weizhi);
            list_item_voliation_inquriy_state = (TextView) view.findViewById(R.id.list_item_voliation_inquriy_state);
            list_item_violation_koufen = (TextView) view.findViewById(R.id.list_item_violation_koufen);
            list_item_violation_money = (TextView) view.findViewById(R.id.list_item_violation_money);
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
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The reset message is posted before finishing, so the query screen's subscriber
                // clears its form.
                EventBus.getDefault().post(new MessageEvent("1"));//提交一个值给订阅者
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after the default back handling, with the same "1" value the home button sends.
        EventBus.getDefault().post(new MessageEvent("1"));//提交一个值给订阅者
    }

}
