/*
 * A paged patient list from PAINT_LIST, ten rows per request, driven by the table's PullCallback.
 * Refresh asks for page 1 and replaces the rows. Load more asks for the current page and appends.
 * Each request takes a new sequence number, and the callbacks of any older request are ignored, so
 * a refresh started while a load-more is running wins. isRef marks a request as running. It blocks
 * load-more and is cleared only by the latest request's completion. Tapping a row opens
 * PaintDetailActivity.
 */
package com.dordator.android.spsp.app.activitys.Psychiatry;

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
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 关爱精神圈的患者列表（分页）：按地区（areaID）、类型（type）和查询的姓名（value）筛选；
 * 点一行打开患者详情（id，以及该行的 userType）。
 */
@ContentView(R.layout.comm_refresh_list)
public class JingShenCircleListActivity extends BaseAppActivity implements UITableViewDelegate {

    /** 患者列表接口。 */

    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;

    private JSONArray array;
    /**
     * The next page for load-more. It advances only when a response has rows: after a refresh that
     * returns rows it is 2, and an empty page leaves it unchanged so the next load-more asks for
     * the same page again.
     */
    private int page = 1;
    private final int size = 10;
    /**
     * True from request start until the latest request completes. Load-more is skipped while it is
     * set, but refresh is not.
     */
    private boolean isRef = false;
    /**
     * Incremented per request. Responses whose captured number differs are stale.
     */
    private int requestSeq = 0;

    private String areaID;
    private int type;
    private String value;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            areaID = bundle.getString("areaID");
            type = bundle.getInt("type");
            value = bundle.getString("value");
        }
        array = new JSONArray();
        uiTableView.setTextViewMessage("暂无患者信息！");
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setDelegate(this);
        uiTableView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1, false));
        uiTableView.setDataSource(array);
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isRef) {
                    getData(false);
                }
            }

            @Override
            public void onRefresh() {
                getData(true);
            }

            @Override
            public boolean isLoading() {
                return isRef;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Always false, so load-more never stops on its own. The end of the data shows up
                // only as empty responses.
                return false;
            }
        });
        uiTableView.initLoad();
    }

    private void getData(final boolean refresh) {
        isRef = true;
        // Captured so the callbacks can tell whether a newer request has started since this one.
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        if (!StringUtils.isEmpty(areaID)) {
            para.addBodyParameter("areaID", areaID);
        }
        // type 0 = 不按类型筛选
        if (type != 0) {
            para.addBodyParameter("type", type + "");
        }
        if (!StringUtils.isEmpty(value)) {
            // value is the patient name typed in search. When it is empty, no name filter is sent.
            para.addBodyParameter("patName", value);
        }
        // A refresh always asks for page 1 whatever page holds.
        para.addBodyParameter("page", (refresh ? 1 : page) + "");
        para.addBodyParameter("size", size + "");
        HttpUtil.post(this, UrlConfig.PAINT_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // Results from a superseded request are dropped, so they can neither append to nor
                // clear the newer list.
                if (seq != requestSeq) {
                    return;
                }
                // Clearing happens when the data arrives, not when the request starts, so old rows
                // stay visible until then.
                if (refresh) {
                    array.clear();
                    page = 1;
                }
                JSONArray jsonArray = JSON.parseArray(str);
                if (jsonArray != null && jsonArray.size() > 0) {
                    array.addAll(jsonArray);
                    page++;
                }
                uiTableView.setDataSource(array);
            }

            @Override
            public void complete(String str) {
                // A stale completion must not clear isRef, because a newer request is still
                // running.
                if (seq != requestSeq) {
                    return;
                }
                isRef = false;
                uiTableView.setComplete();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_jingshen_patient, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        ViewHolder holder = (ViewHolder) baseViewHolder;
        final JSONObject object = array.getJSONObject(position);
        holder.name.setText(Helper.value(object.getString("patName"), "未知"));
        // Sex and patient state are joined with two spaces. Missing parts become empty strings.
        holder.info.setText(Helper.value(object.getString("sexName"), "") + "  "
                + Helper.value(object.getString("patientStateName"), ""));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                // The row's userType goes to the detail screen along with its id.
                bundle.putString("userType", object.getString("userType"));
                startActivity(PaintDetailActivity.class, "患者详情", bundle);
            }
        });
    }

    private static class ViewHolder extends BaseViewHolder {
        private TextView name, info;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.patient_row_name);
            info = (TextView) itemView.findViewById(R.id.patient_row_info);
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
