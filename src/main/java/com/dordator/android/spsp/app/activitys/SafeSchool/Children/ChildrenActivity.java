/*
 * Builds a two-part screen. init embeds ChildrenMessageListFragment in the top container with the
 * incoming type and position 0, then sets up the activity list below it. That list is not paged:
 * each refresh posts once to the child action endpoint and replaces the whole array. isLoading is
 * set in getActions and cleared in complete, and it tells the table a request is in flight. Rows
 * open ChildActionDetailActivity with the row id and the same type. The toolbar add item opens
 * ChildrenMessageAddActivity.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.Children;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 留守儿童：上半为儿童信息（ChildrenMessageListFragment，带上打开时的 type），下半为关爱活动
 * （UrlConfig.SCHOOL_CHILD_ACTION_LIST，点一行打开 ChildActionDetailActivity）；工具栏“添加”打开
 * ChildrenMessageAddActivity。
 */
@ContentView(R.layout.activity_children)
public class ChildrenActivity extends BaseAppActivity {

    @ViewInject(R.id.children_action_list)
    private UITableView children_action_list;

    /**
     * Rows of the activity list. The delegate and getActions share this one instance, which is
     * cleared and refilled on each successful refresh.
     */
    private JSONArray actions;
    /**
     * Incoming type. It is 0 when the intent has no extras or no "type" entry, and it is passed on
     * to the fragment and to each detail screen.
     */
    private int type;
    /**
     * The table reads this through isLoading(). It is true from the post until that post's
     * complete callback.
     */
    private boolean isLoading = false;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
        ChildrenMessageListFragment fragment = new ChildrenMessageListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("position", 0);
        // Arguments are attached before the transaction is committed, so the fragment can read
        // type and position once it is attached.
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.children_content, fragment).commit();

        actions = new JSONArray();
        children_action_list.setTextViewMessage("暂无关爱活动");
        children_action_list.setDataSource(actions);
        children_action_list.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        // onLoadMore is empty and hasLoadedAllItems returns true, so the table never pages and
        // only a refresh fetches data.
        children_action_list.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                getActions();
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return true;
            }
        });
        children_action_list.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(ChildrenActivity.this).inflate(R.layout.item_school_safe_log, parent, false);
                return new ActionHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, int position) {
                ActionHolder holder = (ActionHolder) hoderView;
                // Declared final so the click listener below keeps this row's object instead of
                // reading list at click time.
                final JSONObject object = actions.getJSONObject(position);
                holder.firelist_theme.setText(Helper.value(object.getString("title"), ""));
                long time = object.getLongValue("createTime");
                // getLongValue gives 0 for a missing createTime. In that case, or for any
                // non-positive value, the time view is not set.
                if (time > 0) {
                    holder.firelist_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", time));
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle b = new Bundle();
                        // The detail screen gets the row id as a string plus this screen's type.
                        // For example, a screen opened with type 2 opens details with type 2.
                        b.putString("id", object.getString("id"));
                        b.putInt("type", type);
                        startActivity(ChildActionDetailActivity.class, "活动详情", b);
                    }
                });
            }
        });
        children_action_list.initLoad();
    }

    private void getActions() {
        isLoading = true;
        HttpUtil.post(this, UrlConfig.SCHOOL_CHILD_ACTION_LIST, new EGRequestParams(), new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The array is cleared only in success, so a request that never succeeds keeps the
                // previous rows.
                actions.clear();
                // If the body does not parse to an array, the list ends up empty after the clear
                // above.
                JSONArray arr = JSON.parseArray(str);
                if (arr != null) {
                    actions.addAll(arr);
                }
                children_action_list.setDataSource(actions);
            }

            @Override
            public void complete(String str) {
                // This is the only place isLoading is reset, so the table's loading state depends
                // on HttpUtil calling complete.
                isLoading = false;
                children_action_list.setComplete();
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
        // Matches on the item's group id, not its item id. super still runs for every item,
        // including add.
        if (item.getGroupId() == R.id.tb_group_add) {
            startActivity(ChildrenMessageAddActivity.class, "添加", new Bundle());
        }
        return super.onOptionsItemSelected(item);
    }

    private class ActionHolder extends BaseViewHolder {
        /**
         * Reuses the record-row layout but binds only the theme and time views.
         */
        private TextView firelist_theme, firelist_time;

        ActionHolder(View itemView) {
            super(itemView);
            firelist_theme = (TextView) itemView.findViewById(R.id.firelist_theme);
            firelist_time = (TextView) itemView.findViewById(R.id.firelist_time);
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
