/*
 * Shows a paged list of unlock records fetched from the server, with pull-to-refresh and
 * load-more. Pull events call getData, which posts a page request and merges the returned JSON
 * rows into one shared list that becomes the table's data source. Each row is bound from that list
 * with an owner name, a state label and a formatted time. Tapping a row opens the detail screen
 * with the row id, and the toolbar add item opens the add screen.
 */
package com.dordator.android.spsp.app.activitys.PersionKaiSuo;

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
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 个人开锁信息
 */
@ContentView(R.layout.activity_kai_suo_list)
public class PKaiSuoListActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.kaisuoTableview)
    private UITableView kaisuoTableview;

    /**
     * All rows loaded so far, across pages, in server order; it is cleared only when a first-page
     * response succeeds.
     */
    private JSONArray list;
    /**
     * Next page to request on load-more. For example, after a refresh returns 10 rows it becomes
     * 2; an empty page leaves it unchanged, so the same page is asked for again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean isLoding = false;
    /**
     * Each getData call takes the next number, and its callbacks compare against it so that only
     * the latest request may change the list. For example, if load-more is request 1 and a refresh
     * is request 2, a late reply to 1 is dropped instead of being appended to the fresh list.
     */
    private int requestSeq = 0;
    @Override
    protected void init() {
        list = new JSONArray();
        kaisuoTableview.isLoadMoreEnabled(true);
        kaisuoTableview.setDelegate(this);
        kaisuoTableview.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1, false));
        kaisuoTableview.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Keeps load-more requests from overlapping. A refresh does not check this flag.
                if (isLoding == false) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // A refresh asks for the first page. The old rows are dropped and paging restarts
                // in getData once the new page arrives.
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
        // Runs on every resume, not only once in init, so the list loads again after returning
        // from the add or detail screen.
        kaisuoTableview.initLoad();
    }
    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(this).inflate(R.layout.list_item_jyxxcx, null, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }
    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        // Position i indexes the same list that getData hands to setDataSource.
        final JSONObject object = (JSONObject) list.get(i);
        holder.imag.setVisibility(View.GONE);
        /******************隐藏颜色************************/
        holder.txt_colour.setVisibility(View.GONE);
        /***************拿到住处**用户名*****************/
        holder.txt_name.setText(Helper.value(object.getString("houseOwnerName"), "未知"));
        // getIntValue yields 0 for a missing key; only states 1 and 2 set a label and colour.
        int state=object.getIntValue("state");
        if (state==1){
            holder.txt_ID.setText("待开锁");
            holder.txt_ID.setTextColor(getResources().getColor(R.color.camera_progress_delete));
        }else  if (state==2){
            holder.txt_ID.setText("已开锁");
            holder.txt_ID.setTextColor(getResources().getColor(R.color.camera_progress_three));
        }

        // A missing createTime reads as 0, so no time text is set.
        long time=object.getLongValue("createTime");
        if (time>0){
            holder.txt_timee.setText(TimerHelper.getFromatDate("yyyy-MM-dd  HH:mm:ss",time));
        }
        /***********点击传入id到详情页面*********************/
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The detail screen receives the row id under the key "id".
                bundle.putString("id",object.getString("id"));
                startActivity(PKaiSuoDetailActivity.class,"开锁详情",bundle);

            }
        });
    }
    /**
     * 获取数据
     *
     * @param loadMore
     */
    private void getData(final boolean loadMore) {
        isLoding = true;
        // Captured number of this request, checked in both callbacks.
        final int request = ++requestSeq;
        EGRequestParams params = new EGRequestParams();
        // A refresh always asks for page 1, and load-more asks for pageIndex. For example, after
        // two non-empty pages pageIndex is 3.
        params.addBodyParameter("page", (loadMore ? pageIndex : 1) + "");
        params.addBodyParameter("size", pageSize + "");
        HttpUtil.post(PKaiSuoListActivity.this, UrlConfig.PERSION_KAIAUO_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (request != requestSeq) {
                    return;
                }
                // Clearing happens only once the new first page arrives, so the old rows stay
                // visible while a refresh is pending.
                if (!loadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                // The reply body is parsed as a JSON array of row objects.
                JSONArray jArray = JSON.parseArray(result);
                if (jArray.size() > 0) {
                    pageIndex++;
                    list.addAll(jArray);
                }
                kaisuoTableview.setDataSource(list);
            }
            @Override
            public void complete(String result) {
                // A superseded request leaves isLoding alone; the newer request clears it in its
                // own complete.
                if (request != requestSeq) {
                    return;
                }
                kaisuoTableview.setComplete();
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
        // Matches on the group id of the menu item, not its item id.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                startActivity(PKaiSuoAddActivity.class,"开锁");
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
   // 自定义用户实现 ViewHolder
    private class MyViewHolder extends BaseViewHolder {
        private TextView txt_name;//名称
        private TextView txt_ID;//状态
        private TextView txt_timee;//时间
        private TextView txt_colour;//颜色
        private ImageView imag;//箭头
        public MyViewHolder(View itemView) {
            super(itemView);
            this.txt_name = (TextView) itemView.findViewById(R.id.txt_name);
            this.txt_ID = (TextView) itemView.findViewById(R.id.txt_ID);
            this.txt_timee = (TextView) itemView.findViewById(R.id.txt_timee);
            this.txt_colour= (TextView) itemView.findViewById(R.id.txt_colour);
            this.imag = (ImageView) itemView.findViewById(R.id.imag);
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
