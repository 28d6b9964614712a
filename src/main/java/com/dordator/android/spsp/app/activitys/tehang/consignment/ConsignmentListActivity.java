/*
 * Shows a paged list of consignment or delivery records for one enterprise and lets the user open,
 * add or phone about them. init picks the category from the "type1" extra, shows a one-time guide
 * dialog and wires the pull callbacks; onResume then asks the table to start loading. getData
 * posts page, size, category and enterpriseRefId, parses the reply as a JSON array and appends it
 * to the shared list that backs the table through the UITableViewDelegate callbacks. A request
 * counter drops replies from superseded requests. Each row's phone icon dials that row's number,
 * and the permission callback reuses the shared phone field when CALL_PHONE is granted.
 */
package com.dordator.android.spsp.app.activitys.tehang.consignment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.LogUtil;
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

@ContentView(R.layout.comm_refresh_list)
public class ConsignmentListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView recyListView;
    /**
     * Backing rows for the table; the same JSONArray instance is given to setDataSource, cleared
     * on refresh and appended to on each successful page.
     */
    private JSONArray list;
    /**
     * Page number sent as "page", starting at 1. It is reset to 1 on pull-to-refresh and advanced
     * only when a reply holds at least one item, so an empty page asks for the same index again
     * next time.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    private String type1;
    private int type = 0;
    private String[] typearry;
    private Bundle bundle;
    /**
     * Set when a request starts and cleared in the latest request's complete callback; onLoadMore
     * skips while it is true.
     */
    private boolean isLoding = false;
    /**
     * Bumped on every getData call. Each callback compares it with the value it captured, so a
     * refresh started while a load-more is still running makes the older reply be ignored.
     */
    private int requestSeq = 0;
    private String enterprisetypeName;
    private String enterpriseRefId;
    private String companyID;
    //1--寄卖 2--寄递
    private int isjimai;

    private ImageView img;
    private SharedPreferences sp;
    private WindowManager windowManager;

    @Override
    protected void init() {
        recyListView.setTextViewMessage("暂无寄卖品信息！");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type1 = bundle.getString("type1");
            if (!StringUtils.isEmpty(type1)) {
                if (!StringUtils.isEmpty(type1)) {
                    // type1 is split on "=", and the second part decides the category; for example
                    // "x=jimai" gives typearry[1] = "jimai" and isjimai = 1, and "x=jidi" gives 2.
                    typearry = type1.split("=");
                }
                if (typearry[1].equals("jidi")) {
                    isjimai = 2;
                } else if (typearry[1].equals("jimai")) {
                    isjimai = 1;
                }


            }
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
        }

        //添加指导图片

        addGuideImage();

        list = new JSONArray();
        recyListView.isLoadMoreEnabled(true);//开启加载更多
        // onLoadMore fetches the next page unless a request is running. onRefresh empties the
        // list, shows the empty list at once, resets the page and fetches with loadMore false.
        // isLoading and hasLoadedAllItems always return false, so the only throttle is isLoding.
        recyListView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isLoding) {
                    getData(true);
                }

            }

            @Override
            public void onRefresh() {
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
                recyListView.setDataSource(list);

    }

    /**
     * loadMore false means the reply replaces the current rows, and true means it is appended
     * after them; the page fetched is whatever pageIndex holds at the time of the call.
     */
    private void getData(final boolean loadMore) {

        isLoding = true;
        // seq is captured before the call so both callbacks can tell whether a newer request has
        // started since.
        final int seq = ++requestSeq;

        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("category", "" + isjimai);
        params.addBodyParameter("page", "" + pageIndex);
        params.addBodyParameter("size", "" + pageSize);
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);

        HttpUtil.postNoProcess(ConsignmentListActivity.this, UrlConfig.CONSIGNMENT_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // Stale reply: a newer getData has run, so this result must not touch the list or
                // the page counter.
                if (seq != requestSeq) {
                    return;
                }
                if (!loadMore) {
                    // On refresh the list is cleared again here, in case rows were added between
                    // onRefresh and this reply.
                    list.clear();
                }

                recyListView.setComplete();

                // The body is expected to be a bare JSON array of row objects. For example, page 1
                // returning 10 rows sets pageIndex to 2 and grows the list to 10 rows.
                JSONArray jArray = JSON.parseArray(result);
                if (jArray.size() > 0) {
                    pageIndex++;
                    list.addAll(jArray);

                }

                recyListView.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                // Only the latest request clears isLoding, so an ignored older reply cannot reopen
                // load-more while a newer one is running.
                if (seq != requestSeq) {
                    return;
                }
                recyListView.setComplete();
                isLoding = false;
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the add or detail screens.
        recyListView.initLoad();
    }

    //右上角菜单
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }

    //右上角的点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switch is on the item's group id, not its item id.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                Bundle bundle = new Bundle();
                // Passes the part after "=" of type1 (for example "jimai"), or type1 unchanged if
                // it was never split.
                bundle.putString("type", typearry != null ? typearry[1] : type1);
                bundle.putString("enterprisetypeName", enterprisetypeName);
                bundle.putString("enterpriseRefId", enterpriseRefId);
                startActivity(ConsignmentAddActivity.class, "编辑", bundle);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        //实现ViewHolder
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_consignment, null, false);
        return new MyHolder(view);
    }

    /**
     * Shared between row bindings and the permission callback. Each bind overwrites it with that
     * row's number, so the click handler sets it again from its own row before dialing.
     */
    private String phone;

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        //给ViewHolder中的控件赋值
        MyHolder holder = (MyHolder) baseViewHolder;

        // Rows are read by adapter position straight from list, so list must match what the table
        // was given.
        final JSONObject object = list.getJSONObject(position);
        holder.name.setText(object.getString("name"));
        holder.wupname.setText(object.getString("goodsName"));
        holder.sfz.setText(object.getString("idCard"));

        // createTime is formatted as "yyyy-MM-dd HH:mm:ss"; a value of 0 skips setting the time
        // text.
        if (object.getLong("createTime") != 0) {
            holder.time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", object.getLong("createTime")));
        }

        final String isSuspicious = object.getString("isSuspicious");
        // "1" shows red and "2" shows blue. Any other value clears the background.
        if ("1".equals(isSuspicious)) {
            holder.color.setBackgroundColor(0xfff20606);//红色
        } else if ("2".equals(isSuspicious)) {
            holder.color.setBackgroundColor(0xff0171c9);//蓝色
        } else {
            holder.color.setBackgroundColor(Color.TRANSPARENT);
        }

        phone = object.getString("phone");
        // The icon dials the tapped row's number; setting phone first means a later permission
        // grant calls this number, not the last one bound.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 使用当前条目的电话，权限回调中也会用到
                phone = object.getString("phone");
                PhoneUtils.calldial(phone, ConsignmentListActivity.this);
            }
        });

        // Tapping the row opens the detail screen with the row's "id".
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                startActivity(ConsignmentDetailActivity.class, "详情", bundle);
            }
        });
    }

    /**
     * Holds the row's views, looked up once per inflate. Its own onClick and onLongClick do
     * nothing, because clicks are handled by listeners set in onBindData.
     */
    class MyHolder extends BaseViewHolder {
        private TextView name, color, time, sfz, wupname;
        private ImageView image;

        public MyHolder(View itemView) {
            super(itemView);

            name = (TextView) itemView.findViewById(R.id.txt_name);
            wupname = (TextView) itemView.findViewById(R.id.wup_name);
            sfz = (TextView) itemView.findViewById(R.id.txt_ID);
            time = (TextView) itemView.findViewById(R.id.txt_timee);
            color = (TextView) itemView.findViewById(R.id.txt_colour);
            image = (ImageView) itemView.findViewById(R.id.imag);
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
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled; other codes fall through with just the super call.
        if (requestCode == 1) {
            //判断请求的权限是否正确
            if (permissions.length > 0 && grantResults.length > 0 && permissions[0].equals(Manifest.permission.CALL_PHONE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    // ACTION_CALL places the call directly with a "tel:" URI built from the number
                    // of the most recently tapped row.
                    Intent phoneIntent = new Intent(
                            Intent.ACTION_CALL, Uri.parse("tel:" + phone));

                    startActivity(phoneIntent);
                } catch (Exception e) {
                    // If starting the call throws, a toast asks for manual permission and the
                    // app's system settings page is opened for this package.
                    showCustomToast("请手动打开权限！");
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    intent.setData(uri);
                    startActivity(intent);

                }


            } else {
                LogUtil.e("拒绝");
            }


        }
    }

    //首次进入时显示引导图片
    public void addGuideImage() {
        // The flag lives in the private "guide_read" preferences under the key "consignment"; each
        // screen can keep its own key in this file.
        sp = getSharedPreferences("guide_read", BaseAppActivity.MODE_PRIVATE);
        if (sp != null) {
            boolean read = sp.getBoolean("consignment", false);

            if (!read) {
                // While the flag is unset, a full-screen dialog is shown that cannot be cancelled
                // with back; only tapping the guide image closes it.
                final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
                dialog.setContentView(R.layout.guide_dialog);

                dialog.show();
                dialog.setCancelable(false);
                ImageView iv = (ImageView) dialog.findViewById(R.id.guide);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("consignment", true);
                        // commit writes the flag synchronously before the dialog closes, so the
                        // guide is not shown again on the next visit.
                        editor.commit();
                        dialog.cancel();
                    }
                });
            }
        }
    }
}
