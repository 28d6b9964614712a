/*
 * Shows a paged, pull-to-refresh list of organizations fetched from UrlConfig.ORG_LIST, with the
 * request shaped by the integer type passed in the launch extras. init reads the extras, wires the
 * pull callback and binds the shared JSONArray to the table, and onResume calls initLoad on the
 * table each time the screen returns. getData posts one page and appends or replaces rows, and
 * requestSeq lets only the newest response touch the list. For type 0 the screen also offers an
 * add menu, a long-press delete popup and a one-time guide dialog; tapping any row opens
 * OrganizationDetailActivity.
 */
package com.dordator.android.spsp.app.activitys.tehang.OrgannizationManagement;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dordator.android.spsp.app.widget.EasyDialog;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.comm_refresh_list)
public class OrganizationListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.uiTableView)
    private UITableView recyListView;


    /**
     * Organization whose children are listed; when it is empty getData sends userid (type 0) or
     * enterpriseRefId (type 2) as parentId instead.
     */
    private String id;


    /**
     * 1-based page number sent as "page"; reset to 1 on refresh and after a delete, and advanced
     * only after a non-empty page arrives, so an empty page leaves it unchanged for the next
     * load-more.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Bumped by every getData call; each callback keeps its own value and returns early if a newer
     * request has started, e.g. a refresh (seq 3) issued while load-more seq 2 is pending makes
     * the seq 2 response be ignored.
     */
    private int requestSeq = 0;
    /**
     * One array serves as the table's data source and as the source for onBindData; it is changed
     * in place and passed to setDataSource again after each change.
     */
    private JSONArray list;
    /**
     * Values 0 and 2 select the request parameters in getData; only 0 enables the add menu,
     * long-press delete and guide dialog.
     */
    private int type;

    /**
     * Assigned inside getData per type; for any other type it keeps whatever it held before.
     */
    private String url;
    private String uporgname;
    private String enterpriseRefId;
    private String userid;
    private String owner;

    @Override
    protected void init() {
        recyListView.setTextViewMessage("暂无机构信息！");

        // With no extras, type stays 0 and the strings stay null, so the screen runs as the type 0
        // variant.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            id = bundle.getString("id");
            uporgname = bundle.getString("uporgname");
            enterpriseRefId = bundle.getString("enterpriseRefId");
            userid = bundle.getString("userid");
            owner = bundle.getString("owner");
        }
        //type为0时添加引导帮助
        if (type == 0) {
            addGuideImage();
        }

        //创建数据源
        list = new JSONArray();
        recyListView.isLoadMoreEnabled(true);

        //配置PullRecycler
        recyListView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Skipping load-more while a request is in flight avoids two overlapping page
                // requests for the same pageIndex.
                if (!isLoding) {
                    getData(true);
                }
            }
            @Override
            public void onRefresh() {
                // Clearing and rebinding before the request removes the old rows at once, and
                // pageIndex restarts at 1 so the first page is fetched again.
                list.clear();
                recyListView.setDataSource(list);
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
        recyListView.setDelegate(this);

        //为RecyclerView添加数据
        recyListView.setDataSource(list);


    }

    //type请求不同的接口
    private void getData(final boolean isLoadMore) {
        // Set before the post and cleared only in complete() of the newest request.
        isLoding = true;
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        if (type == 0) {
            url = UrlConfig.ORG_LIST;
            // Type 0 falls back to the user id as parent, so with no id the list shows the top
            // level under that user.
            if (StringUtils.isEmpty(id)) {
                params.addBodyParameter("parentId", userid);
            } else {
                params.addBodyParameter("parentId", id);
            }
            params.addBodyParameter("authEntId", enterpriseRefId);
            params.addBodyParameter("page", "" + pageIndex);
            params.addBodyParameter("limit", "" + pageSize);
        }

        if (type == 2) {
            url = UrlConfig.ORG_LIST;
            if (StringUtils.isEmpty(id)) {
                params.addBodyParameter("parentId", enterpriseRefId);
            } else {
                params.addBodyParameter("parentId", id);
            }

            params.addBodyParameter("authEntId", enterpriseRefId);
            params.addBodyParameter("page", "" + pageIndex);
            params.addBodyParameter("limit", "" + pageSize);
        }
        // The request uses postNoProcess, while delete uses post.
        HttpUtil.postNoProcess(this, url, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                if (seq != requestSeq) {
                    return;
                }
                // A refresh replaces rows and a load-more appends: page 1 returning 10 rows sets
                // pageIndex to 2, and a load-more then appends the next 10 and sets it to 3.
                if (!isLoadMore)
                    list.clear();
                recyListView.setComplete();
                //解析请求结果
                JSONArray jArray = JSON.parseArray(response);
                if (jArray.size() > 0) {
                    pageIndex++;
                    list.addAll(jArray);
                }
                recyListView.setDataSource(list);
            }

            @Override
            public void complete(String response) {
                if (seq != requestSeq) {
                    return;
                }
                // complete() also ends the table's loading state and clears isLoding, but a
                // response from an outdated seq changes neither.
                recyListView.setComplete();
                isLoding = false;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        recyListView.initLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only type 0 gets the add menu; other types show no extra actions.
        if (type == 0) {
            mToolbarManager.createMenu(R.menu.menu_add);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Matches on the group id rather than the item id, then forwards the current parent and
        // context, including type, to OrganizationAddActivity.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                Bundle b = new Bundle();
                b.putString("id", id);
                b.putString("uporgname", uporgname);
                b.putString("enterpriseRefId", enterpriseRefId);
                b.putString("userid", userid);
                b.putString("owner", owner);
                b.putInt("type", type);
                startActivity(OrganizationAddActivity.class, "添加", b);
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {

        // Inflated without a parent, so the row's root layout parameters from the XML are not
        // applied against the list.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_organizationlistitem, null, false);
        return new MyHolder(view);
    }


    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        final MyHolder holder = (MyHolder) hoderView;
        // Rows come straight from the shared list by adapter position.
        final JSONObject object = this.list.getJSONObject(position);

        if (object != null) {
            holder.orgname.setText(Helper.value(object.getString("name")));
            holder.personname.setText(Helper.value(object.getString("realName")));
            // getLongValue yields 0 when createTime is absent, and 0 leaves the time text unset.
            long addtime = object.getLongValue("createTime");
            if (addtime != 0)
                holder.orgtime.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", addtime));

        }
        //数据绑定完后,实现点击事件 setOnClickListener...

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Bundle bundle = new Bundle();
                // The detail screen receives the row's id and name plus this screen's type and
                // account fields; uporgname is not passed on.
                bundle.putString("id", object.getString("id"));
                bundle.putString("orgname", object.getString("name"));

                bundle.putInt("type", type);
                bundle.putString("enterpriseRefId", enterpriseRefId);
                bundle.putString("userid", userid);
                bundle.putString("owner", owner);
                startActivity(OrganizationDetailActivity.class, "详情", bundle);
            }
        });

        //长按删除
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only type 0 shows the delete popup; other types return false so the long press
                // is not consumed.
                if (type == 0) {
                    final EasyDialog dlog = new EasyDialog(OrganizationListActivity.this);
                    // The popup is anchored above the row's ll_item view.
                    dlog.setLayoutResourceId(R.layout.layout_tip_text)//布局
                            .setBackgroundColor(0xFF555555)//灰色背景
                            .setLocationByAttachedView(holder.ll_item)//设置dialog的位置
                            .setGravity(EasyDialog.GRAVITY_TOP)
                            .setAnimationAlphaShow(600, 0.0f, 1.0f)//设置动画
                            .setAnimationAlphaDismiss(600, 1.0f, 0.0f)//设置动画
                            .setTouchOutsideDismiss(true)//外部点击时消失
                            .setMatchParent(false)//设置尺寸是否匹配parent的间隔
                            .setMarginLeftAndRight(24, 24)
                            .setOutsideColor(0)//设置外部透明
                            .show();
                    // Tapping the popup's text closes it and deletes the row by its id.
                    dlog.getContentView().findViewById(R.id.tv).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dlog.dismiss();
                                    delete(object.getString("id"));
                                }
                            });
                }

                // The long press is consumed only when the delete popup is shown.
                return type == 0;
            }
        });

    }


    /**
     * Caches the row's views; ll_item is the anchor for the long-press popup.
     */
    class MyHolder extends BaseViewHolder {

        private TextView orgname;
        private TextView personname;
        private TextView orgtime;
        private LinearLayout ll_item;

        public MyHolder(View itemView) {
            super(itemView);

            orgname = (TextView) itemView.findViewById(R.id.orgname);
            personname = (TextView) itemView.findViewById(R.id.personname);
            orgtime = (TextView) itemView.findViewById(R.id.orgtime);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);


        }

        /**
         * Default implementation of {@link View.OnClickListener#onClick(View)}.
         * Override to set your own click customListener
         *
         * @param view
         */
        @Override
        public void onClick(View view) {

        }

        /**
         * Default implementation of {@link View.OnLongClickListener#onLongClick(View)}
         * Override to set you own long click customListener.
         *
         * @param view
         * @return
         */
        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    //删除
    private void delete(String id) {
        // Posts the id with authEntId to UrlConfig.ORG_DELETE; on success it shows a message,
        // resets to page 1, clears the rows and reloads.
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        para.addBodyParameter("authEntId", enterpriseRefId);
        HttpUtil.post(this, UrlConfig.ORG_DELETE, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                showSuccess("删除成功！");
                pageIndex = 1;
                list.clear();
                recyListView.setDataSource(list);
                getData(false);
            }

            @Override
            public void complete(String response) {

            }
        });

    }

    //引导帮助
    private SharedPreferences sp;

    /**
     * Shows the full-screen guide only while the "org" flag in the "guide_read" preferences is
     * false; the dialog cannot be cancelled, so only tapping the image closes it, and that tap
     * stores the flag with a synchronous commit so the guide is not shown again.
     */
    public void addGuideImage() {
        sp = getSharedPreferences("guide_read", MODE_PRIVATE);
        if (sp != null) {
            if (!sp.getBoolean("org", false)) {
                final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
                dialog.setContentView(R.layout.guide_dialog);
                dialog.show();
                dialog.setCancelable(false);
                final ImageView iv = (ImageView) dialog.findViewById(R.id.guide);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("org", true);
                        editor.commit();
                        dialog.cancel();
                    }
                });
            }
        }
    }
}
