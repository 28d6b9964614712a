/*
 * Shows a paged list of face-to-face rental records from the server and lets the user call a
 * renter or open a record's detail screen. init wires the table view's delegate and pull
 * callbacks, and onResume calls initLoad on the table each time the screen comes back. Refresh and
 * load-more both go through getData, which posts the current page and size and fills the shared
 * list. getItemViewHolder and onBindData then turn each JSON object in that list into a row. A
 * request counter lets only the newest request change list and the isLoding flag. A one-time guide
 * dialog stays up until it is tapped, and that choice is remembered in shared preferences.
 */
package com.dordator.android.spsp.app.activitys.DMRent;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.dordator.android.spsp.app.models.AddressModel;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 当面租房列表
 */
@ContentView(R.layout.activity_conduit_company_lease_list)
public class RentListActivity extends BaseAppActivity implements UITableViewDelegate {

    /**
     * The next page to request, starting at 1; getData advances it only when a page returns at
     * least one item, so an empty page is asked for again on the next load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set before each request and cleared in complete only for the newest request; load-more is
     * skipped while it is true, but refresh is not.
     */
    private boolean isLoding = false;
    /**
     * Incremented once per request; callbacks compare their captured number with it and drop stale
     * replies, such as a load-more reply that arrives after a refresh has started.
     */
    private int requestSeq = 0;
    private SharedPreferences sp;
    @ViewInject(R.id.ConduitLeaseTableview)
    private UITableView ConduitLeaseTableview;
    /**
     * Shared row data: onRefresh, getData and onBindData all work on this one array, and it is
     * passed to setDataSource after each change.
     */
    private JSONArray list;

