/*
 * Shows a paged list of lessees for one lessor, whose id arrives as the "id" extra and is posted
 * as lessorRefId. The table view's pull callbacks call getData. A refresh always asks for page 1,
 * and a load-more asks for pageIndex. A requestSeq number taken per call makes only the newest
 * reply's success and complete apply. Each row shows a name, an id number and a call icon, and two
 * parts of the shared row layout are hidden.
 */
package com.dordator.android.spsp.app.activitys.tehang.conduit;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**  特行管道 公司租赁管道  承租人列表
 */
@ContentView(R.layout.activity_conduit_company_lessee_list)
public class ConduitCompanylesseeListActivity extends BaseAppActivity implements UITableViewDelegate {


    /**
     * Refresh, load-more and rendering all go through this table view, with this activity as its
     * delegate.
     */
    @ViewInject(R.id.ConduitLesseeTableview)
    private UITableView ConduitLesseeTableview;
    //id
    private String mID;
    //每页加载的条数和列表位置
    private int pageIndex = 1, pageSize = 10;
    //是否正在加载
    private boolean isLoding = false;
    //实体id
    private String enterpriseRefId;
    /**
     * Rows accumulated across pages. It becomes the table's data source only after the first
     * successful reply.
     */
    private JSONArray list;
    //最近一次请求的序号
    private int requestSeq = 0;


    @Override
    protected void init() {


        // Without extras mID stays null and is posted as lessorRefId.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");
        }
        list = new JSONArray();
        ConduitLesseeTableview.isLoadMoreEnabled(true);
        ConduitLesseeTableview.setDelegate(this);
        // Added once in init, so the divider is not stacked again on each resume.
        ConduitLesseeTableview.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1, false));
        ConduitLesseeTableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isLoding)  //防止重复加载
                    getData(true);
            }

            @Override
            public void onRefresh() {
                // Refresh does not clear the list up front. Old rows stay visible until the reply
                // replaces them.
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
        // initLoad is called on every resume, not just the first.
        ConduitLesseeTableview.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_jyxxcx, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        final JSONObject object = (JSONObject) list.get(position);
        // Missing fields show "未知". The phone value is captured for the call icon's listener.
        final String phone = Helper.value(object.getString("tel"), "未知");
        String name = Helper.value(object.getString("name"), "未知");
        holder.txt_name.setText(name);
        holder.txt_name.setTextColor(0xff036CF7);

        holder.txt_ID.setText(Helper.value(object.getString("idNo"), "未知"));
        holder.imag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.calldial(phone, ConduitCompanylesseeListActivity.this);
            }
        });
        // The shared row layout has parts this list does not use, so they are hidden on every
        // bind.
        holder.layout6.setVisibility(View.GONE);
        holder.views.setVisibility(View.GONE);


    }

    private void getData(final boolean loadMore) {
        isLoding = true;
        // Each call takes a fresh number. Replies carrying an older number are dropped in both
        // callbacks.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        // For example, refresh sends page 1. After that reply returns rows pageIndex becomes 2,
        // and the next load-more sends page 2.
        params.addBodyParameter("page", "" + (loadMore ? pageIndex : 1));
        params.addBodyParameter("size", "" + pageSize);
        params.addBodyParameter("lessorRefId", mID);
        HttpUtil.postNoProcess(ConduitCompanylesseeListActivity.this, UrlConfig.CONDUIT_LESSEE_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq)
                    return;
                // pageIndex is reset here, on a successful refresh reply, and not when the refresh
                // starts. The increment below then moves it to 2 if page 1 had rows.
                if (!loadMore) {
                    list.clear();
                    pageIndex = 1;
                }

                final JSONArray jArray = JSON.parseArray(result);
                // An empty page leaves pageIndex as it is, so a later load-more asks for the same
                // page.
                if (jArray.size() > 0) {
                    pageIndex++;
                    list.addAll(jArray);
                }

           ConduitLesseeTableview.setDataSource(list);


            }

            @Override
            public void complete(String result) {
                if (seq != requestSeq)
                    return;

                // Only the newest request ends the loading state and re-enables load-more.
                ConduitLesseeTableview.setComplete();
                isLoding = false;
            }
        });
    }

    /**
     * Caches the row's views once per inflated item. layout6 and views are kept only so onBindData
     * can hide them.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView txt_name, txt_ID;
        private ImageView imag;
        private RelativeLayout layout6;
        private View views;

        public MyViewHolder(View itemView) {
            super(itemView);

            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_ID = (TextView) itemView.findViewById(R.id.txt_ID);
            imag = (ImageView) itemView.findViewById(R.id.imag);
            layout6 = (RelativeLayout) itemView.findViewById(R.id.layout6);
            views = itemView.findViewById(R.id.views);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }


}
