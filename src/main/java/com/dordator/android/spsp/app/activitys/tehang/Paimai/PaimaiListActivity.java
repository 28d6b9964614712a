/*
 * Lists the records of one category for an enterprise as a paged, pull-to-refresh table. init
 * decides the category from the "type1" extra, shows a one-time guide dialog, and wires the pull
 * callbacks to getData. getData posts the category, page, page size and enterpriseRefId, then
 * replaces or appends rows. A sequence counter shared by getData's two callbacks discards any
 * response that a newer request has superseded. Each row shows the submitter, the item and a
 * colour bar, dials the stored phone when its icon is tapped, and opens PaimaiDetailActivity. The
 * menu's add item opens PaimaiAddActivity with the same type.
 */
package com.dordator.android.spsp.app.activitys.tehang.Paimai;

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

@ContentView(R.layout.activity_kezhang_list)
public class PaimaiListActivity extends BaseAppActivity implements UITableViewDelegate {


    private JSONArray list;

    private Bundle bundle;
    private String type;
    private String enterpriseRefId;
    private String enterprisetypeName;
    private String companyID;
    /**
     * The "type1" extra split on "=", with the type name at index 1. For example, "x=paimai" gives
     * ["x","paimai"].
     */
    private String[] typearry;
    /**
     * Sent as the category: 2 for "paimai", 1 for "diandang", and 0 when neither matched.
     */
    private  int ispaimai;

    /**
     * The next page to request, starting at 1. It advances only when a page returns rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * True while a request is in flight. onLoadMore skips starting another while it is set.
     */
    private boolean isLoding = false;
    /**
     * Incremented by each getData call. Callbacks carrying an older number are ignored.
     */
    private int requestSeq = 0;
    private SharedPreferences sp;



    @ViewInject(R.id.recyListView)
    private UITableView recyListView;

    @Override
    protected void init() {
        // This local variable shadows the bundle field, so the field itself is never assigned.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type1");
            if (!StringUtils.isEmpty(type)) {
                if (!StringUtils.isEmpty(type)) {
                    typearry = type.split("=");
                }

                // typearry[1] chooses both the category and the empty-list message: "paimai" gives
                // category 2 and "diandang" gives category 1.
                if(typearry[1].equals("paimai")){
                    ispaimai=2;
                    recyListView.setTextViewMessage("暂无拍卖信息!");
                }
                else if(typearry[1].equals("diandang")){
                    ispaimai=1;
                    recyListView.setTextViewMessage("暂无典当信息!");
                }
            }

            if (bundle != null) {
                enterpriseRefId = bundle.getString("enterpriseRefId");
                enterprisetypeName = bundle.getString("enterprisetypeName");
            }
        }

        // The guide dialog is set up before the list, so on a first visit it covers the table
        // while the first page loads.
        addGuideImage();

