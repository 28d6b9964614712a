/*
 * Shows a paged, pull-to-refresh list of scrap-goods records for police. The list is filtered by
 * values passed in the extras (flag, area, enterprise type, date range and area-or-company mode)
 * and by an optional company-name key returned from another screen. The activity is its own table
 * delegate: getData posts the filters and page, the success callback replaces or extends the
 * shared list, onBindData renders each row, and tapping a row opens JunksDetailsPoliceActivity
 * with that record's id. pageIndex, isRef and requestSeq are shared between requests, and
 * requestSeq ensures only the newest request's callbacks change state.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.junks;

import android.content.Intent;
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
import com.dordator.android.core.utils.StringUtils;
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

@ContentView(R.layout.activity_junks_list_police)
public class JunksListPoliceActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.junkstableview)
    private UITableView junkstableview;

    /**
     * The table shares this array: getData's success callback fills it, and onBindData reads it by
     * position.
     */
    private JSONArray list;//集合数据

    private int type;

    /**
     * Next page to fetch on load-more. It goes back to 1 on refresh and rises only when a page
     * returns rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;//页面大小
    /**
     * True from the moment a request is sent until that request's complete callback runs;
     * load-more is ignored while it is set.
     */
    private boolean isRef = false;
    /**
     * Raised by every request; a callback acts only when its captured number still equals this
     * value.
     */
    private int requestSeq = 0;
    private String startime;
    private String endtime;
    /**
     * Company-name filter, set from onActivityResult and cleared on pull-to-refresh.
     */
    private String key;
    private String flag = "1";
    private String enterpriseType;

    private String areid;

    /**
     * "1" queries by area and "2" by company; it chooses both the endpoint and the dataOrCompany
     * parameter.
     */
    private String dataorcompany;
    private String url;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();


        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");
            flag = bundle.getString("flag");
            // A missing or empty flag falls back to "1", the same as the field's initial value.
            if (StringUtils.isEmpty(flag)) {
                flag = "1";
            }
            areid = bundle.getString("areaID");
            // The area id and both dates are normalised to empty strings so they are always sent.
            // enterpriseType and dataorcompany are not normalised and may stay null.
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
            dataorcompany=bundle.getString("dataorcompany");
        }

        list = new JSONArray();
        // Load-more is switched on; the table's onLoadMore callback then drives paging through
        // getData(true).
        junkstableview.isLoadMoreEnabled(true);
        junkstableview.setDataSource(list);
        junkstableview.setDelegate(this);
        junkstableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Prevents a second page request while one is already in flight.
                if (!isRef)
                    getData(true);
            }

            @Override
            public void onRefresh() {
                // A pull-to-refresh drops any company-name filter and reloads from page 1.
                key="";
                getData(false);
            }

            @Override
            public boolean isLoading() {
                // Both callbacks always return false, so loading state is tracked only through
                // isRef and setComplete.
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the table's first load each time the activity is created.
        junkstableview.initLoad();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup paret, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_itempolice_junks, paret, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder holder1 = (MyViewHolder) holder;
        final JSONObject object = (JSONObject) list.get(position);
        //公司
        holder1.enterprise_Name.setText(Helper.value(object.getString("enterpriseName"), "未知"));
        //姓名
        holder1.junks_name.setText(Helper.value(object.getString("sellerName"), "未知"));
        //身份证
        holder1.junks_ID.setText(Helper.value(object.getString("sellerId"), "未知"));
        //时间
        long time = object.getLongValue("createTime");
        // Only a positive createTime is formatted, here without seconds.
        if (time > 0) {
            holder1.junks_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", time));
        }
        //拨打电话
        final String phone = Helper.value(object.getString("sellerTel"), "未知");
        holder1.imag8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.calldial(phone, JunksListPoliceActivity.this);
            }
        });


        //是否可疑
        int flag = object.getIntValue("isSuspicious");
        // A value of 1 or 2 gets its own opaque colour, and any other value is set transparent, so
        // a recycled row never keeps the previous row's colour.
        if (flag == 1) {
            holder1.junks_color.setBackgroundColor(0xfff20606);
        } else if (flag == 2) {
            holder1.junks_color.setBackgroundColor(0xff0171c9);
        } else {
            holder1.junks_color.setBackgroundColor(Color.TRANSPARENT);
        }


        //条目点击事件

        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // JunksDetailsPoliceActivity reads this "id" extra in its init and posts it to
                // fetch the record.
                bundle.putString("id", Helper.value(object.getString("id"), "未知"));
                startActivity(JunksDetailsPoliceActivity.class, "废旧物品", bundle);
            }
        });
    }

    /**
     * 获取数据
     *
     * @param isLoadMore 是否是加载更多
     */
    private void getData(final boolean isLoadMore) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("enterpriseRefId", areid);//区域ID
        params.addBodyParameter("enterpriseType", enterpriseType);//企业类型
        // The company name is sent only when a non-empty key has been set.
        if (!StringUtils.isEmpty(key)) {
            params.addBodyParameter("companyName", key);
            //企业名称
        }
        params.addBodyParameter("startTime", startime);// 开始时间
        params.addBodyParameter("endTime", endtime);//结束时间
        // Refresh always asks for page 1, while load-more asks for pageIndex. For example, after a
        // refresh returns ten rows, pageIndex is 2 and the next load-more sends page=2.
        params.addBodyParameter("page", (isLoadMore ? pageIndex : 1) + "");//页数
        params.addBodyParameter("size", pageSize + "");//页面大小
        params.addBodyParameter("dataOrCompany", dataorcompany);//1为查地区 2查企业
        // "2" picks the company list endpoint and "1" the area endpoint.
        if("2".equals(dataorcompany)){
            url=UrlConfig.PoLICE_List;
        }else if("1".equals(dataorcompany)){
            url=UrlConfig.POLICE_AREA;
        }
        // Marks a request as in flight and captures its number, so older responses that arrive
        // later are ignored.
        isRef = true;
        final int seq = ++requestSeq;
        HttpUtil.post(this, url, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // A response to a request that has since been superseded is dropped and does not
                // touch the list.
                if (seq != requestSeq)
                    return;
                // A refresh replaces the list and resets paging before adding the new rows.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray array = JSON.parseArray(s);
                // pageIndex advances only when rows arrive. If a load-more at page 2 returns none,
                // pageIndex stays 2 and the list is unchanged.
                if (array.size() > 0) {
                    pageIndex++;
                    list.addAll(array);
                }
                junkstableview.setDataSource(list);
            }

            @Override
            public void complete(String s) {
                // Only the newest request clears isRef and ends the table's loading state; a stale
                // completion leaves both alone.
                if (seq != requestSeq)
                    return;
                isRef = false;
                junkstableview.setComplete();
            }
        });

    }

    class MyViewHolder extends BaseViewHolder {
        private TextView enterprise_Name;//企业名称
        private TextView junks_name;//姓名
        private TextView junks_ID;
        private TextView junks_time;//时间
        private ImageView imag8;//拨电话
        private TextView junks_color;

        private TextView person_name;

        /**
         * Looks up the row's views once per holder; onBindData then only sets text, colours and
         * listeners.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            enterprise_Name = (TextView) itemView.findViewById(R.id.enterprise_Name);
            junks_name = (TextView) itemView.findViewById(R.id.junks_name);
            junks_ID = (TextView) itemView.findViewById(R.id.junks_ID);
            junks_time = (TextView) itemView.findViewById(R.id.junks_time);
            junks_color = (TextView) itemView.findViewById(R.id.junks_color);
            imag8 = (ImageView) itemView.findViewById(R.id.imag8);

        }

        /**
         * Empty on purpose: row taps and the dial icon get their own listeners in onBindData.
         */
        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned "value" becomes the company-name filter and the list reloads from page 1.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    key = bundle.getString("value");
                    // Paging is reset and the rows are cleared at once, so old results disappear
                    // before the filtered reload's success callback runs.
                    pageIndex = 1;
                    list.clear();
                    getData(false);
                }
            }
        }
    }
}
