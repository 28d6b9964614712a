/*
 * Shows a paged list of buyer records for one enterprise, fetched from the server with
 * HttpUtil.post, and from each row opens a detail screen or dials the buyer. init reads the
 * enterprise id from the launching intent, shows a one-time guide dialog and wires the table's
 * data source, delegate and pull callback. Refresh and load-more both go through getData. getData
 * sends a page number and size, merges the JSON array reply into the single list that onBindData
 * indexes, and keeps pageIndex, the isLoding flag and a request counter that its callbacks share.
 * The toolbar add action opens an edit screen for the same enterprise.
 */
package com.dordator.android.spsp.app.activitys.tehang.gasstation;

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

@ContentView(R.layout.activity_gasstation_list)
public class GasstationListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.GasstationTableview)
    private UITableView GasstationTableview;

    /**
     * Next page to request on load-more; a refresh always asks for page 1 and then resets this so
     * the following load-more asks for page 2.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set when a request starts and cleared in the newest request's complete callback; load-more
     * is skipped while it is true, but refresh is not.
     */
    private boolean isLoding = false;
    /** Bumped per request; only the reply to the latest request is applied. */
    private int requestSeq = 0;
    /**
     * Single array shared by the table and onBindData; getData changes it in place, so row
     * positions index straight into it.
     */
    private JSONArray list;
    private SharedPreferences sp;
    private String enterpriseRefId;
    private String enterprisetypeName;
    @Override
    protected void init() {
        // Extras may be absent, in which case enterpriseRefId stays null and getData passes null
        // as the enterpriseRefId parameter.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
        }
        addGuideImage();
        list = new JSONArray();
        // The empty array is handed over now and the same instance is filled later, so the table
        // has a source before any reply arrives.
        GasstationTableview.setDataSource(list);
        GasstationTableview.isLoadMoreEnabled(true);
        GasstationTableview.setDelegate(this);
        GasstationTableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Load-more is dropped while a request is in flight, so scrolling cannot fire
                // overlapping page requests; onRefresh has no such check and instead supersedes
                // the pending request through requestSeq.
                if (!isLoding) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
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

        // Placed in onResume, so it runs each time the screen returns to the foreground, after
        // init has wired the pull callback.
        GasstationTableview.initLoad();

    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_jyxxcx, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder viewHolder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) viewHolder;
        final JSONObject object = (JSONObject) list.get(position);
        // Missing fields fall back to the 未知 placeholder text, and the phone number passed to the
        // dial icon uses the same fallback.
        myViewHolder.txt_name.setText(Helper.value(object.getString("buyerName"),"未知"));
        myViewHolder.txt_ID.setText(Helper.value(object.getString("buyerId"),"未知"));
        long time = object.getLongValue("createTime");
        final String phone = Helper.value(object.getString("buyerTel"),"未知");
        myViewHolder.txt_timee.setText(TimerHelper.getFromatDate("yyyy-MM-dd  HH:mm:ss",time));
        myViewHolder.imag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhoneUtils.calldial(phone,GasstationListActivity.this);
            }
        });
        // "1" paints the marker red and "2" blue. Any other value, including the "未知" fallback,
        // clears the color.
        String Suspicious = Helper.value(object.getString("isSuspicious"),"未知");
        if ("1".equals(Suspicious)){
            myViewHolder.txt_colour.setBackgroundColor(0xFFF20606);
        }else if ("2".equals(Suspicious)){
            myViewHolder.txt_colour.setBackgroundColor(0xFF0171C9);
        }else{
            myViewHolder.txt_colour.setBackgroundColor(Color.TRANSPARENT);
        }

        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Only the record id is passed on, under the key id.
                bundle.putString("id", object.getString("id"));
                startActivity(GasstationDetailActivity.class, "详情",bundle );

            }
        });
    }

    private void getData(final boolean loadMore) {

        isLoding = true;
        // Each call claims a new sequence number, and both callbacks compare it with requestSeq.
        // For example, if a load-more (seq 4) is overtaken by a refresh (seq 5), the reply to 4 is
        // ignored and cannot append rows to the refreshed list.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("page", "" + (loadMore ? pageIndex : 1));
        params.addBodyParameter("size", "" + pageSize);
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        HttpUtil.post(this, UrlConfig.GASSTATION_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String json) {
                if (seq != requestSeq)
                    return;
                // A refresh replaces the list rather than appending to it, and resets paging
                // before the reply's rows are counted.
                if (!loadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                // The reply body must be a top-level JSON array of row objects.
                JSONArray jArray = JSON.parseArray(json);
                // Trace: a refresh sends page 1, clears the list, resets pageIndex to 1 and, if
                // rows came back, raises it to 2; the next load-more sends page 2 and raises it to
                // 3. An empty page leaves pageIndex unchanged, so the same page is asked for
                // again.
                if (jArray.size() > 0) {
                    pageIndex++;
                    list.addAll(jArray);
                }

                // The same list is passed again so the table picks up the changed contents.
                GasstationTableview.setDataSource(list);
            }

            @Override
            public void complete(String response) {
                // A superseded request leaves isLoding untouched; the flag is cleared only when
                // the newest request completes.
                if (seq != requestSeq)
                    return;
                GasstationTableview.setComplete();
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
        // Dispatch is on the group id, so any item in tb_group_add opens the edit screen.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:

                Bundle bundle = new Bundle();
                bundle.putString("enterpriseRefId", enterpriseRefId);
                startActivity(GasstationAddActivity.class, "编辑", bundle);

                break;

            default:
                break;
        }
        // Super is called for every item, including the handled add action.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Caches the row views of list_item_jyxxcx; its own click handlers do nothing, since
     * onBindData attaches per-row listeners to itemView and the phone icon.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView txt_name;
        private TextView txt_ID;
        private TextView txt_timee;
        private TextView txt_colour;
        private ImageView imag;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            txt_ID = (TextView) itemView.findViewById(R.id.txt_ID);
            txt_timee = (TextView) itemView.findViewById(R.id.txt_timee);
            txt_colour = (TextView) itemView.findViewById(R.id.txt_colour);
            imag = (ImageView) itemView.findViewById(R.id.imag);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {

            return false;
        }
    }
    /**
     * Shows a full-screen guide only while the gasstation flag in the private guide_read
     * preferences is false; tapping the guide image sets the flag and closes the dialog, so it
     * does not appear again.
     */
    public void addGuideImage() {
        sp = this.getSharedPreferences("guide_read", 0);
        if (sp != null && !sp.getBoolean("gasstation", false)){
            final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
            dialog.setContentView(R.layout.guide_dialog);
            dialog.show();
            dialog.setCancelable(false); //表示该对话框无法被取消
            ImageView iv = (ImageView) dialog.findViewById(R.id.guide);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SharedPreferences.Editor editor = sp.edit();      //复写文件
                    editor.putBoolean("gasstation", true);
                    // commit writes synchronously, so the flag is stored before the dialog closes.
                    editor.commit();
                    dialog.cancel();
                }
            });
        }

    }


}