        list = new JSONArray();
        recyListView.isLoadMoreEnabled(true);
        recyListView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // A load more passes true, so its rows are appended to the list.
                if (!isLoding)
                    getData(true);
            }

            @Override
            public void onRefresh() {
                // A refresh empties the visible rows at once and restarts from page 1. The same
                // clear is repeated in success, so the fresh page replaces whatever is in the list
                // when it arrives.
                list.clear();
                recyListView.setDataSource(list);
                pageIndex = 1;
                getData(false);
            }


            // Both flags are fixed at false. Loading is guarded by isLoding instead, and more
            // pages are always offered.
            @Override
            public boolean isLoading() {
                return false;
            }


            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });
        recyListView.setDelegate(this);
        recyListView.setDataSource(list);
    }


    private void getData(final boolean b) {
        isLoding = true;
        // Capturing the number lets each callback recognise a stale response. For example, a
        // refresh started during a load more makes the load more's response be dropped.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        // Numbers are sent as strings: the category, the 1-based page and a fixed page size of 10.
        params.addBodyParameter("category", ispaimai + "");
        params.addBodyParameter("page", pageIndex + "");
        params.addBodyParameter("size", pageSize + "");
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);

        HttpUtil.post(this, UrlConfig.PAIMAI_TEHANG_List, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                if (seq != requestSeq) return;
                // After a refresh that returns 10 rows, pageIndex becomes 2 and the next load more
                // asks for page 2. An empty or null page leaves pageIndex unchanged, so the same
                // page is requested again next time.
                if (!b) list.clear();
                JSONArray enterpriseListarray = JSON.parseArray(str);
                if (enterpriseListarray != null && enterpriseListarray.size() > 0) {
                    pageIndex += 1;
                    list.addAll(enterpriseListarray);
                }
                recyListView.setDataSource(list);
            }

            @Override
            public void complete(String str) {
                // Only the newest request clears the loading state. A superseded request leaves
                // isLoding true until its successor completes.
                if (seq != requestSeq) return;
                recyListView.setComplete();
                isLoding = false;
            }
        });


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Asks the table view to start its initial load each time the screen returns to the
        // foreground.
        recyListView.initLoad();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add entry is matched by its group id, not its item id.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                Bundle bundle = new Bundle();
                // Passes the split type name when init produced one, otherwise the raw extra.
                bundle.putString("type", typearry != null ? typearry[1] : type);
                bundle.putString("enterpriseRefId", enterpriseRefId);
                bundle.putString("enterprisetypeName", enterprisetypeName);
                startActivity(PaimaiAddActivity.class, "编辑", bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_paimailist, null, false);
        return new MyHolder(view);
    }


    @Override
    public void onBindData(BaseViewHolder holder1, int position) {
        MyHolder holder = (MyHolder) holder1;
        // Rows are read by position from the shared list that getData fills.
        final com.alibaba.fastjson.JSONObject object = list.getJSONObject(position);
        String sourcetype = object.getString("source");

        holder.paimailist_source.setText("来源：" + object.getString("sourceStr"));
        holder.txt_companyname.setText("企业名称：" + Helper.value(object.getString("enterpriseName"), ""));

        // Source "1" labels the row with the unit name and organisation code. Source "2" uses the
        // personal name and ID number.
        if (!StringUtils.isEmpty(sourcetype)) {
            if (sourcetype.equals("1")) {
                holder.txt_name.setText("单位名称：" + Helper.value(object.getString("enterpriseName"), ""));
                holder.txt_code.setText("组织机构代码：" + Helper.value(object.getString("regNum"), ""));
               }
            else if(sourcetype.equals("2")){
                holder.txt_name.setText("姓名：" + Helper.value(object.getString("name"),""));
                holder.txt_code.setText("身份证号：" + Helper.value(object.getString("idNo"),""));
            }
        }

        holder.txt_tel.setText("联系电话：" + Helper.value(object.getString("tel"), ""));

        long time = object.getLong("createTime");
        // A createTime of 0 leaves the time view as it was.
        if (time != 0L ) {
            holder.txt_timee.setText("提交时间：" + TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
        }
        // The company-name text is set above, but the view is hidden in every row.
        holder.txt_companyname.setVisibility(View.GONE);
        // The item label follows the category: 1 and 2 give different prefixes, and 0 leaves the
        // view unchanged.
        if (ispaimai == 1) {
            holder.txt_wup.setText("典当物品：" + Helper.value(object.getString("goodsName"), ""));
        } else if (ispaimai == 2) {
            holder.txt_wup.setText("标的物品：" + Helper.value(object.getString("goodsName"), ""));
        }

        String isSuspicious = object.getString("isSuspicious");
        // The colour bar is red for "1" and blue for "2". Other values clear its background.
        if ("1".equals(isSuspicious)) {
            holder.color.setBackgroundColor(Color.RED);
        } else if ("2".equals(isSuspicious)) {
            holder.color.setBackgroundColor(Color.BLUE);
        } else {
            holder.color.setBackgroundColor(Color.TRANSPARENT);
        }

        // The phone number is captured at bind time, so the dial button calls the number of the
        // record bound to this row.
        final String phone=object.getString("tel");

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.calldial(phone,PaimaiListActivity.this);

            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                // Passes the same type name that PaimaiDetailActivity compares against "paimai"
                // and "diandang".
                bundle.putString("type",typearry != null ? typearry[1] : type);
                startActivity(PaimaiDetailActivity.class, "详情", bundle);

            }
        });
    }


    public void addGuideImage(){

        // Whether the guide has been seen is kept in the private "guide_read" preferences under
        // the key "ispaimai".
        sp = getSharedPreferences("guide_read", MODE_PRIVATE);
        if (sp != null) {
            boolean isFirstRun = sp.getBoolean("ispaimai", false);
            // The stored flag becomes true only after the guide is dismissed. Until then the
            // dialog appears on every visit.
            if (!isFirstRun) {

                final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
                dialog.setContentView(R.layout.guide_dialog);
                dialog.show();
                // Back and outside taps cannot close the dialog; only tapping the guide image
                // does.
                dialog.setCancelable(false);
                ImageView iv = (ImageView) dialog.findViewById(R.id.guide);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("ispaimai", true);
                        // commit writes the flag synchronously before the dialog closes.
                        editor.commit();
                        dialog.cancel();
                    }
                });
            }
        }

    }


    /**
     * Caches the row's views once per holder. Its own click handlers do nothing, since onBindData
     * attaches the listeners.
     */
    class MyHolder extends BaseViewHolder {

        private TextView txt_name;
        private TextView txt_code;
        private TextView txt_tel;
        private TextView txt_companyname;

        private TextView txt_timee;
        private TextView txt_wup;//标的物品 OR 典当物品
        private ImageView image;  //联系电话

        private TextView paimailist_source;
        /**
         * A TextView used only for its background colour, as the suspicious-status bar.
         */
        private TextView color;

        public MyHolder(View itemView) {
            super(itemView);
            paimailist_source = (TextView) itemView.findViewById(R.id.paimailist_source);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_code = (TextView) itemView.findViewById(R.id.txt_code);
            txt_tel = (TextView) itemView.findViewById(R.id.txt_tel);
            txt_timee = (TextView) itemView.findViewById(R.id.txt_timee);
            color = (TextView) itemView.findViewById(R.id.txt_colour);
            image=(ImageView)itemView.findViewById(R.id.imag);
            txt_wup = (TextView) itemView.findViewById(R.id.txt_wup);
            txt_companyname = (TextView) itemView.findViewById(R.id.txt_companyname);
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
