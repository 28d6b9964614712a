package com.dordator.android.spsp.app.activitys.tehang.OrgannizationManagement;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.base.BaseFragment;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.CommSearchActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.EmployeeActivity;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 机构详情的“从业人员”页：机构 id 下的人员（ORG_PERSONLIST，baglOrgId），一行打开员工详情 EmployeeActivity
 * （type "org"）；“添加人员”（公安端 type 2 没有）打开搜索 CommSearchActivity（FROM_TYPE_ORG），再到 OrgStaffAddActivity。
 */
@ContentView(R.layout.fragment_org_person)
public class OriganizationPersonFragment extends BaseFragment implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView tableView;
    @ViewInject(R.id.btnAddPerson)
    private Button btnAddPerson;

    private JSONArray array;
    private String id;
    private String orgname;
    private String enterpriseRefId;
    private int type;
    private int pageIndex = 1;
    private int pageSize = 10;
    private boolean isLoding;
    private int loadSeq;

    @Override
    protected void init(View root) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
            orgname = bundle.getString("orgname");
            enterpriseRefId = bundle.getString("enterpriseRefId");
            type = bundle.getInt("type");
        }
        if (type == 2) {
            btnAddPerson.setVisibility(View.GONE);
        }
        array = new JSONArray();
        tableView.setTextViewMessage("暂无从业人员！");
        tableView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(getActivity(), 1));
        tableView.setDelegate(this);
        tableView.setDataSource(array);
        tableView.isLoadMoreEnabled(true);
        tableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isLoding) {
                    getData();
                }
            }

            @Override
            public void onRefresh() {
                loadSeq++;
                pageIndex = 1;
                array.clear();
                tableView.setDataSource(array);
                getData();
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
    public void onResume() {
        super.onResume();
        tableView.initLoad();
    }

    private void getData() {
        isLoding = true;
        final int seq = loadSeq;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("baglOrgId", id);
        para.addBodyParameter("authEntId", enterpriseRefId);
        para.addBodyParameter("page", pageIndex + "");
        para.addBodyParameter("limit", pageSize + "");
        HttpUtil.postNoProcess(getActivity(), UrlConfig.ORG_PERSONLIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != loadSeq) {
                    return;
                }
                JSONArray rows = JSON.parseArray(result);
                if (rows != null && rows.size() > 0) {
                    array.addAll(rows);
                    pageIndex += 1;
                }
                tableView.setDataSource(array);
            }

            @Override
            public void complete(String result) {
                if (seq != loadSeq) {
                    return;
                }
                tableView.setComplete();
                isLoding = false;
            }
        });
    }

    @Event(R.id.btnAddPerson)
    private void onAdd(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt(CommSearchActivity.FROM_TYPE, CommSearchActivity.FROM_TYPE_ORG);
        bundle.putString("id", id);
        bundle.putString("orgname", orgname);
        bundle.putString("enterpriseRefId", enterpriseRefId);
        bundle.putString("hint", "请输入姓名或手机号");
        startActivity(CommSearchActivity.class, "搜索人员", bundle);
    }

    private static String role(String isowner) {
        if ("1".equals(isowner)) {
            return "负责人";
        }
        if ("3".equals(isowner)) {
            return "管理人员";
        }
        return "保安员";
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_org_person, null, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        ViewHolder holder = (ViewHolder) hoderView;
        final JSONObject object = array.getJSONObject(position);
        holder.name.setText(Helper.value(object.getString("realName")));
        holder.phone.setText(Helper.value(object.getString("mobile")));
        holder.role.setText(role(object.getString("isowner")));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", object.getString("id"));
                bundle.putString("type", "org");
                bundle.putInt("isowner", "1".equals(object.getString("isowner")) ? 1 : 2);
                startActivity(EmployeeActivity.class, "员工详情", bundle);
            }
        });
    }

    private class ViewHolder extends BaseViewHolder {
        private TextView name;
        private TextView phone;
        private TextView role;

        public ViewHolder(View itemView) {
            super(itemView);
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
