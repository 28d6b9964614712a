/*
 * Shows a paged, pull-to-refresh list of seal-engraving records for one unit, each showing the
 * handler, company, time, review state and a suspicion marker. init stores the extras and wires
 * the pull callbacks, onCreate starts the first load, and each getData call posts the filters and
 * a page number to an endpoint picked by dataorcompany. A sequence counter lets only the newest
 * request change the list, pageIndex and the loading flag. Tapping a row opens its detail screen
 * for a result, which either patches that row's state in place or, for other results, reloads the
 * list with a search key.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.KeZhang;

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
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.activity_kezhang_list)
public class KezhangPoliceList extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.recyListView)
    private UITableView recyListView;

    /**
     * Next page to ask for on load-more. For example, a refresh requests page 1 and resets this to
     * 1; a non-empty reply raises it to 2, so the next load-more asks for page 2. An empty reply
     * leaves it unchanged, so the same page is asked for again.
     */
    private int pageIndex = 1;

    private int pageSize = 10;

    /**
     * Search text returned by the detail screen, sent as companyName; it is cleared on
     * pull-to-refresh.
     */
    private String key;
    private JSONArray list;
    /**
     * True while a request is in flight; load-more is ignored until the newest request's complete
     * callback clears it.
     */
    private boolean isRef = false;
    /**
     * Raised by every getData call; callbacks carrying an older number are dropped.
     */
    private int requestSeq = 0;
    private String flag = "1";
    private String areid;
    private String dataorcompany;
    private String url;
    private String enterpriseType;//刻章类型
    private String startime;
    private String endtime;
    private int type;

    @Override
    protected void init() {
        recyListView.setTextViewMessage("暂无印章刻字信息！");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");//获取刻章类型
            // Missing extras fall back to flag "1" and empty area and dates, so the request
            // parameters are never null for these four.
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
        }
        list = new JSONArray();
        recyListView.setDelegate(this);
        recyListView.isLoadMoreEnabled(true);
        recyListView.setDataSource(list);
        recyListView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Refresh is not blocked by isRef; it takes a new sequence number, which makes any
                // load-more still in flight stale.
                if (!isRef) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // A pull-to-refresh drops any search key set by onActivityResult, so the full list
                // comes back.
                key = "";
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

    /**
     * 获取数据
     *
     * @param append 是否追加
     */
    private void getData(final boolean append) {
        // For example, a load-more takes seq 3 and a refresh then takes seq 4; when the reply for
        // 3 arrives, 3 != 4 and it is ignored.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("enterpriseRefId", areid);
        params.addBodyParameter("enterpriseType", enterpriseType);
        // The company filter is only sent when a search key is set.
        if (!StringUtils.isEmpty(key)) {
            params.addBodyParameter("companyName", key);
        }
        params.addBodyParameter("startTime", startime);
        params.addBodyParameter("endTime", endtime);
        // Appending asks for pageIndex; a fresh load always asks for page 1.
        params.addBodyParameter("page", (append ? pageIndex : 1) + "");
        params.addBodyParameter("size", pageSize + "");
        params.addBodyParameter("dataOrCompany", dataorcompany);
        // The area screen passes "1", so its requests go to POLICE_AREA; "2" selects PoLICE_List.
        if ("2".equals(dataorcompany)) {
            url = UrlConfig.PoLICE_List;
        } else if ("1".equals(dataorcompany)) {
            url = UrlConfig.POLICE_AREA;
        }
        isRef = true;
        HttpUtil.postNoProcess(this, url, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                if (seq != requestSeq) {
                    return;
                }
                // A fresh load replaces the rows and restarts paging, while an append keeps the
                // existing rows.
                if (!append) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray jArray = JSON.parseArray(response);
                // A null or empty reply adds nothing and does not advance the page.
                if (jArray != null && jArray.size() > 0) {
                    pageIndex++;
                    list.addAll(jArray);
                }
                recyListView.setDataSource(list);
            }

            @Override
            public void complete(String response) {
                // Stale completions skip this, so they cannot clear isRef or end the loading
                // indicator for the newer request.
                if (seq != requestSeq) {
                    return;
                }
                recyListView.setComplete();
                isRef = false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the first load once the base onCreate has returned; recyListView must be injected
        // by then or this call fails.
        recyListView.initLoad();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.police_kezhang_list_item, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        final MyViewHolder holder = (MyViewHolder) baseViewHolder;
        holder.company_name.setVisibility(View.VISIBLE);
        final JSONObject object = (JSONObject) list.get(position);
        holder.txt_mjname.setText(object.getString("handingName") + " ");
        holder.company_name.setText(object.getString("enterpriseName"));
        holder.txt_mjid.setText(object.getString("handingId"));
        holder.txt_timee.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", object.getLongValue("createTime")));

        String shzt = object.getString("state");
        // State codes map to pending review, approved, rejected and completed, each with its own
        // colour; any other value leaves the label as it is.
        if (shzt.equals("1")) {
            holder.state.setText("待审核");
            holder.state.setTextColor(0xff0171C9);
        } else if (shzt.equals("2")) {
            holder.state.setText("同意");
            holder.state.setTextColor(0xff00ff00);
        } else if (shzt.equals("3")) {
            holder.state.setText("不同意");
            holder.state.setTextColor(0xfff20606);
        } else if (shzt.equals("4")) {
            holder.state.setText("已完成");
            holder.state.setTextColor(0xff00FFFF);
        }
        // "1" marks a suspicious record in red and "2" in blue. Other values clear the marker
        // background.
        String isSuspicious = object.getString("isSuspicious");
        if ("1".equals(isSuspicious)) {
            holder.txt_colour.setBackgroundColor(0xfff20606);
        } else if ("2".equals(isSuspicious)) {
            holder.txt_colour.setBackgroundColor(0xff0171C9);
        } else {
            holder.txt_colour.setBackgroundColor(Color.TRANSPARENT);
        }
        // Captured per row so the dial button calls this record's handler.
        final String phone = object.getString("handingTel");
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.calldial(phone, KezhangPoliceList.this);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                // The position lets the detail screen send back an index, so onActivityResult can
                // patch this row without reloading.
                bundle.putInt("index", position);
                startActivityForResult(KeZhang_Police_Deatil.class, "公安刻章详情", bundle);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Bundle.getInt gives 0 when fromType is absent, so such results take the search
                // branch.
                int fromType = bundle.getInt("fromType");
                if (fromType == 1) {
                    int pindex = bundle.getInt("index");
                    int stat = bundle.getInt("state");
                    JSONObject ob = list.getJSONObject(pindex);
                    // The state is stored as an int; onBindData reads it with getString, which
                    // fastjson turns into text such as "2", so the label mapping still matches.
                    ob.put("state", stat);
                    recyListView.setDataSource(list);
                } else {
                    // Any other result is treated as a search: paging restarts and page 1 is
                    // fetched with the new key.
                    key = bundle.getString("value");
                    pageIndex = 1;
                    list.clear();
                    getData(false);
                }
            }
        }
    }

    /**
     * Caches the row views; company_name is bound to txt_companyname and image to imag. Row taps
     * are handled in onBindData, not by these click methods.
     */
    class MyViewHolder extends BaseViewHolder {
        private TextView txt_mjname;
        private TextView txt_mjid;
        private TextView txt_timee;
        private TextView state;
        private TextView txt_colour;
        private ImageView image;
        private TextView company_name;
        private TextView person_name;

        public MyViewHolder(View view) {
            super(view);
            txt_mjname = view.findViewById(R.id.txt_mjname);
            txt_mjid = view.findViewById(R.id.txt_mjid);
            txt_timee = view.findViewById(R.id.txt_timee);
            txt_colour = view.findViewById(R.id.txt_colour);
            state = view.findViewById(R.id.state);
            image = view.findViewById(R.id.imag);
            company_name = view.findViewById(R.id.txt_companyname);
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