    @Override
    protected void init() {
        ConduitLeaseTableview.setTextViewMessage("暂无当面租房信息!");
        addGuideImage();
        // Must exist before any pull callback fires, since onRefresh and getData call clear on it.
        list = new JSONArray();
        ConduitLeaseTableview.isLoadMoreEnabled(true);
        ConduitLeaseTableview.setDelegate(this);
        //绑定listview数据

        ConduitLeaseTableview.getRecyclerView().addItemDecoration(new DividerItemDecoration(
                this, 1, false));

        //下拉刷新、加载更多事件处理
        ConduitLeaseTableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isLoding) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Clearing the list and pushing it empty blanks the rows at once; pageIndex goes
                // back to 1 so that the non-append request fetches the first page.
                list.clear();
                ConduitLeaseTableview.setDataSource(list);
                pageIndex = 1;
                getData(false);

            }

            // Reports "not loading" and "not all loaded" as constants, so the activity's own
            // isLoding flag is what gates load-more.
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
        // Runs on every resume, including the return from the add and detail screens.
        ConduitLeaseTableview.initLoad();
    }

    private class MyViewHolder extends BaseViewHolder {

        private TextView lease_Name;
        private TextView state;
        private TextView lease_date;
        private TextView lease_id;
        private TextView lease_Address;
        private ImageView imag2;

        public MyViewHolder(View itemView) {
            super(itemView);
            lease_Name = (TextView) itemView.findViewById(R.id.lease_Name);
            state = (TextView) itemView.findViewById(R.id.state);
            lease_date = (TextView) itemView.findViewById(R.id.lease_date);
            lease_id = (TextView) itemView.findViewById(R.id.lease_id);
            lease_Address = (TextView) itemView.findViewById(R.id.lease_Address);
            imag2 = (ImageView) itemView.findViewById(R.id.imag2);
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
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed to inflate, so the root layout attributes of list_item_lease are not
        // applied through a parent.
        View view = LayoutInflater.from(this).
                inflate(R.layout.list_item_lease, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(com.dordator.android.weight.listViews.BaseViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // position indexes list directly, so list must be the same data last handed to the table.
        final JSONObject object = (JSONObject) list.get(position);
        myViewHolder.lease_Name.setText(Helper.value(object.getString("czrName"), "未知"));
        String czState = object.getString("state");
        if (!StringUtils.isEmpty(czState)) {
            // State "1" shows rented in orange and "2" shows moved out in red; any other value, or
            // an empty one, leaves this view's text and colour unchanged.
            if ("1".equals(czState)) {
                myViewHolder.state.setText("已出租");
                myViewHolder.state.setTextColor(Color.parseColor("#FF8C00"));
            } else if ("2".equals(czState)) {
                myViewHolder.state.setText("已退租");
                myViewHolder.state.setTextColor(Color.RED);
            }
        }
        myViewHolder.lease_id.setText(Helper.value(object.getString("czrIdNo"), "未知"));
        String address = object.getString("address");
        if (!StringUtils.isEmpty(address)) {
            // The address field is itself a JSON string parsed into AddressModel; the line is set
            // only when both name and detail are non-empty, written as ValueUtils.spl(name)
            // followed by detail.
            AddressModel addressModel = JSON.parseObject(address, AddressModel.class);
            if (addressModel != null) {
                if (!StringUtils.isEmpty(addressModel.getAddressName()) && !StringUtils.isEmpty(addressModel.getAddressDetail())) {
                    myViewHolder.lease_Address.setText(ValueUtils.spl(addressModel.getAddressName()) + addressModel.getAddressDetail());
                }
            }
        }
        // getLongValue gives 0 when czTime is missing, and the date is shown as yyyy-MM-dd only
        // when the value is positive.
        long date = object.getLongValue("czTime");
        if (date > 0) {
            myViewHolder.lease_date.setText(TimerHelper.getFromatDate("yyyy-MM-dd", date));
        }
        // A missing mobile number becomes "未知", which is then the value the call button passes to
        // calldial.
        final String phone = Helper.value(object.getString("czrMobile"), "未知");
        myViewHolder.imag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.calldial(phone, RentListActivity.this);
            }
        });
        // The captured id goes to the detail screen in a Bundle under the key "id".
        final String id = Helper.value(object.getString("id"), "未知");
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击事件
             * @param view
             */
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                startActivity(RentDeatilActivity.class, "当面租房详情", bundle);
            }
        });

    }

    /**
     * 获取出租数据
     */
    private void getData(final boolean append) {
        isLoding = true;
        // Captures this request's number; any reply whose number no longer matches requestSeq is
        // ignored.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        // Page and size are sent as strings in the request body.
        params.addBodyParameter("page", pageIndex + "");
        params.addBodyParameter("size", pageSize + "");
        HttpUtil.post(this, UrlConfig.DMRENT_List, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // A non-append reply replaces the list; an append reply adds to it.
                if (!append) {
                    list.clear();
                }
                // The reply is parsed as a top-level JSON array; for example, if page 1 returns 10
                // items, pageIndex becomes 2 and list holds 10, while an empty array leaves both
                // unchanged.
                JSONArray jary = JSON.parseArray(result);
                if (jary.size() > 0) {
                    pageIndex++;
                    list.addAll(jary);
                }
                ConduitLeaseTableview.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                // Only the newest request ends the pull indicator and clears isLoding; a stale
                // reply leaves both to the newer request.
                if (seq != requestSeq) {
                    return;
                }
                ConduitLeaseTableview.setComplete();
                isLoding = false;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches on the item's group id, not its item id; the add group opens the add screen.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                startActivity(RentaddActivity.class, "当面租房添加");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 添加用户指南图片
     */
    public void addGuideImage() {
        // The guide_read preferences hold the flag "isrent", and the guide is shown while that
        // flag is false.
        sp = getSharedPreferences("guide_read", MODE_PRIVATE);
        if (sp != null) {
            if (!sp.getBoolean("isrent", false)) {
                final Dialog dialog = new Dialog(RentListActivity.this, R.style.Dialog_Fullscreen);
                dialog.setContentView(R.layout.guide_dialog);
                dialog.show();
                // Because the dialog is not cancelable, back does not dismiss it; only a tap on
                // the guide image does, and that tap first commits isrent as true so the guide is
                // not shown again.
                dialog.setCancelable(false);
                ImageView iv = (ImageView) dialog.findViewById(R.id.guide);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("isrent", true);
                        editor.commit();
                        dialog.cancel();
                    }
                });
            }
        }
    }
}
