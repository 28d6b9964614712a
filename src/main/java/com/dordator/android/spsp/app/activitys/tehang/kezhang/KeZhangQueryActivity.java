/*
 * Shows a paged list of seal-engraving records for one enterprise, fetched by getData and drawn
 * through the UITableViewDelegate callbacks. Each onResume calls initLoad. The pull callback sends
 * refreshes to getData(false) and load-more to getData(true), and both share list, pageIndex and
 * requestSeq. A refresh replaces the list from page 1, a load-more appends the next page, and the
 * counter drops replies from superseded requests. Each row colours its state label and stripe by
 * state code and makes its icon dial the stored phone.
 */
package com.dordator.android.spsp.app.activitys.tehang.kezhang;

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
 * 刻章（TH008）单位的印章刻字记录（KEZHANG_COMPANY_LIST，enterpriseRefId 分页）：经办人姓名、身份证号、时间、
 * 审核状态（1 待审核、2 同意、3 不同意、4 已完成，与 KezhangApplyListActivity 相同），点电话图标拨打经办人电话。
 */
@ContentView(R.layout.comm_refresh_list)
public class KeZhangQueryActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;

    /**
     * The same JSONArray instance is given to the table and changed in place, so onBindData reads
     * exactly what getData stored.
     */
    private JSONArray list;
    /**
     * Next page to request on load-more; after a refresh that returns rows it is 2.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set by every request and cleared only when the latest one completes; it blocks load-more
     * while a fetch is pending, but refresh does not check it.
     */
    private boolean isLoading = false;
    /**
     * Each getData call takes a new number, and callbacks whose captured number is no longer the
     * latest return early.
     */
    private int requestSeq = 0;
    private String enterpriseRefId;

    @Override
    protected void init() {
        uiTableView.setTextViewMessage("暂无印章刻字信息！");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
        }
        list = new JSONArray();
        uiTableView.setDataSource(list);
        uiTableView.setDelegate(this);
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setPullCallback(new PullCallback() {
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
        // Runs every time the screen returns to the foreground, so the list is reloaded after
        // visiting another screen.
        uiTableView.initLoad();
    }

    private void getData(final boolean isLoadMore) {
        isLoading = true;
        // Example: a load-more takes seq 3, then a refresh takes seq 4; when seq 3's reply
        // arrives, 3 != 4, so it is dropped and stale rows are not appended to the refreshed list.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        params.addBodyParameter("page", "" + (isLoadMore ? pageIndex : 1));
        params.addBodyParameter("size", "" + pageSize);
        HttpUtil.post(this, UrlConfig.KEZHANG_COMPANY_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // Clearing happens on success rather than before sending, so old rows stay on
                // screen until new data arrives.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray array = JSON.parseArray(result);
                // pageIndex moves on only when the page had rows. Example: a refresh returns 10
                // rows, so pageIndex goes from 1 to 2. A load-more then returns 3 rows and
                // pageIndex becomes 3. An empty page leaves it at 3, so the next load-more asks
                // for page 3 again.
                if (array.size() > 0) {
                    pageIndex++;
                    list.addAll(array);
                }
                uiTableView.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                // A superseded request leaves isLoading and the table's completion to the newer
                // request.
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                uiTableView.setComplete();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_jyxxcx, null, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder viewHolder, int position) {
        MyHolder holder = (MyHolder) viewHolder;
        JSONObject object = list.getJSONObject(position);
        holder.name.setText("姓名：" + Helper.value(object.getString("handingName"), ""));
        holder.sfz.setText("身份证：" + Helper.value(object.getString("handingId"), ""));
        // A missing createTime reads as 0 and is formatted as the epoch start, not skipped.
        holder.time.setText("时间：" + TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", object.getLongValue("createTime")));
        String state = object.getString("state");
        // A missing or unknown state keeps gray and an empty label.
        int color = Color.GRAY;
        String text = "";
        if ("1".equals(state)) {
            text = "待审核";
            color = Color.BLUE;
        } else if ("2".equals(state)) {
            text = "同意";
            color = Color.GREEN;
        } else if ("3".equals(state)) {
            text = "不同意";
            color = 0xfff20606;
        } else if ("4".equals(state)) {
            text = "已完成";
            color = Color.CYAN;
        }
        holder.state.setText(text);
        holder.state.setTextColor(color);
        holder.color.setBackgroundColor(color);
        // Captured per bind, so each icon dials the number of the record now shown in that reused
        // row.
        final String phone = object.getString("handingTel");
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.calldial(phone, KeZhangQueryActivity.this);
            }
        });
    }

    private class MyHolder extends BaseViewHolder {
        private TextView name;
        private TextView sfz;
        private TextView time;
        private TextView state;
        private TextView color;
        private ImageView image;

        MyHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txt_name);
            sfz = (TextView) itemView.findViewById(R.id.txt_ID);
            time = (TextView) itemView.findViewById(R.id.txt_timee);
            state = (TextView) itemView.findViewById(R.id.state);
            color = (TextView) itemView.findViewById(R.id.txt_colour);
            image = (ImageView) itemView.findViewById(R.id.imag);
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
