/*
 * Lists the logged-in user's roles, one name per row, using the user object kept in preferences.
 * init copies that user's roleList into a local array, gives the array to the list view and
 * registers this activity as its delegate. The view then calls getItemViewHolder and onBindData
 * for each row, and both read that same array by position.
 */
package com.dordator.android.spsp.app.activitys.Role;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;

/**
 * 我的特权：登录用户的角色（本地用户的 roleList，每项 {id, name}），每行显示角色名。
 */
@ContentView(R.layout.activity_role_list)
public class RoleListActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    /**
     * Backing rows for the list. The view and onBindData share this one instance, and init fills
     * it before handing it to the view.
     */
    private JSONArray list;

    @Override
    protected void init() {
        list = new JSONArray();
        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
        // With no stored user, or a user without roleList, the array stays empty and no error is
        // raised.
        if (user != null && user.getJSONArray("roleList") != null) {
            list.addAll(user.getJSONArray("roleList"));
        }
        recyclerView.setTextViewMessage("暂无特权！");
        recyclerView.setDelegate(this);
        recyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(this, 1, false));
        recyclerView.setDataSource(list);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_role, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        // The position indexes list directly, so the row count the view uses must come from this
        // same array.
        JSONObject role = list.getJSONObject(position);
        ((MyViewHolder) holder).name.setText(Helper.value(role.getString("name"), Helper.value(role.getString("id"), "")));
    }

    /**
     * The holder only locates the name TextView. Click does nothing, and returning false from
     * onLongClick leaves a long press unconsumed.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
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
