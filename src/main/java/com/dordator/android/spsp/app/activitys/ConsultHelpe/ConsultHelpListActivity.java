/*
 * Shows a paged list of the user's consultation requests, fetched by POST, and lets the user open,
 * delete or add one. init makes one shared JSONArray the table's data source and wires
 * pull-to-refresh and load-more to getData. onResume starts a load each time the screen returns.
 * getData tags each request with a sequence number so only the newest response changes the list.
 * onBindData turns each record's recType and state codes into labels. deleteMycard resets paging
 * and reloads after a successful delete.
 */
package com.dordator.android.spsp.app.activitys.ConsultHelpe;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

import java.net.URLDecoder;

/**
 * 咨询求助 列表
 */
@ContentView(R.layout.activity_consult_help_list)
public class ConsultHelpListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.ConsultrecyclerView)
    private UITableView tableView;

    /**
     * The one array that is both the table's data source and what onBindData reads by position.
     * Refreshes clear and refill it in place rather than replacing it, so the table and this field
     * stay on the same object.
     */
    private JSONArray list;
    /**
     * Holds only the state of whichever row was bound last; every bind overwrites it.
     */
    private int state;
    private int pageSize = 10;//默认每页显示10条

    /**
     * After a refresh that returns rows this is 2, so the first load-more asks for page 2. Each
     * later non-empty page raises it by one.
     */
    private int pageIndex = 1;//当前页数，每加载一页就加1

    /**
     * Set when a request starts and cleared only in complete of the newest request. onLoadMore
     * checks it so two page requests do not overlap.
     */
    private boolean isLoading = false;

    /**
     * Raised by every getData call. Callbacks compare their captured copy against it to tell
     * whether a newer request has started since.
     */
    private int requestSeq = 0;

    @Override
    protected void init() {
        list = new JSONArray();
        tableView.setDataSource(list);
        tableView.isLoadMoreEnabled(true);
        tableView.setDelegate(this);
        // A pull-up load-more appends the next page, and only when no request is running. A
        // pull-down refresh always runs and replaces the list.
        tableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    getData(true);
                }

            }

            @Override
            public void onRefresh() {
                getData(false);
            }

            // The widget is always told that no load is running and that more items remain, so
            // load-more stays available and the isLoading field is the only gate.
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
        // Runs on every resume, including the first one after init, so the list is fetched again
        // after coming back from the add or detail screens.
        tableView.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_consulthelp, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        // The row is taken from the shared list at the adapter position, so the list must not
        // change between the table's count and this bind.
        final JSONObject object = (JSONObject) list.get(position);
        final MyViewHolder holder = (MyViewHolder) baseViewHolder;

        // Codes "1" to "12" map to category labels. Any other non-null code leaves whatever text
        // the view already had, which on a recycled row is the previous row's label.
        if (Helper.value(object.getString("recType")).equals("1")) {
            holder.consult_show.setText("治安");
        } else if (object.getString("recType").equals("2")) {
            holder.consult_show.setText("户政");
        } else if (object.getString("recType").equals("3")) {
            holder.consult_show.setText("交通");
        } else if (object.getString("recType").equals("4")) {
            holder.consult_show.setText("出入境");
        } else if (object.getString("recType").equals("5")) {
            holder.consult_show.setText("网安");
        } else if (object.getString("recType").equals("6")) {
            holder.consult_show.setText("刑侦");
        } else if (object.getString("recType").equals("7")) {
            holder.consult_show.setText("经侦");
        } else if (object.getString("recType").equals("8")) {
            holder.consult_show.setText("安防");
        } else if (object.getString("recType").equals("9")) {
            holder.consult_show.setText("禁毒");
        } else if (object.getString("recType").equals("10")) {
            holder.consult_show.setText("法制");
        } else if (object.getString("recType").equals("11")) {
            holder.consult_show.setText("消防");
        } else if (object.getString("recType").equals("12")) {
            holder.consult_show.setText("其他");
        }

        //0或1是未处理
        state = object.getIntValue("state");
        // States 0 and 1 both show the unprocessed badge. A value outside 0 to 3 leaves the badge
        // text and background unchanged.
        switch (state) {
            case 0:
            case 1:
                holder.handle_state1.setText("未处理");
                holder.handle_state1.setBackgroundResource(R.drawable.auth_blue);
                break;
            case 2:
                holder.handle_state1.setText("已处理");
                holder.handle_state1.setBackgroundResource(R.drawable.auth_yellow);
                break;
            case 3:
                holder.handle_state1.setText("已评价");
                holder.handle_state1.setBackgroundResource(R.drawable.auth_grey);
                break;

            default:
                break;
        }

        String title = Helper.value(object.getString("title"), "未知");
        holder.titleConsult.setText(title);
        String content = Helper.value(object.getString("content"), "未知");
        // Content is stored URL-encoded and decoded for display, e.g. "a+b%2Fc" becomes "a b/c".
        // The one-argument decode uses the platform default charset, and the "未知" fallback passes
        // through unchanged.
        holder.Consultcontent.setText(URLDecoder.decode(content));
        // Captions and sizes are set on every bind, so recycled rows always get the same fixed
        // captions.
        holder.consult_category.setText("问题类型:");
        holder.consult_category.setTextSize(18);
        holder.consult_description.setText("详细内容:");
        holder.consult_description.setTextSize(16);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // If the record has no id, the detail screen receives the placeholder text
                // instead.
                bundle.putString("id", Helper.value(object.getString("id"), "未获取到用户id"));
                startActivity(ConsultHelpDetailActivity.class, "咨询详情", bundle);
            }
        });
        // 长按删除（deleteMycard 原本无人调用）
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The delete request is sent only when the positive button is pressed; cancel just
                // closes the dialog.
                new android.app.AlertDialog.Builder(ConsultHelpListActivity.this).setMessage("确定删除该咨询？")
                        .setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(android.content.DialogInterface dialog, int which) {
                                deleteMycard(object.getString("id"));
                            }
                        }).setNegativeButton("取消", null).show();
                return true;
            }
        });

    }

    /**
     * Requests page pageIndex with pageSize rows. For example, page 3 with size 10 asks for rows
     * 21 to 30. isLoadMore true appends the rows; false asks for page 1 and replaces the list.
     */
    private void getData(final boolean isLoadMore) {
        // The busy flag and the sequence number are both set before the POST, so a fast callback
        // already sees this request as the newest.
        isLoading = true;
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        // A refresh always asks for page 1 whatever pageIndex holds. For example, with pageIndex
        // at 4 a refresh still sends page=1.
        params.addBodyParameter("page", (isLoadMore ? pageIndex : 1) + "");//当前页
        params.addBodyParameter("size", pageSize + "");//每页显示多少条数据
        HttpUtil.post(this, UrlConfig.CONSULT_HELP_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String body) {
                // A response whose sequence is older is dropped. If load-more (seq 1) is still
                // pending when a refresh (seq 2) starts, seq 1's rows are not appended to the
                // freshly cleared list.
                if (seq != requestSeq) {
                    return;
                }
                // A refresh clears the rows and sets pageIndex to 1 only when its reply arrives,
                // so the old rows stay on screen until then.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }

                JSONArray jArray = JSON.parseArray(body);
                // An empty page leaves pageIndex unchanged, so the next load-more asks for the
                // same page again.
                if (jArray.size() > 0) {
                    pageIndex++;
                    list.addAll(jArray);
                }
                tableView.setDataSource(list);

            }

            @Override
            public void complete(String body) {
                if (seq != requestSeq) {
                    return;
                }
                // Only the newest request clears the busy flag and ends the pull indicator; a
                // stale one returns without touching either.
                isLoading = false;
                tableView.setComplete();
            }
        });

    }

    /**
     * Looks up the row's views once so onBindData can fill them without searching the layout
     * again.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView consult_show;
        private TextView titleConsult;
        private TextView Consultcontent;
        private TextView handle_state1;
        private LinearLayout layoutjubao;
        private TextView consult_category;
        private TextView consult_description;


        public MyViewHolder(View itemView) {
            super(itemView);

            consult_show = (TextView) itemView.findViewById(R.id.consult_show);
            titleConsult = (TextView) itemView.findViewById(R.id.titleConsult);
            handle_state1 = (TextView) itemView.findViewById(R.id.handle_state1);
            Consultcontent = (TextView) itemView.findViewById(R.id.Consultcontent);
            consult_category = (TextView) itemView.findViewById(R.id.consult_category);
            consult_description = (TextView) itemView.findViewById(R.id.consult_description);

            layoutjubao = (LinearLayout) itemView.findViewById(R.id.layoutjubao);
        }

        /**
         * Empty, because row taps and long presses are handled by the listeners set in onBindData.
         */
        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Posts the id to the delete endpoint. This request does not take part in the requestSeq
     * check.
     */
    private void deleteMycard(String id) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.CONSULT_HELP_DELETE, params, new HttpUtil.Ok() {

            @Override
            public void success(String body) {
                showCustomToast("删除成功");
                // Paging is reset and the rows cleared before the table reloads, so the reload
                // starts again from page 1.
                pageIndex = 1;
                list.clear();
                tableView.initLoad();
            }

            @Override
            public void complete(String body) {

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
        // Matches on the item's group id, so any item in the add group opens the new-consultation
        // screen.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                startActivity(ConsultHelpAddActivity.class, "咨询求助");
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
