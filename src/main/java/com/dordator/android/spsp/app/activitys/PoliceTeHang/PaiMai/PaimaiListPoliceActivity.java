/*
 * Shows a paged list of police-side records fetched by POST, filtered by extras that init() reads
 * once (type, flag, area, time range, data-or-company). Pull-to-refresh, load-more and a returned
 * search keyword all go through getData(), which posts the filters plus page number and merges the
 * JSON array reply into the shared list that the table view draws. requestSeq tags each request so
 * that only the newest reply changes the list, pageIndex or isLoding. onBindData fills each row
 * from the list entry at its position and wires a dial button and a click that opens the detail
 * screen.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.PaiMai;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

/**
 * 拍卖列表——警察
 */
@ContentView(R.layout.activity_kezhang_list)
public class PaimaiListPoliceActivity extends BaseAppActivity implements UITableViewDelegate {

    /**
     * Backing rows shared by getData, which clears and appends, and onBindData, which reads by
     * position; the same instance is handed to the table as its data source.
     */
    private JSONArray list;
    @ViewInject(R.id.recyListView)
    private UITableView recyListView;
    private String key;
    private SharedPreferences sp;
    private String areid;
    private String startime;
    private String endtime;
    private String companyID;
    private Bundle bundle;
    /**
     * Next page that load-more will ask for; it moves on only after a reply that holds rows, and a
     * refresh reply sets it back to 1 first.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True from the start of a request until the newest request completes; load-more is skipped
     * while it is set.
     */
    private boolean isLoding = false;
    /**
     * Bumped by each request; callbacks compare it to the value they captured and drop replies
     * from older requests.
     */
    private int requestSeq = 0;
    private String type;
    private String[] typearry;
    private String enterpriseType;
    private String flag = "1";
    private int ispaimai;
    private String dataorcompany;
    private String url;

