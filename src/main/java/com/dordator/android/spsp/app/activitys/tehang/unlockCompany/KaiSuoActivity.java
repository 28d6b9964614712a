/*
 * Shows a paged list of records for one enterprise, fetched by HTTP POST and bound into a
 * pull-to-refresh table through the delegate methods. Refreshing replaces the shared list with
 * page 1. Loading more appends the next page. A per-request sequence number throws away the
 * responses of superseded requests. Tapping a row opens one of two detail screens depending on its
 * state. The phone icon dials the owner's number. A full-screen guide dialog appears once, until
 * the user taps it.
 */
package com.dordator.android.spsp.app.activitys.tehang.unlockCompany;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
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
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.comm_refresh_list)
public class KaiSuoActivity extends BaseAppActivity implements UITableViewDelegate {
    /**
     * page_index is the page the next load-more asks for; for example, a refresh returning 10 rows
     * sets it to 2, so the following load-more requests page 2.
     */
    private int page_index = 1, page_size = 10;
    @ViewInject(R.id.uiTableView)
    UITableView uiTableView;
    private String enterpriseRefId;
    private String enterprisetypeName;

    /**
     * The same array serves as the table's data source and the target of every response, so rows
     * are cleared or appended in place.
     */
    private JSONArray list;

    /**
     * Set when a request starts and cleared when the latest request completes; only load-more
     * checks it, while refresh always sends.
     */
    private boolean isLoding = false;

    /**
     * Each getData call increments this counter and captures the new value; a callback whose
     * captured value differs is ignored, e.g. a load-more with seq 2 still in flight when a
     * refresh with seq 3 starts has its response dropped.
     */
    private int requestSeq = 0;

    @Override
    protected void init() {

        uiTableView.setTextViewMessage("暂无开锁信息！");
        // Without extras both fields stay null, and the null enterprise id is still sent with each
        // request.
        Bundle mbundle = this.getIntent().getExtras();//接受传递过来的数据
        if (mbundle != null) {
            this.enterpriseRefId = mbundle.getString("enterpriseRefId");
            this.enterprisetypeName = mbundle.getString("enterprisetypeName");

        }


        addGuideImage();
        list = new JSONArray();
        uiTableView.isLoadMoreEnabled(true);
        uiTableView.setDataSource(list);
        uiTableView.setDelegate(this);
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Skips a load-more while another request is pending, so the same page is not
                // fetched twice.
                if (!isLoding)
                    getData(true);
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
        // Runs on every resume, not only after creation, so the list load starts again whenever
        // this screen returns to the front.
        uiTableView.initLoad();
    }

    private void getData(final boolean isLoadMore) {
        isLoding = true;
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        // A refresh always asks for page 1, whatever page_index currently holds.
        para.addBodyParameter("page", "" + (isLoadMore ? page_index : 1));
        para.addBodyParameter("size", "" + page_size);
        para.addBodyParameter("enterpriseRefId", enterpriseRefId);
        HttpUtil.post(this, UrlConfig.UNLOCK_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String x) {
                if (seq != requestSeq) return;
                // The old rows are cleared only once the new response arrives, so they stay
                // visible while the refresh is in flight.
                if (!isLoadMore) {
                    list.clear();
                    page_index = 1;
                }
                JSONArray result = JSON.parseArray(x);
                // An empty page leaves page_index unchanged, so the next load-more asks for the
                // same page again.
                if (result.size() > 0) {
                    page_index++;
                    list.addAll(result);
                }
                uiTableView.setDataSource(list);
            }

            @Override
            public void complete(String s) {
                // Guarded as well, so a stale request finishing late cannot clear the loading flag
                // of the current one.
                if (seq != requestSeq) return;
                isLoding = false;
                uiTableView.setComplete();
            }
        });
    }

    //添加菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches on the item's group id rather than its item id.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                Bundle mbundle = new Bundle();
                // Passes the current enterprise id on to the add screen.
                mbundle.putString("enterpriseRefId", enterpriseRefId);
                startActivity(KaiSuoAddActivity.class, "编辑", mbundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    SharedPreferences sp;



    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_view_kaisuo_item, null, false);
        return new KaiSuoActivity.MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        // Adapter positions map directly onto indexes of the shared list.
        final JSONObject temp = (JSONObject) list.get(position);
        KaiSuoActivity.MyViewHolder myView = (KaiSuoActivity.MyViewHolder) baseViewHolder;

        myView.txt_wuzhuname.setText("屋主姓名：" + temp.getString("houseOwnerName"));

        final int state = temp.getIntValue("state");
        // Only state 1 is shown as pending; every other value is shown as opened. The row click
        // opens a screen only for states 1 and 2.
        if (state == 1)//未开锁
        {
            myView.txt_state.setText("待开锁");
            myView.txt_state.setTextColor(getResources().getColor(R.color.camera_progress_delete));

        } else {
            myView.txt_state.setText("已开锁");
            myView.txt_state.setTextColor(getResources().getColor(R.color.camera_progress_three));
        }
        long time = temp.getLongValue("createTime");
        // When createTime is missing or 0, the time view keeps whatever text it already had.
        if (time > 0) {
            myView.txt_time2.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", time));
        }


        myView.ImagPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the row position so that the permission callback can look up this row's
                // phone number later.
                KaiSuoActivity.this.index = position;
                PhoneUtils.calldial(temp.getString("houseOwnerTel"), KaiSuoActivity.this);

            }
        });

        myView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mbundle = new Bundle();
                mbundle.putString("id", temp.getString("id"));
                mbundle.putString("enterpriseRefId", enterpriseRefId);
                if (state == 2) {
                    startActivity(KaiSuoDetailActivity.class, "详情", mbundle);

                } else if (state == 1) {
                    startActivity(DetailNoKaiSuoActivity.class, "详情", mbundle);

                }
            }
        });

    }

    /**
     * Caches the row's views; the click handlers are attached in onBindData, and these overrides
     * do nothing.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView txt_wuzhuname, txt_state, txt_time2;
        private ImageView ImagPhone;

        public MyViewHolder(View itemView) {
            super(itemView);
            txt_wuzhuname = (TextView) itemView.findViewById(R.id.txt_wuzhuname);

            ImagPhone = (ImageView) itemView.findViewById(R.id.ImagPhone);
            txt_state = (TextView) itemView.findViewById(R.id.txt_state);
            txt_time2 = (TextView) itemView.findViewById(R.id.txt_time2);

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Shows a non-cancelable full-screen dialog while the isunlock flag in the guide_read
     * preferences is false. Tapping the image sets the flag with a synchronous commit and closes
     * the dialog, so it never appears again.
     */
    public void addGuideImage() {
        sp = getSharedPreferences("guide_read", Context.MODE_PRIVATE);
        if (sp != null && !sp.getBoolean("isunlock", false)) {
            //  利用dialog浮层和ImageView 实现

            Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);//拿到Dialog
            dialog.setContentView(R.layout.guide_dialog);
            dialog.show();
            dialog.setCancelable(false);//使dialog不可取消
            final Dialog dialog2 = dialog;


            ImageView iv = (ImageView) dialog.findViewById(R.id.guide);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean("isunlock", true);
                    editor.commit();
                    dialog2.cancel();
                }
            });


        }
    }

    private int index;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // For request code 1, once permission is granted, dials the number of the row
                    // stored in index by the last phone-icon tap.
                    PhoneUtils.call(((JSONObject) list.get(index)).getString("houseOwnerTel"), this);
                }
                break;
            default:
                break;
        }
    }

}
