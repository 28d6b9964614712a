/*
 * Shows a paged list of clue reports with pull-to-refresh and load-more; each row opens one of two
 * detail screens, chosen by its state. init makes this activity the table's delegate, installs the
 * pull callback and requests the informant state, and onResume calls initLoad each time the screen
 * returns. getData shares pageIndex, isLoding and requestSeq across calls: every call takes a new
 * sequence number, and callbacks from older calls are dropped. The state string from getState
 * decides whether the add menu opens the report form, and it is passed to the detail screen for
 * unhandled clues.
 */
package com.dordator.android.spsp.app.activitys.CluesReport;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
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
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.models.AddressModel;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 类描述：线索列表
 */
@ContentView(R.layout.activity_clues_report_list)
public class CluesReportListActivity extends BaseAppActivity implements UITableViewDelegate {

    /**
     * 第几页
     */
    private int pageIndex = 1;
    /**
     * 每页显示数目
     */
    private int pageSize = 10;
    /**
     * 是否在加载
     */
    private boolean isLoding = false;


    /**
     * Rows shown by the table; refresh clears it and load-more appends to it, and this same
     * instance is handed to setDataSource.
     */
    private JSONArray list;
    @ViewInject(R.id.CluesrecyclerView)
    private UITableView CluesrecyclerView;
    /**
     * Raw response body of the informant-state request; it is null until that response arrives.
     */
    private String states;
    /**
     * Raised on every getData call; a callback acts only if its captured number still equals this
     * value.
     */
    private int requestSeq = 0;