    @Override
    protected void init() {
        // This local shadows the bundle field, which stays unset.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseType = bundle.getString("enterpriseType");//典当：TH021，拍卖：TH022
            if ("TH021".equals(enterpriseType)) {
                recyListView.setTextViewMessage("暂无典当信息！");
            } else if ("TH022".equals(enterpriseType)) {
                recyListView.setTextViewMessage("暂无拍卖信息！");
            }
            // A missing or empty flag falls back to "1"; area and the two times fall back to "",
            // but only when the extras exist.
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
            // No default here; this value decides which URL getData posts to.
            dataorcompany = bundle.getString("dataorcompany");
        }
        list = new JSONArray();
        //传入数据集合
        recyListView.setDataSource(list);
        //是否加载更多 true为是
        recyListView.isLoadMoreEnabled(true);
        // Makes the table call getItemViewHolder and onBindData for its rows.
        recyListView.setDelegate(this);
        recyListView.setPullCallback(new PullCallback() {

            @Override
            public void onLoadMore() {
                // Load-more is ignored while a request is in flight, so the same page is not
                // fetched twice.
                if (!isLoding) {
                    getData(true);
                }
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }

            @Override
            public void onRefresh() {
                // A refresh drops any search keyword, so the list reloads unfiltered from page 1.
                key = "";
                getData(false);
            }
        });
    }

    private void getData(final boolean isLoadMore) {
        isLoding = true;
        // Captured so the callbacks can tell whether a newer request has started since this one.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("flag", flag);
        params.addBodyParameter("enterpriseRefId", areid);
        params.addBodyParameter("enterpriseType", enterpriseType);
        // companyName is sent only when a search keyword is set.
        if (!StringUtils.isEmpty(key)) {
            params.addBodyParameter("companyName", key);
        }
        params.addBodyParameter("startTime", startime);
        params.addBodyParameter("endTime", endtime);
        // Load-more sends pageIndex and refresh sends 1; e.g. a refresh that returns rows leaves
        // pageIndex at 2, so the next load-more asks for page 2 and then moves it to 3.
        params.addBodyParameter("page", (isLoadMore ? pageIndex : 1) + "");
        params.addBodyParameter("size", pageSize + "");
        params.addBodyParameter("dataOrCompany", dataorcompany);
        // "2" and "1" pick the two endpoints; any other value keeps whatever url the previous call
        // set.
        if ("2".equals(dataorcompany)) {
            url = UrlConfig.PoLICE_List;
        } else if ("1".equals(dataorcompany)) {
            url = UrlConfig.POLICE_AREA;
        }
        HttpUtil.postNoProcess(this, url, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                // A reply to an older request is dropped, so after a refresh (seq 3) a late
                // load-more reply (seq 2) is not appended to the new list.
                if (seq != requestSeq) {
                    return;
                }
                // A refresh clears the old rows only when its reply arrives, so they stay visible
                // while it loads.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray enterpriseListarray = JSON.parseArray(response);
                // An empty or null page leaves pageIndex as it was, so the next load-more asks for
                // the same page again.
                if (enterpriseListarray != null && enterpriseListarray.size() > 0) {
                    pageIndex += 1;
                    list.addAll(enterpriseListarray);
                }
                // Handing the list back makes the table redraw after the rows changed.
                recyListView.setDataSource(list);
            }

            @Override
            public void complete(String response) {
                // A stale completion returns early so it cannot clear isLoding or stop the spinner
                // of a newer request.
                if (seq != requestSeq) {
                    return;
                }
                recyListView.setComplete();
                isLoding = false;
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses recyListView after super.onCreate, so the view must already be injected by then.
        recyListView.initLoad();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK reply with extras is taken as a search, whatever the request code; its
        // "value" becomes the keyword and the list reloads from page 1 at once.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                key = bundle.getString("value");
                pageIndex = 1;
                list.clear();
                getData(false);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Rows come from list_itempolice_paimailist, inflated without a parent.
        View view = LayoutInflater.from(this).inflate(R.layout.list_itempolice_paimailist, null, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        MyHolder holder = (MyHolder) baseViewHolder;
        // The position given by the table indexes straight into list.
        final JSONObject object = list.getJSONObject(position);
        //source类型（1、单位；2、个人）
        final String sourcetype = object.getString("source");
        if ("1".equals(sourcetype)) {//单位
            holder.paimailist_source.setText("来源：单位");
        } else if ("2".equals(sourcetype)) {//个人
            holder.paimailist_source.setText("来源：个人");
        }
        //其他值时不显示
        if (!StringUtils.isEmpty(sourcetype)) {
            if (sourcetype.equals("1")) {//单位
                holder.txt_name.setText("单位名称：" + Helper.value(object.getString("enterpriseName"), ""));
                holder.txt_code.setText("组织机构代码：" + Helper.value(object.getString("regNum"), ""));
            } else if (sourcetype.equals("2")) {//个人
                holder.txt_name.setText("姓名：" + Helper.value(object.getString("name"), ""));
                holder.txt_code.setText("身份证号：" + Helper.value(object.getString("idNo"), ""));
            }
        }
        holder.txt_tel.setText("联系电话：" + Helper.value(object.getString("tel"), ""));
        // Rows whose createTime is not positive leave the time text unset.
        long time = object.getLong("createTime");
        if (time > 0l) {
            holder.txt_timee.setText("提交时间：" + TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
        }
        holder.txt_companyname.setText("企业名称：" + Helper.value(object.getString("enterpriseAuthName"), ""));
        final String category = object.getString("category");//1：典当物品 2：标的物品
        if (category.equals("1")) {
            holder.txt_wup.setText("典当物品：" + Helper.value(object.getString("goodsName"), ""));
        } else if (category.equals("2")) {
            holder.txt_wup.setText("标的物品：" + Helper.value(object.getString("goodsName"), ""));
        }
        String isSuspicious = object.getString("isSuspicious");
        if ("1".equals(isSuspicious)) {//疑似不一致
            // Any isSuspicious value other than "1" or "2" clears the background colour.
            holder.color.setBackgroundColor(-915962);

        } else if ("2".equals(isSuspicious)) {//一致
            holder.color.setBackgroundColor(-16682551);
        } else {
            holder.color.setBackgroundColor(Color.TRANSPARENT);
        }

        // The phone number is captured per row so each dial button calls its own contact.
        final String phone = object.getString("tel");
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.calldial(phone, PaimaiListPoliceActivity.this);
            }
        });
        // A row click opens the detail screen, passing the record id and its category as "type1".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                bundle.putString("type1", category);
                startActivity(PaimaiDetailPoliceActivity.class, "详情", bundle);
            }
        });
    }

    /**
     * Caches the row's views; its click handlers do nothing because onBindData sets the listeners.
     */
    class MyHolder extends BaseViewHolder {
        private ImageView image;
        private TextView txt_name, txt_code, txt_tel, txt_timee, txt_wup, color, paimailist_source, txt_companyname;

        public MyHolder(View itemView) {
            super(itemView);
            paimailist_source = (TextView) itemView.findViewById(R.id.paimailist_source);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);//单位名称
            txt_code = (TextView) itemView.findViewById(R.id.txt_code);
            txt_tel = (TextView) itemView.findViewById(R.id.txt_tel);
            txt_timee = (TextView) itemView.findViewById(R.id.txt_timee);
            color = (TextView) itemView.findViewById(R.id.txt_colour);
            image = (ImageView) itemView.findViewById(R.id.imag);
            txt_wup = (TextView) itemView.findViewById(R.id.txt_wup);
            txt_companyname = (TextView) itemView.findViewById(R.id.txt_companyname);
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
