package com.dordator.android.spsp.app.activitys.WangGeYuan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.widget.views.MyDatePickerDialog;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

/**
 * 网格员上报出租房屋：新增（无参数）或修改（id）。房东姓名、身份证号、电话，房屋地址（gridAddress，{addressName}），
 * 上报社区（gridAddressName），出租时间（lendTime），租户（list：tenantryName、tenantryIdNo、tenantryMobile，长按删除）；
 * 提交 UrlConfig.tfgridlessor_save（category 1）。公安在 WangGeFangPoliceDetailActivity 查看。
 * WangGeFangAddDetailZiZhuActivity 继承它上报自住房屋。
 */
@ContentView(R.layout.activity_wang_ge_fang_add_detail)
public class WangGeFangAddDetailActivity extends BaseAppActivity {

    @ViewInject(R.id.wangge_fang_name)
    private EditText wangge_fang_name;
    @ViewInject(R.id.wangge_fang_idno)
    private EditText wangge_fang_idno;
    @ViewInject(R.id.wangge_fang_mobile)
    private EditText wangge_fang_mobile;
    @ViewInject(R.id.wangge_fang_address)
    private EditText wangge_fang_address;
    @ViewInject(R.id.wangge_fang_shequ)
    private EditText wangge_fang_shequ;
    @ViewInject(R.id.wangge_fang_time_title)
    private TextView wangge_fang_time_title;
    @ViewInject(R.id.wangge_fang_time)
    private TextView wangge_fang_time;
    @ViewInject(R.id.wangge_fang_tenant_title)
    private TextView wangge_fang_tenant_title;
    @ViewInject(R.id.tenantRecyclerView)
    private RecyclerView tenantRecyclerView;
    @ViewInject(R.id.wangge_fang_tenant_name)
    private EditText wangge_fang_tenant_name;
    @ViewInject(R.id.wangge_fang_tenant_idno)
    private EditText wangge_fang_tenant_idno;
    @ViewInject(R.id.wangge_fang_tenant_mobile)
    private EditText wangge_fang_tenant_mobile;

    private String id;
    private JSONArray tenants;
    private int year, month, day;

    /** 房屋类别：1 出租，2 自住。 */
    protected String category() {
        return "1";
    }

    /** 时间一栏的名称。 */
    protected String timeTitle() {
        return "出租时间";
    }