    @Override
    protected void init() {
        list = new JSONArray();


        CluesrecyclerView.isLoadMoreEnabled(true);
        CluesrecyclerView
                .setDelegate(this);
        CluesrecyclerView.getRecyclerView().addItemDecoration(
                new DividerItemDecoration(this, 1, false));
        CluesrecyclerView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while any request is in flight, whereas refresh always runs
                // and supersedes the pending request through requestSeq.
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
        // The informant state is fetched once, here, and is not fetched again on resume.
        getState();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after init, so the list is loaded
        // again after returning from a detail or add screen.
        CluesrecyclerView.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_cluesreport, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final JSONObject object = (JSONObject) list.get(position);
        // Only category codes "1", "2" and "3" set a label; any other value leaves category_show
        // unchanged.
        if(Helper.value(object.getString("category")).equals("1")){
            viewHolder.category_show.setText("人");
        }else if(Helper.value(object.getString("category")).equals("2")){
            viewHolder.category_show.setText("物");
        }else if(Helper.value(object.getString("category")).equals("3")){
            viewHolder.category_show.setText("事");
        }
        int anInt = object.getIntValue("state");

        // State 0 is shown like 1 as unhandled; values outside 0 to 4 leave the label and its
        // background unchanged.
        switch (anInt){
            case 0:
            case 1:
                viewHolder.handle_state.setText("未受理");
                viewHolder.handle_state.setBackgroundResource(R.drawable.auth_blue);
                break;
            case 2:
                viewHolder.handle_state.setText("已受理");
                viewHolder.handle_state.setBackgroundResource(R.drawable.auth_yellow);
                break;
            case 3:
                viewHolder.handle_state.setText("已拒绝");
                viewHolder.handle_state.setBackgroundResource(R.drawable.auth_grey);
                break;
            case 4:
                viewHolder.handle_state.setText("已取消");
                viewHolder.handle_state.setBackgroundResource(R.drawable.auth_grey);
                break;
        }
        viewHolder.personClues.setText(object.getString("relatedPerson"));
        String relatedArea = object.getString("relatedArea");
        // Cleared first so that a row without an area shows no text instead of text from an
        // earlier bind.
        viewHolder.areaClues.setText("");
        if (!StringUtils.isEmpty(relatedArea)) {
            AddressModel am = JSON.parseObject(relatedArea, AddressModel.class);
            if (am != null) {
                String address = Helper.value(ValueUtils.getValue(am.getAddressName()), "");
                viewHolder.areaClues.setText(address);
            }
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                // The target screen is chosen from the label text set above, so these strings must
                // match the switch: labels for states 2 to 4 open the read-only details, the
                // unhandled label opens the handling screen with the state flag, and any other
                // text makes the click do nothing.
                if (viewHolder.handle_state.getText().toString().trim().equals("已受理") || viewHolder.handle_state.getText().toString().trim().equals("已取消") || viewHolder.handle_state.getText().toString().trim().equals("已拒绝")) {
                    startActivity(CluesReportDetailsActivity.class, "线索详情", bundle);
                } else if (viewHolder.handle_state.getText().toString().trim().equals("未受理")) {
                    bundle.putString("flag", states);
                    startActivity(CluesReportDetailActivity.class, "线索详情", bundle);
                }

            }
        });
    }


    private class MyViewHolder extends BaseViewHolder {
        private TextView category_show;
        private TextView personClues;
        private TextView areaClues;
        private TextView handle_state;


        public MyViewHolder(View itemView) {
            super(itemView);
            category_show = (TextView) itemView.findViewById(R.id.category_show);
            personClues = (TextView) itemView.findViewById(R.id.personClues);
            areaClues = (TextView) itemView.findViewById(R.id.areaClues);
            handle_state = (TextView) itemView.findViewById(R.id.handle_state);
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
     * 获取数据
     */
    private void getData(final boolean b) {
        // Set before the request is sent, so a load-more triggered meanwhile is ignored until
        // complete clears it.
        isLoding = true;
        // Captured by both callbacks, so a superseded request changes neither the list nor the
        // loading flag.
        final int seq = ++requestSeq;
        // Refresh always asks for page 1 and load-more asks for pageIndex; for example, a refresh
        // that returns rows leaves pageIndex at 2, so the next load-more requests page 2.
        EGRequestParams params = new EGRequestParams();
        //当前的页数
        params.addBodyParameter("page", (b ? pageIndex : 1) + "");
        //每页显示的条数
        params.addBodyParameter("size", pageSize + "");
        HttpUtil.postNoProcess(CluesReportListActivity.this, UrlConfig.CLUES_REPORT_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String obj) {
                if (seq != requestSeq) {
                    return;
                }

                // The clear and the page reset happen only on success, so a failed refresh keeps
                // the old rows and page.
                if (!b) {
                    list.clear();
                    pageIndex = 1;
                }

                JSONArray jArray = JSON.parseArray(obj);
                // pageIndex advances only when rows arrive: a load-more that returns 4 rows on
                // page 2 moves it to 3, and an empty reply keeps it at 3, so the next load-more
                // asks for page 3 again.
                if (jArray.size() > 0) {
                    ++pageIndex;
                    list.addAll(jArray);
                }
                //更新数据
                CluesrecyclerView.setDataSource(list);

            }

            @Override
            public void complete(String msg) {
                // Checked here too, so an older request finishing does not clear isLoding while a
                // newer one is still running.
                if (seq != requestSeq) {
                    return;
                }
                isLoding = false;
                CluesrecyclerView.setComplete();
            }

        });
    }
    /**
     * 显示菜单
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }

    /**
     * 输出菜单项
     *
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add item is recognised by its group id, tb_group_add, and not by its item id.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                // Only a state body of exactly "true" opens the report form; null (no reply yet)
                // or any other text shows the disabled-informant toast.
                if("true".equals(states)){
                    startActivity(CluesReportAddActivity.class,"线索上报");
                }else{
                    showCustomToast("您的信息员处于停用状态暂不能操作");
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /*获取信息员状态*/
    private void getState(){
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("flag", "save");
        // The result goes only into states; nothing on screen is refreshed when it arrives.
        HttpUtil.post(CluesReportListActivity.this, UrlConfig.CLUES_REPORT_XINXIYUAN_STATE ,params, new HttpUtil.Ok() {
            @Override
            public void success(String obj) {
                states = obj;
            }

            @Override
            public void complete(String msg) {

            }
        });
    }
}
