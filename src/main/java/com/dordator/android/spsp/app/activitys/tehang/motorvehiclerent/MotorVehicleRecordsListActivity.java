/*
 * Pages through the motor-vehicle rental records of one enterprise. init reads the enterprise id
 * and name, shows a one-time guide dialog, and wires the pull-to-refresh table with this activity
 * as delegate. getData posts page, size and enterpriseRefId, then appends to or replaces the
 * shared list. requestSeq tags each request so only the newest response updates the list, the
 * table state and the loading flag. Tapping a row opens the detail screen, and the add menu item
 * opens the add screen with the enterprise id and name.
 */
package com.dordator.android.spsp.app.activitys.tehang.motorvehiclerent;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.activity_motor_vehicle_records_list)
public class MotorVehicleRecordsListActivity extends BaseAppActivity implements UITableViewDelegate {


    @ViewInject(R.id.recordsTableview)
    private UITableView motorTableview;

    /**
     * Rows shown in the table; the same instance is cleared and refilled rather than replaced.
     */
    private JSONArray list;

    /**
     * Next page to request, starting at 1. It moves forward only when a response returns rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private String companyID = "";
    /**
     * Set when a request starts and cleared by the newest request's complete callback; load-more
     * is skipped while it is set.
     */
    private boolean isLoding = false;//是否正在加载
    /**
     * Incremented for each request; callbacks whose captured number no longer matches are ignored.
     */
    private int requestSeq = 0;
    private String enterpriseRefId;//单位id
    private String enterprisetypeName;
    private SharedPreferences sp;

    @Override
    protected void init() {
        Bundle b = this.getIntent().getExtras();
        if (b != null) {
            enterpriseRefId = b.getString("enterpriseRefId");
            enterprisetypeName = b.getString("enterprisetypeName");
        }

        addGuideImage();
        list = new JSONArray();
        motorTableview.isLoadMoreEnabled(true);
        motorTableview.setDelegate(this);
        motorTableview.setDataSource(list);
        motorTableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Load-more waits for any pending request. Refresh does not wait: it starts a new
                // request, and the older one's callbacks are then dropped by the sequence check.
                if (!isLoding) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Refresh empties the table at once, goes back to page 1 and asks for a replacing
                // load.
                list.clear();
                motorTableview.setDataSource(list);
                pageIndex = 1;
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
        // Asks the table to start loading each time the screen resumes, including after coming
        // back from the detail or add screens.
        motorTableview.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_records, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        final JSONObject object = (JSONObject) list.get(position);
        // Overwritten with the enterpriseAuthRefId of whichever row was bound last.
        companyID = object.getString("enterpriseAuthRefId");

        // Each missing field is shown with the same fallback text.
        myHolder.list_records_name.setText(Helper.value(object.getString("name"), "未知"));
        myHolder.list_records_phone.setText(Helper.value(object.getString("phone"), "未知"));
        myHolder.list_records_driver_cards.setText(Helper.value(object.getString("driverNum"), "未知"));
        myHolder.list_records_car_number.setText(Helper.value(object.getString("carNum"), "未知"));
        myHolder.list_records_pinpai.setText(Helper.value(object.getString("brandName"), "未知"));

        // Only the record id and the company name go to the detail screen, which fetches the rest
        // itself.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("id", object.getString("id"));
                b.putString("enterprisetypeName", enterprisetypeName);
                startActivity(MotorVehicleRecordsDetailActivity.class, "详情", b);
            }
        });

    }

    /**
     * b is true for load-more, which appends, and false for refresh, which replaces the rows.
     */
    private void getData(final boolean b) {

        isLoding = true;
        // The sequence number is taken before posting so both callbacks can check it. For example,
        // if a load-more gets 1 and a refresh then gets 2, the late response of request 1 finds 1
        // != 2 and returns early.
        final int seq = ++requestSeq;
        //请求成功后 刷新数据
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("page", pageIndex + "");
        params.addBodyParameter("size", pageSize + "");
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        HttpUtil.postNoProcess(this, UrlConfig.RECORDS_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }

                // A replacing load clears the rows only when its response arrives, so the old rows
                // stay visible until then.
                if (!b) {
                    list.clear();
                }
                JSONArray newList = JSON.parseArray(result);
                // If page 1 returns 10 rows, pageIndex becomes 2. An empty page leaves pageIndex
                // unchanged, so the next load-more asks for the same page again.
                if (newList.size() > 0) {
                    pageIndex++;
                    list.addAll(newList);
                }
                motorTableview.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // Only the newest request ends the table's loading state and releases isLoding.
                motorTableview.setComplete();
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
        // The menu is matched by group id, so the add action is recognised through tb_group_add.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                Bundle b = new Bundle();
                b.putString("enterpriseRefId", enterpriseRefId);
                b.putString("enterprisetypeName", enterprisetypeName);
                startActivity(MotorVehicleRecordsAddActivity.class, "编辑", b);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows a full-screen guide until the user taps its image once. The "ismotorrecord" flag in
     * the "guide_read" preferences then stops it from showing again.
     */
    public void addGuideImage() {
        sp = getSharedPreferences("guide_read", Context.MODE_PRIVATE);
        if (sp != null) {
            boolean guideRead = sp.getBoolean("ismotorrecord", false);
            if (!guideRead) {
                final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
                dialog.setContentView(R.layout.guide_dialog);
                dialog.show();
                // Because the dialog cannot be cancelled, tapping the guide image is the way to
                // close it and record that it has been read.
                dialog.setCancelable(false);
                ImageView iv = (ImageView) dialog.findViewById(R.id.guide);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("ismotorrecord", true);
                        // commit writes the flag synchronously before the dialog closes.
                        editor.commit();
                        dialog.cancel();
                    }
                });
            }
        }
    }

    /**
     * Holds the five text views of one record row; row clicks are set on itemView in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView list_records_name;
        private TextView list_records_phone;
        private TextView list_records_driver_cards;
        private TextView list_records_car_number;
        private TextView list_records_pinpai;

        public MyViewHolder(View itemView) {
            super(itemView);
            list_records_name = itemView.findViewById(R.id.list_records_name);
            list_records_phone = itemView.findViewById(R.id.list_records_phone);
            list_records_driver_cards = itemView.findViewById(R.id.list_records_driver_cards);
            list_records_car_number = itemView.findViewById(R.id.list_records_car_number);
            list_records_pinpai = itemView.findViewById(R.id.list_records_pinpai);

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