    /** 住户一栏的名称。 */
    protected String tenantTitle() {
        return "租户";
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        wangge_fang_time_title.setText(timeTitle());
        wangge_fang_tenant_title.setText(tenantTitle());
        tenants = new JSONArray();
        tenantRecyclerView.setDataSource(tenants);
        tenantRecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        tenantRecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(WangGeFangAddDetailActivity.this).inflate(R.layout.item_police_wangge_fang_detail, parent, false);
                return new TenantHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, final int position) {
                TenantHolder holder = (TenantHolder) hoderView;
                final JSONObject object = tenants.getJSONObject(position);
                holder.name.setText(Helper.value(object.getString("tenantryName"), ""));
                holder.idNo.setText(Helper.value(object.getString("tenantryIdNo"), ""));
                holder.mobile.setText(Helper.value(object.getString("tenantryMobile"), ""));
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        tenants.remove(object);
                        tenantRecyclerView.setDataSource(tenants);
                        return true;
                    }
                });
            }
        });
        if (!StringUtils.isEmpty(id)) {
            getData();
        }
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.tfgridlessor_query, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject object = JSON.parseObject(str);
                JSONObject lessor = object.getJSONObject("tfGridlessor");
                wangge_fang_name.setText(Helper.value(lessor.getString("lessorName"), ""));
                wangge_fang_idno.setText(Helper.value(lessor.getString("lessorIdNo"), ""));
                wangge_fang_mobile.setText(Helper.value(lessor.getString("lessorMobile"), ""));
                String gridAddress = lessor.getString("gridAddress");
                if (!StringUtils.isEmpty(gridAddress)) {
                    wangge_fang_address.setText(Helper.value(JSON.parseObject(gridAddress).getString("addressName"), ""));
                }
                wangge_fang_shequ.setText(Helper.value(lessor.getString("gridAddressName"), ""));
                long lendTime = lessor.getLongValue("lendTime");
                if (lendTime > 0) {
                    wangge_fang_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", lendTime));
                }
                tenants.clear();
                JSONArray list = JSON.parseArray(object.getString("list"));
                if (list != null) {
                    tenants.addAll(list);
                }
                tenantRecyclerView.setDataSource(tenants);
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    @Event(R.id.wangge_fang_time)
    private void onTime(View view) {
        MyDatePickerDialog dialog = new MyDatePickerDialog(this, true);
        dialog.setDate(year, month, day);
        dialog.setBirthdayListener(new MyDatePickerDialog.OnBirthListener() {
            @Override
            public void onClick(String y, String m, String d) {
                year = Integer.parseInt(y);
                month = Integer.parseInt(m);
                day = Integer.parseInt(d);
                wangge_fang_time.setText(y + "-" + m + "-" + d);
            }
        });
        dialog.show();
    }

    @Event(R.id.wangge_fang_tenant_add)
    private void onTenantAdd(View view) {
        String name = wangge_fang_tenant_name.getText().toString().trim();
        String idNo = wangge_fang_tenant_idno.getText().toString().trim();
        String mobile = wangge_fang_tenant_mobile.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入" + tenantTitle() + "姓名");
            return;
        }
        if (StringUtils.isEmpty(idNo)) {
            showCustomToast("请输入" + tenantTitle() + "身份证号");
            return;
        }
        JSONObject tenant = new JSONObject();
        tenant.put("tenantryName", name);
        tenant.put("tenantryIdNo", idNo);
        tenant.put("tenantryMobile", mobile);
        tenants.add(tenant);
        tenantRecyclerView.setDataSource(tenants);
        wangge_fang_tenant_name.setText("");
        wangge_fang_tenant_idno.setText("");
        wangge_fang_tenant_mobile.setText("");
    }

    @Event(R.id.btn_commit)
    private void onCommit(View view) {
        String name = wangge_fang_name.getText().toString().trim();
        String idNo = wangge_fang_idno.getText().toString().trim();
        String mobile = wangge_fang_mobile.getText().toString().trim();
        String address = wangge_fang_address.getText().toString().trim();
        String shequ = wangge_fang_shequ.getText().toString().trim();
        String time = wangge_fang_time.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入房主姓名");
            return;
        }
        if (StringUtils.isEmpty(idNo)) {
            showCustomToast("请输入房主身份证号");
            return;
        }
        if (StringUtils.isEmpty(mobile)) {
            showCustomToast("请输入房主电话");
            return;
        }
        if (StringUtils.isEmpty(address)) {
            showCustomToast("请输入房屋地址");
            return;
        }
        if (StringUtils.isEmpty(shequ)) {
            showCustomToast("请输入上报社区");
            return;
        }
        if (StringUtils.isEmpty(time)) {
            showCustomToast("请选择" + timeTitle());
            return;
        }
        JSONObject gridAddress = new JSONObject();
        gridAddress.put("addressName", address);
        EGRequestParams para = new EGRequestParams();
        if (!StringUtils.isEmpty(id)) {
            para.addBodyParameter("id", id);
        }
        para.addBodyParameter("category", category());
        para.addBodyParameter("lessorName", name);
        para.addBodyParameter("lessorIdNo", idNo);
        para.addBodyParameter("lessorMobile", mobile);
        para.addBodyParameter("gridAddress", gridAddress.toJSONString());
        para.addBodyParameter("gridAddressName", shequ);
        para.addBodyParameter("lendTime", time);
        para.addBodyParameter("list", tenants.toJSONString());
        HttpUtil.post(this, UrlConfig.tfgridlessor_save, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                showCustomToast("提交成功");
                finish();
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    private class TenantHolder extends BaseViewHolder {
        private TextView name, idNo, mobile;

        TenantHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.detail_wang_ge_fang_police_rent_name);
            idNo = (TextView) itemView.findViewById(R.id.detail_wang_ge_fang_police_rent_ID);
            mobile = (TextView) itemView.findViewById(R.id.detail_wang_ge_fang_police_rent_phone);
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
