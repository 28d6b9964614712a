/*
 * Shows a paged list of passenger real-name records, fetched by POST with the filter values the
 * launching screen passed as extras. It reloads its first page whenever the shared RefreshSender
 * reports an "shenhe" event. init reads the extras, binds one empty JSONArray to the table and
 * wires the pull callbacks. Load-more and refresh both go through getData, whose success handler
 * appends to or replaces rows in that same array. A request counter lets only the newest request
 * change the list or clear the loading flag, and the observer added in init is removed in
 * onDestroy.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.passengerAutonym;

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
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import java.util.Observable;
import java.util.Observer;

/**
 * 乘客实名列表，收到审核通知后刷新
 */
@ContentView(value = R.layout.activity_passenger_autonym_list)
public class GaPassengerAutonymListActivity extends BaseAppActivity implements UITableViewDelegate, Observer {

    @ViewInject(R.id.passengerTableview)
    private UITableView passengerTableview;
    /**
     * pageIndex is 1-based. It goes back to 1 when a refresh succeeds and advances only when a
     * non-empty page arrives, so after an empty page the next load-more asks for the same page
     * again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set when any request starts and cleared only by the newest request's complete callback. Only
     * onLoadMore checks it, so a refresh can start while a load-more is still running.
     */
    private boolean isLoading = false;
    /**
     * Incremented for every request. Each callback compares its captured number with this field
     * and returns early when a newer request has started, so a late reply from an older one cannot
     * append to or clear the current rows.
     */
    private int requestSeq = 0;
    /**
     * Used when there are no extras or the extra is empty, and sent unchanged as the flag
     * parameter.
     */
    private String flag = "1";
    private String enterpriseType;
    private String areid;
    private String startime;
    private String endtime;
    private JSONArray list;
    private String dataorcompany;
    private String url;
    /**
     * Read with getInt, so it is 0 when absent. The entry screen passes 1 for the current list and
     * 2 for history, and the value is sent as the flagList parameter.
     */
    private int flagList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passengerTableview.initLoad();
    }

    @Override
    protected void init() {
        // Subscribes to the shared RefreshSender so that update runs on its notifications;
        // onDestroy removes the subscription again.
        RefreshSender.getInstances().addObserver(this);
        /**<p>获取从UI界面传回来的数据</p>*/
        Bundle bundle = getIntent().getExtras();
        // Without extras, flag stays "1" and every other filter stays null. With extras, the area
        // id and the two dates fall back to an empty string, while enterpriseType and
        // dataorcompany are kept exactly as read.
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
            flag = bundle.getString("flag");
            if (StringUtils.isEmpty(flag)) {
                flag = "1";
            }
            areid = bundle.getString("areaID");
            if (StringUtils.isEmpty(areid)) {
                areid = "";
            }
            startime = bundle.getString("startime");
            if (StringUtils.isEmpty(startime)) {
                startime = "";
            }
            endtime = bundle.getString("endtime");
            if (StringUtils.isEmpty(endtime)) {
                endtime = "";
            }
            dataorcompany = bundle.getString("dataorcompany");
            flagList = bundle.getInt("flagList");
        }
        // This one JSONArray is handed to the table and changed in place by getData, so onBindData
        // reads the same rows the table counts.
        list = new JSONArray();
        passengerTableview.isLoadMoreEnabled(true);
        passengerTableview.setDelegate(this);
        passengerTableview.setDataSource(list);
        passengerTableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
				// true here means append the next page; a load-more is skipped while any request
				// is still in flight.
				if (!isLoading) {
					getData(true);
				}
            }

            @Override
            public void onRefresh() {
                // getData(false) asks for page 1 and resets the page and the list only on
                // success, so the old rows stay until new data arrives.
                getData(false);
            }

            // Always reports not loading and not finished, so the table itself never blocks a pull
            // and the isLoading field is the only guard.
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
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_passenger_autonym, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        final MyViewHolder holder = (MyViewHolder) hoderView;
        final JSONObject object = (JSONObject) list.get(position);
        // getIntValue gives 0 for a missing state, so such a row falls into the gray pending
        // branch; only 2 and 3 get their own text and color.
        int state = object.getIntValue("state");
        if (state==2){
            holder.passenger_state.setText("已通过");
            holder.passenger_state.setTextColor(Color.GREEN);
        }else if (state==3){
            holder.passenger_state.setText("不通过");
            holder.passenger_state.setTextColor(Color.RED);
        }else {
            holder.passenger_state.setText("待审核");
            holder.passenger_state.setTextColor(Color.GRAY);
        }
        holder.passenger_name_item.setText(Helper.value(object.getString("name"),""));
        holder.passenger_ID_item.setText(Helper.value(object.getString("idCard"),""));
        holder.passenger_phone_item.setText(Helper.value(object.getString("phone"),""));
        long time = object.getLongValue("startDate");
        // Only a positive startDate is formatted. A missing value reads as 0 and shows blank.
        if (time>0){
            holder.passenger_shangche_time_item.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm",time));
        } else {
            holder.passenger_shangche_time_item.setText("");
        }
        // A new listener is set on every bind and captures this row's object, so a recycled holder
        // opens the record it currently shows. The detail screen receives only that record's id.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                startActivity(GaPassengerAutonymDetailActivity.class, "乘客实名详情", bundle);
            }
        });

    }

    /**
     * refresh is true for load-more and false for a replace. Load-more posts the current
     * pageIndex, and a replace always posts page 1. Example: a replace returning 10 rows leaves
     * pageIndex at 2, and the next load-more asks for page 2 and moves it to 3 when rows come
     * back.
     */
    private void getData(final boolean refresh) {
        isLoading = true;
        // The number is captured before posting so that both callbacks can tell whether they still
        // belong to the newest request.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("enterpriseRefId", areid);
        params.addBodyParameter("enterpriseType", enterpriseType);
        params.addBodyParameter("startTime", startime);
        params.addBodyParameter("endTime", endtime);
        params.addBodyParameter("page", "" + (refresh ? pageIndex : 1));
        params.addBodyParameter("size", "" + pageSize);
        params.addBodyParameter("dataOrCompany", dataorcompany);
        // "2" selects PoLICE_List and "1" selects POLICE_AREA; for any other value the url field
        // keeps whatever it already held.
        if ("2".equals(dataorcompany)){
            url= UrlConfig.PoLICE_List;
        }else if ("1".equals(dataorcompany)){
            url=UrlConfig.POLICE_AREA;
        }
        params.addBodyParameter("flagList",""+flagList);
        HttpUtil.post(this, url, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }
				// For a replace, the old rows and page number are dropped only here, after a reply
				// arrives. An empty reply therefore leaves the list empty with pageIndex at 1.
				if (!refresh) {
					list.clear();
					pageIndex = 1;
				}
                JSONArray array = JSON.parseArray(result);
                // A null or empty array adds nothing and leaves pageIndex where it was.
                if (array != null && array.size() > 0) {
                    pageIndex++;
                    list.addAll(array);
                }
                passengerTableview.setDataSource(list);

            }

            @Override
            public void complete(String result) {
                // Only the newest request ends the table's pull indicator and clears isLoading.
                if (seq != requestSeq) {
                    return;
                }
                passengerTableview.setComplete();
                isLoading = false;
            }
        });
    }

    @Override
    public void update(Observable observable, Object arg) {
        // The notification argument is read as JSON object text, and any other type value is
        // ignored.
        JSONObject jsonObject = JSON.parseObject(arg.toString());
        if (jsonObject != null) {
            String type = jsonObject.getString("type");
            if ("shenhe".equals(type)) {
                // Rows are dropped at once, the table is told, and the first page is requested
                // again as a replace.
                list.clear();
                passengerTableview.setDataSource(list);
                pageIndex = 1;
                getData(false);
            }
        }
    }

    /**
     * Holds the five TextViews of one row, looked up once per inflated view. Its own click methods
     * do nothing because row taps are handled by the listener set in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView passenger_name_item;
        private TextView passenger_ID_item;
        private TextView passenger_phone_item;
        private TextView passenger_shangche_time_item;
        private TextView passenger_state;

        public MyViewHolder(View itemView) {
            super(itemView);
            passenger_name_item = itemView.findViewById(R.id.passenger_name_item);
            passenger_ID_item = itemView.findViewById(R.id.passenger_ID_item);
            passenger_phone_item = itemView.findViewById(R.id.passenger_phone_item);
            passenger_shangche_time_item = itemView.findViewById(R.id.passenger_shangche_time_item);
            passenger_state = itemView.findViewById(R.id.passenger_state);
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
    protected void onDestroy() {
        super.onDestroy();
        RefreshSender.getInstances().deleteObserver(this);
    }
}
