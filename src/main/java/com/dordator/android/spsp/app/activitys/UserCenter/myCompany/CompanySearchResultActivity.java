/*
 * Searches companies by the name passed in the "value" extra and lists the results page by page.
 * The pull callback drives getData: refresh clears the shared list and resets pageIndex to 1, and
 * load-more asks for the next page. Each request takes a sequence number, so only the newest
 * response updates the list and ends the loading state. Tapping a row with authState 3 opens
 * CompanyDetailActivity with that company's id and closes this screen.
 */
package com.dordator.android.spsp.app.activitys.UserCenter.myCompany;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.LogUtil;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.activity_company_search_result)
public class CompanySearchResultActivity  extends BaseAppActivity implements UITableViewDelegate {


    /**
     * Next page to request; it advances only when a page returns rows. Page 1 returning 10 rows
     * makes the next load ask for page 2, while an empty page leaves it unchanged.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Count of requests sent so far; a callback whose captured number differs from it belongs to a
     * superseded request and is ignored.
     */
    private int requestSeq = 0;

    private JSONArray list;

    private  String strValue;

    @ViewInject(R.id.search_result_uiTableView)
    private UITableView search_result_uiTableView;

    @Override
    protected void init() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strValue = bundle.getString("value");
        }
        // One array is shared with the table: getData appends to it and refresh clears it.
        list=new JSONArray();
        search_result_uiTableView.setDataSource(list);
        search_result_uiTableView.setDelegate(this);
        search_result_uiTableView.isLoadMoreEnabled(true);
        search_result_uiTableView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1, true));
        search_result_uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {

                getData(strValue);
            }

            @Override
            public void onRefresh() {
                // Clearing and resetting before the fetch makes a refresh start again at page 1
                // instead of appending to old rows.
                list.clear();
                search_result_uiTableView.setDataSource(list);
                pageIndex = 1;

                getData(strValue);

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
        // initLoad runs each time the activity resumes, not only on first creation.
        search_result_uiTableView.initLoad();

    }


    private void getData(final  String  value) {
        // Pre-increment gives the first request 1. If a refresh fires while page 2 is in flight as
        // request 2, requestSeq becomes 3 and page 2's late reply is dropped.
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("name", value);
        para.addBodyParameter("page", pageIndex + "");
        para.addBodyParameter("size", pageSize + "");
        HttpUtil.post(this, UrlConfig.COMPANY_SEARCH_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                if (seq != requestSeq) {
                    return;
                }
                Log.i("log", str);

                // The body is parsed as a bare JSON array of companies.
                JSONArray arrays = JSON.parseArray(str);
                if (arrays != null && arrays.size() > 0) {
                    pageIndex++;
                    list.addAll(arrays);
                }
                // The data source is set again even when nothing was added.
                search_result_uiTableView.setDataSource(list);
            }

            @Override
            public void complete(String str) {
                // A stale completion is also skipped, so an older request cannot end the loading
                // state of the newer one.
                if (seq != requestSeq) {
                    return;
                }
                search_result_uiTableView.setComplete();
            }
        });
    }


    private class MyViewHolder extends BaseViewHolder {

        private TextView  txtCompanyTitle;
        private  TextView txtCompanyType;

        public MyViewHolder(View itemView) {
            super(itemView);

            txtCompanyTitle=(TextView)itemView.findViewById(R.id.txtCompanyTitle);
            txtCompanyType=(TextView)itemView.findViewById(R.id.txtCompanyType);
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
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(this).inflate(R.layout.list_item_search_compay_result, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;

    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {

        final MyViewHolder viewHolder = (MyViewHolder) holder;
        // position indexes the shared list built by getData.
        final JSONObject obj = this.list.getJSONObject(position);

        // Only rows with authState 3 get text and a click listener. Any other row is blanked,
        // and shows a toast each time it is bound.
        if (obj.getIntValue("authState")==3) {
            viewHolder.txtCompanyTitle.setText(obj.getString("name"));
            viewHolder.txtCompanyType.setText(obj.getString("categoryName"));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    LogUtil.d("id==" + obj.getString("id"));
                    bundle.putString("id", obj.getString("id"));
                    startActivity(CompanyDetailActivity.class, "详情", bundle);
                    // This screen closes after starting the detail screen.
                    finish();
                }
            });
        }else{
            viewHolder.txtCompanyTitle.setText("");
            viewHolder.txtCompanyType.setText("");
            viewHolder.itemView.setOnClickListener(null);
            this.showCustomToast("没有数据");

        }


    }// end onBindData

    }
