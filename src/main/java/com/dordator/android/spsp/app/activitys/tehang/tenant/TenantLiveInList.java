/*
 * Shows the paged list of guests checked in under one enterprise and opens a guest's detail on
 * tap. init reads enterpriseRefId from the extras, binds an empty array and installs a pull
 * callback; onResume calls initLoad on the table each time the screen returns. getData posts the
 * enterprise id with page and size and adds each returned page to the array. refreshCount and
 * isLoding are shared between the callbacks so a response from an earlier refresh is discarded and
 * load-more does not start while a current request runs.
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

/**
 * Description:
 * <p>
 * 日租客 入住
 **/
@ContentView(R.layout.comm_refresh_list)
public class TenantLiveInList extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;

    /**
     * Rows shown by the table, JSON objects from RZ_LIST; cleared on refresh and extended by each
     * page.
     */
    private JSONArray list;

    private String enterprisetypeName;

    private String enterpriseRefId;

    /**
     * Next page to request. page_index and page_size are set only in onRefresh, so a refresh has
     * to run before a load-more sends usable paging values.
     */
    private int page_index;

    private int page_size;

    /**
     * True while a request from the current refresh generation is in flight; onLoadMore skips
     * while it is set.
     */
    private boolean isLoding = false;

    /**
     * Generation counter raised by each refresh; every request remembers the value it started
     * with.
     */
    private int refreshCount;

    @Override
    protected void init() {

        uiTableView.setTextViewMessage("暂无日租客入住信息！");


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
        }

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
                // A refresh restarts at page 1 with pages of 10, and clearing and rebinding the
                // array empties the table at once, before the first page arrives.
                page_index = 1;
                page_size = 10;
                refreshCount++;
                list.clear();
                uiTableView.setDataSource(list);
                getData(false);
            }

            @Override
            public boolean isLoading() {
                // Both report false at all times; overlapping loads are held back by isLoding
                // instead.
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });
        uiTableView.setDelegate(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        uiTableView.initLoad();
    }

    //加载数据
    private void getData(final boolean loadMore) {

        isLoding = true;
        // gen captures the current refresh generation; if a refresh starts before this response
        // arrives, refreshCount moves on and the response is ignored.
        final int gen = refreshCount;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        params.addBodyParameter("page", "" + page_index);
        params.addBodyParameter("size", "" + page_size);
        HttpUtil.postNoProcess(this, UrlConfig.RZ_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {

                // For example, a load-more started at generation 1 whose reply comes after a
                // refresh raised the count to 2 is dropped, so old rows never join the new list.
                if (gen != refreshCount) {
                    return;
                }
                // A refresh reply replaces the rows; a load-more reply appends to them.
                if (!loadMore) {
                    list.clear();
                }
                JSONArray alist = JSON.parseArray(response);
                // With page_index 1 and ten returned rows, the list grows by ten and page_index
                // becomes 2; an empty page leaves page_index alone, so the next load-more asks for
                // the same page again.
                if (alist.size() > 0) {
                    list.addAll(alist);
                    page_index++;
                }
                uiTableView.setDataSource(list);
                uiTableView.setComplete();
            }

            @Override
            public void complete(String response) {
                // The table's loading state is always ended, but isLoding is cleared only for the
                // current generation, so a stale reply cannot release the guard held by a newer
                // request.
                uiTableView.setComplete();
                if (gen == refreshCount) {
                    isLoding = false;
                }
            }
        });
    }


    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(this).inflate(R.layout.list_item_rzk, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder viewHolder, int position) {

        final MyViewHolder holder = (MyViewHolder) viewHolder;
        final JSONObject object = (JSONObject) list.get(position);

        // A missing or empty name still shows the label with nothing after it.
        if (!StringUtils.isEmpty(object.getString("name"))) {
            holder.zkname.setText("姓名：" + object.getString("name"));
        } else {
            holder.zkname.setText("姓名：");
        }

        holder.zkfh.setText("房号：" + object.getString("roomNo"));

        long rztime = object.getLongValue("createTime");
        // A createTime of zero or absent leaves the time text untouched.
        if (rztime > 0) {
            holder.zktime.setText("上报时间:" + TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", rztime));
        }

        // isSuspicious "1" turns the colour bar red and "2" blue. Any other value clears the bar.
        String state = object.getString("isSuspicious");
        if (state.equals("1")) {
            holder.color.setBackgroundColor(0xffff0000);
        } else if (state.equals("2")) {
            holder.color.setBackgroundColor(0xff0000ff);
        } else {
            holder.color.setBackgroundColor(Color.TRANSPARENT);
        }

        holder.shenhstate.setText(object.getString("stateStr"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the row's id is passed; the detail screen loads the rest itself.
                String id = object.getString("id");
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                startActivity(TenantDetailActivity.class, "详情", bundle);

            }
        });
    }

    /**
     * Caches the row's text views; color is a TextView used only as a coloured bar. Taps are set
     * on itemView in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView zkname;
        private TextView zkfh;
        private TextView zktime;
        private  final TextView shenhstate;
        private  TextView color;

        public MyViewHolder(View itemView) {
            super(itemView);
            zkname = (TextView) itemView.findViewById(R.id.name);
            zkfh = (TextView) itemView.findViewById(R.id.message);
            zktime = (TextView) itemView.findViewById(R.id.shijian);
            shenhstate = (TextView) itemView.findViewById(R.id.shenhstate);
            color = (TextView) itemView.findViewById(R.id.txt_colour);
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
