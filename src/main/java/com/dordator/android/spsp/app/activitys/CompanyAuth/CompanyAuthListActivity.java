/*
 * Shows a paged, pull-to-refresh list of company auth records and lets the user start a new one
 * from the toolbar. init sends a query for the user's own real-name auth state, stores the result
 * in authState, and wires the pull callbacks to getData. onResume calls initLoad on the table each
 * time the screen comes back. getData tags each request with a sequence number, so only the newest
 * response changes the list and clears the loading flag. The add menu item asks the server whether
 * the user may add a unit, and combines that answer with authState to open either the unit auth
 * form or the personal auth screen.
 */
package com.dordator.android.spsp.app.activitys.CompanyAuth;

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
import com.dordator.android.spsp.app.activitys.PersonAuth.PersonAuthActivity;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * Description:单位认证的列表
 */
@ContentView(R.layout.comm_refresh_list)
public class CompanyAuthListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView recyclerView;

    private JSONArray list;
    private int pageSize = 10;
    /**
     * Next page to request on load-more. It is reset to 1 on refresh and advanced after each
     * non-empty page: a refresh that returns rows sets it to 2, the next load-more asks for page
     * 2, and an empty page leaves it unchanged.
     */
    private int pageIndex = 1;
    private int authState;
    private String isRef;


    private boolean isLoading = false;
    /**
     * Increases with every request; a callback whose captured seq no longer matches belongs to a
     * superseded request.
     */
    private int requestSeq = 0;

    @Override
    protected void init() {
        getAuthState();
        list = new JSONArray();

        recyclerView.isLoadMoreEnabled(true);

        recyclerView.setTextViewMessage("暂无单位认证信息");
        recyclerView.setDelegate(this);
        recyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this,1,false));
        recyclerView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Load-more is skipped while a request is in flight, but refresh is not; a refresh
                // started meanwhile makes the earlier response stale through requestSeq.
                if (!isLoading) {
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
    /**
     * 查询个人实名认证状态
     */
    private void getAuthState() {
        EGRequestParams para = new EGRequestParams();

        HttpUtil.postNoProcess(this, UrlConfig.PERSON_QUERY, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The response's data object supplies authState, which getDatas reads later; it
                // stays 0 until this call succeeds.
                JSONObject data=JSON.parseObject(str).getJSONObject("data");
                authState=data.getIntValue("authState");
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        recyclerView.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_company_auth, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;

        final JSONObject object = (JSONObject) list.get(i);
        int state = object.getIntValue("authState");
        // States 0 to 2 show "in progress", 3 success and 4 failure; any other value leaves the
        // badge as the holder last showed it.
        switch (state) {
            case 0:
            case 1:
            case 2:
                holder.auth_state.setText("认证中");
                holder.auth_state.setBackgroundResource(R.drawable.auth_blue);

                break;
            case 3:
                holder.auth_state.setText("成功");
                holder.auth_state.setBackgroundResource(R.drawable.auth_yellow);
                break;
            case 4:
                holder.auth_state.setText("失败");
                holder.auth_state.setBackgroundResource(R.drawable.auth_grey);
                break;
        }
        holder.name.setText(object.getString("name"));
        String regNum = object.getString("regNum");
        if (!StringUtils.isEmpty(regNum)){
            if (regNum.length() <= 6) {
                holder.registerNum.setText("******");
            } else {
                // Keeps the first (len-6)/2 characters, replaces the next six with stars and keeps
                // the rest. For length 18 that keeps 6, masks 6 and keeps 6; for length 7 it keeps
                // 0, masks 6 and keeps the last character.
                holder.registerNum.setText(regNum.substring(0, (regNum.length() - 6) / 2) + "******" + regNum.substring((regNum.length() - 6) / 2 + 6, regNum.length()));
            }
        }else {
            holder.registerNum.setText("");
        }
        String legalPerson=object.getString("legalPerson");
        if (!StringUtils.isEmpty(legalPerson)){
            // Replaces the first character with a star, e.g. a two-character name keeps only its
            // second character.
            holder.faren.setText("*"+legalPerson.substring(1,legalPerson.length()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("id",object.getString("id"));
                bundle.putInt("state",object.getIntValue("authState"));
                boolean   isSB=false;
                // Rows whose category equals this fixed id open the detail screen with isSB true;
                // all other rows pass false.
                if("0E52D4AB60CC4CCCB116B93187BDD310".equals(object.getString("category"))){
                    isSB=true;
                }
                bundle.putBoolean("isSB",isSB);
                startActivity(CompanyAuthSbActivity.class,"单位认证详情",bundle);

            }
        });
    }

    private void getData(final boolean isLoadMore) {
        isLoading = true;
        // Captured by the callbacks so they can tell whether a newer request has started since
        // this one.
        final int seq = ++requestSeq;

        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("page", "" + (isLoadMore ? pageIndex : 1));
        para.addBodyParameter("size", "" + pageSize);
        HttpUtil.post(this, UrlConfig.COMPANY_AUTH_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // A stale response is dropped entirely, so an older load-more cannot append rows
                // to a list a newer refresh has rebuilt.
                if (seq != requestSeq) {
                    return;
                }
                // A refresh replaces the list contents and restarts paging; a load-more appends.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }


                JSONArray jArray = JSON.parseArray(str);
                if (jArray.size() > 0) {
                    pageIndex++;
                    list.addAll(jArray);
                }

                recyclerView.setDataSource(list);

            }

            @Override
            public void complete(String str) {
                // Only the newest request clears isLoading, so load-more stays blocked until the
                // latest call finishes.
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                recyclerView.setComplete();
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
        // Matches on the item's group id, not its item id.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                getDatas();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getDatas() {
        EGRequestParams params = new EGRequestParams();

        HttpUtil.post(this, UrlConfig.COMPANY_AUTH_THEIR_UNIT, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                isRef=str;
                // authState 3 is the same value the list shows as success; any other state sends
                // the user to real-name auth first.
                if (authState == 3) {
                    // 未加入其他单位时才可以进行单位认证添加
                    if (isRef.equals("可以添加")) {
                        startActivity(CompanyAuthActivity.class, "单位认证");
                    } else {
                        showCustomToast("已经加入企业，不能进行单位认证添加");
                    }
                } else {
                    showCustomToast("请先进行实名认证！");
                    startActivity(PersonAuthActivity.class, "实名认证");
                }
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    private class MyViewHolder extends BaseViewHolder {

        private TextView auth_state;
        private TextView name;
        private TextView registerNum;
        private TextView faren;


        public MyViewHolder(View itemView) {
            super(itemView);
            auth_state = (TextView) itemView.findViewById(R.id.auth_state);
            name = (TextView) itemView.findViewById(R.id.name);
            registerNum = (TextView) itemView.findViewById(R.id.registerNum);
            faren = (TextView) itemView.findViewById(R.id.faren);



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
