/*
 * Lists the employees of one verified company, taken from the employeeList of the
 * COMPANY_AUTH_DETAIL response for the "id" argument. A single pull-to-refresh with no paging
 * loads the data, and onResume starts it again each time. Each row shows photo, name, phone and
 * role. Tapping the phone dials it, and tapping the row opens EmployeeActivity with the record id
 * and an isowner flag.
 */
package com.dordator.android.spsp.app.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppFragment;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.UserCenter.EmployeeActivity;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 单位的从业人员（通讯录）：COMPANY_AUTH_DETAIL（id）返回的 employeeList。
 * 参数：id（单位认证 id）；可选 isowner（给员工详情页，1 = 只能查看）。
 * 点行打开员工详情（id = enterpriseAuthId），点电话拨号。
 * CompanyAuthDetailActivity 的第二个标签、PersonMail 与 StaffAddListActivity 都用它。
 */
@ContentView(R.layout.fragment_company_mail)
public class CompanyMailFragment extends BaseAppFragment implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView uiTableView;

    /**
     * One list is kept for the fragment's life. It is cleared and refilled on each refresh and
     * handed to the table as its data source.
     */
    private JSONArray list;
    private String id;
    /**
     * Stays null when the caller gave no "isowner". Each row's own isowner is then passed on
     * instead.
     */
    private Integer isowner;

    @Override
    protected void init(View root) {
        list = new JSONArray();
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
            // getInt returns 0 for a missing key, so containsKey is what tells "absent" from an
            // explicit 0.
            if (bundle.containsKey("isowner")) {
                isowner = bundle.getInt("isowner");
            }
        }
        // Paging is off. Load-more does nothing, isLoading is always false, and hasLoadedAllItems
        // is always true.
        uiTableView.isLoadMoreEnabled(false);
        uiTableView.setTextViewMessage("暂无从业人员信息！");
        uiTableView.setDelegate(this);
        uiTableView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1, false));
        uiTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
            }

            @Override
            public void onRefresh() {
                // A refresh is the only path that fetches data.
                getData();
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return true;
            }
        });
    }

    @Override
    public void onResume() {
        // initLoad runs after super, so every return from adding or viewing an employee reloads
        // the list.
        super.onResume();
        // 从添加员工、员工详情返回时重新读取
        uiTableView.initLoad();
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.COMPANY_AUTH_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The list is cleared first so repeated refreshes do not duplicate rows. A reply
                // without employeeList therefore shows the empty message.
                list.clear();
                JSONObject object = JSON.parseObject(str);
                JSONArray employees = object == null ? null : object.getJSONArray("employeeList");
                if (employees != null) {
                    list.addAll(employees);
                }
                uiTableView.setDataSource(list);
            }

            @Override
            public void complete(String str) {
                // The refresh state is ended in complete, not in success.
                uiTableView.setComplete();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_person_mail, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // The nested user object is optional. An empty object stands in for it so the fallback
        // lookups below just return null.
        final JSONObject object = list.getJSONObject(position);
        JSONObject user = object.getJSONObject("user");
        if (user == null) {
            user = new JSONObject();
        }
        // The photo is taken from the first present of photo, userPhoto and user.photo. If none
        // has a value, the image is cleared so a recycled row does not keep another person's
        // photo.
        String photo = Helper.value(object.getString("photo"), Helper.value(object.getString("userPhoto"), Helper.value(user.getString("photo"), "")));
        if (!StringUtils.isEmpty(photo)) {
            ImageUtil.ShowHeader(viewHolder.head, UrlConfig.BASE_IMAGE_URL + photo);
        } else {
            viewHolder.head.setImageDrawable(null);
        }
        viewHolder.name.setText(Helper.value(object.getString("realName"), Helper.value(user.getString("realName"), "")));
        // The phone uses the same style of fallback: mobile, then userMobile, then user.phone.
        final String phone = Helper.value(object.getString("mobile"), Helper.value(object.getString("userMobile"), Helper.value(user.getString("phone"), "")));
        viewHolder.phone.setText(phone);
        // ismanager：2 普通成员，3 管理员
        int ismanager = object.getIntValue("ismanager");
        // isowner 1 wins over the manager flag. For example, isowner 1 with ismanager 3 shows
        // "法人", isowner 0 with ismanager 3 shows "管理员", and any other ismanager value shows
        // "普通员工".
        viewHolder.role.setText(object.getIntValue("isowner") == 1 ? "法人" : (ismanager == 3 ? "管理员" : "普通员工"));
        viewHolder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty number is ignored instead of starting a call.
                if (!StringUtils.isEmpty(phone)) {
                    PhoneUtils.call(phone, getActivity());
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The record id is enterpriseAuthId when present, otherwise the row's id.
                bundle.putString("id", Helper.value(object.getString("enterpriseAuthId"), object.getString("id")));
                // An isowner given to the fragment overrides the row's value. When it was not
                // given, a missing row value becomes 0.
                bundle.putInt("isowner", isowner != null ? isowner : object.getIntValue("isowner"));
                startActivity(EmployeeActivity.class, "员工详情", bundle);
            }
        });
    }

    /**
     * Row views found once per holder. Its own click hooks do nothing, because clicks are wired in
     * onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {
        private ImageView head;
        private TextView name;
        private TextView phone;
        private TextView role;

        public MyViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.head);
            name = (TextView) itemView.findViewById(R.id.name);
            phone = (TextView) itemView.findViewById(R.id.phone);
            role = (TextView) itemView.findViewById(R.id.role);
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
