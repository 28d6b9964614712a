/*
 * Shows a paged, pull-to-refresh list of seal-engraving application records fetched from the
 * server, and opens an edit or a detail screen for a tapped row depending on its state. init wires
 * the pull callbacks and gives the table view the shared JSONArray. onResume calls initLoad, and
 * the pull callbacks call getData, which posts a page and size and merges the reply into that same
 * array. A request counter lets only the newest request update the list and clear the loading
 * flag. Rows come from getItemViewHolder and are filled by onBindData from the array entry at each
 * position.
 */
package com.dordator.android.spsp.app.activitys.KezhangApply;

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
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.comm_refresh_list)
public class KezhangApplyListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.uiTableView)
    private UITableView recyListView;
    /**
     * The single data source shared with the table view; it is cleared and refilled in place, so
     * setDataSource always receives the same object.
     */
    private JSONArray list;

    /**
     * pageIndex is the next page a load-more asks for; it starts at 1 and advances only when a
     * page returns items.
     */
    private int pageIndex = 1, pageSize = 10;
    private Bundle bundle;
    /**
     * Checked only by onLoadMore, so overlapping load-more calls are skipped while a refresh
     * always goes through.
     */
    private boolean isLoading = false;
    /**
     * Each getData call takes the next number, and its callbacks act only if no newer call has
     * started since.
     */
    private int requestSeq = 0;
    private String companyID;

    @Override
    protected void init() {
        recyListView.setTextViewMessage("暂无印章刻字信息！");
        list = new JSONArray();
        bundle = this.getIntent().getExtras();
        recyListView.isLoadMoreEnabled(true);
        recyListView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // A refresh restarts from page 1; the list itself is emptied and pageIndex reset
                // in the success callback, not here.
                getData(false);
            }

            @Override
            public boolean isLoading() {
                // The view is told no load is ever running, so the isLoading field is the only
                // guard against repeated load-more calls.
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

    private void getData(final boolean isLoadMore) {
        isLoading = true;
        // Example: a refresh (seq 3) starts while load-more seq 2 is in flight; seq 2's success
        // and complete both return early, so its page is never appended to the refreshed list, and
        // isLoading stays true until seq 3 completes.
        final int seq = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        // A refresh always asks for page 1, and a load-more asks for the current pageIndex.
        params.addBodyParameter("page", "" + (isLoadMore ? pageIndex : 1));
        params.addBodyParameter("size", "" + pageSize);

        HttpUtil.postNoProcess(this, UrlConfig.COMPANYAPPLY_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // Clearing here rather than before the request keeps the old rows on screen until
                // the new page arrives.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray array = JSON.parseArray(result);
                // Example: after a refresh resets pageIndex to 1, page 1 returns 10 items, so
                // pageIndex becomes 2 and the next load-more asks for page 2; an empty page leaves
                // pageIndex unchanged, so that page is asked for again.
                if (array.size() > 0) {
                    pageIndex++;
                    list.addAll(array);
                }
                recyListView.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // Clears the flag and stops the pull indicator, but only for the newest request.
                isLoading = false;
                recyListView.setComplete();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back to the front, for example after returning from
        // the add, modify or detail screens.
        recyListView.initLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Matches on the item's group id, not its item id.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                startActivity(KezhangApply_CopyrightActivity.class, "印章刻字权限");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_jyxxcx, null, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder davidViewHolder, final int position) {
        MyHolder holder = (MyHolder) davidViewHolder;
        // The position indexes straight into list, so the display order is the order pages were
        // appended.
        final JSONObject object = list.getJSONObject(position);

        holder.name.setText("姓名：" + object.getString("handingName"));
        holder.sfz.setText("身份证：" + object.getString("handingId"));
        holder.time.setText("时间：" + TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", object.getLong("createTime")));

        String state = object.getString("state");
        // States 1 to 4 each set a label and a matching color; for any other value neither view is
        // touched, so it keeps its previous text and color.
        if ("1".equals(state)) {
            //1代表待审核
            holder.state.setText("待审核");
            holder.state.setTextColor(Color.BLUE);
            holder.color.setBackgroundColor(Color.BLUE);
        } else if ("2".equals(state)) {
            //2代表同意
            holder.state.setText("同意");
            holder.state.setTextColor(Color.GREEN);
            holder.color.setBackgroundColor(Color.GREEN);
        } else if ("3".equals(state)) {
            //3代表不同意
            holder.state.setText("不同意");
            holder.state.setTextColor(0xfff20606);
            holder.color.setBackgroundColor(0xfff20606);
        } else if ("4".equals(state)) {
            //4代表已完成
            holder.state.setText("已完成");
            holder.state.setTextColor(Color.CYAN);
            holder.color.setBackgroundColor(Color.CYAN);
        }

        // The phone number is captured per row, so tapping the image dials that row's handler.
        final String phone = object.getString("handingTel");
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.calldial(phone, KezhangApplyListActivity.this);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the record id is passed on; the state decides which screen receives it.
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                //待审核状态
                if (object.getString("state").equals("1")) {
                    startActivity(KezhangApplyModifyActivity.class, "个人印章刻字详情", bundle);
                } else {
                    //已审核状态
                    startActivity(KezhangApply_DetailActivity.class, "个人印章刻字详情", bundle);
                }
            }
        });
    }
    /**
     * Looks up the row's six views once when the row is inflated; its own click hooks do nothing
     * because the click listeners are set in onBindData.
     */
    class MyHolder extends BaseViewHolder{
        private TextView name, sfz, time, state,color;
        private ImageView image;

        public MyHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.txt_name);
            sfz = (TextView) itemView.findViewById(R.id.txt_ID);
            time = (TextView) itemView.findViewById(R.id.txt_timee);
            state = (TextView) itemView.findViewById(R.id.state);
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
}
