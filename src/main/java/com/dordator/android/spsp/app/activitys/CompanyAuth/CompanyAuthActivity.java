package com.dordator.android.spsp.app.activitys.CompanyAuth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.dordator.android.spsp.app.activitys.Psychiatry.AreaSelectActivity2;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 单位认证申请：单位名称、单位性质（ENTERPRISE_TYPE）、许可证号、法人姓名与电话、
 * 地区（AreaSelectActivity2）与详细地址、地图位置（CompanyAuthMapActivity），提交 UrlConfig.COMPANY_AUTH_ADD。
 * 带 extra "id" 时是修改：先按 COMPANY_AUTH_DETAIL 填好表单，提交时带上 id。
 */
@ContentView(R.layout.activity_company_auth_add)
public class CompanyAuthActivity extends BaseAppActivity {

    /**
     * 提交单位认证：id（修改时）、name、category、categoryName、regNum、legalPerson、legalPersonPhone、
     * address（JSON 文本 {addressCode, addressName, addressDetail}）、code（地区 id）、latitude、longitude。
     * 新的认证状态为 2（认证中）。
     */

    @ViewInject(R.id.edtName)
    private EditText edtName;
    @ViewInject(R.id.txtCategory)
    private TextView txtCategory;
    @ViewInject(R.id.edtRegNum)
    private EditText edtRegNum;
    @ViewInject(R.id.edtLegalPerson)
    private EditText edtLegalPerson;
    @ViewInject(R.id.edtLegalPersonPhone)
    private EditText edtLegalPersonPhone;
    @ViewInject(R.id.txtArea)
    private TextView txtArea;
    @ViewInject(R.id.edtAddressDetail)
    private EditText edtAddressDetail;
    @ViewInject(R.id.txtLocation)
    private TextView txtLocation;

    private String id;
    private String category;
    private String categoryName;
    private String areaId;
    private String areaName;
    private String latitude;
    private String longitude;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        if (!StringUtils.isEmpty(id)) {
            getData();
        }
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.COMPANY_AUTH_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject obj = JSON.parseObject(str);
                JSONObject data = obj == null ? null : obj.getJSONObject("data");
                if (data == null) {
                    return;
                }
                edtName.setText(Helper.value(data.getString("name"), ""));
                category = data.getString("category");
                categoryName = data.getString("categoryName");
                txtCategory.setText(Helper.value(categoryName, ""));
                edtRegNum.setText(Helper.value(data.getString("regNum"), ""));
                edtLegalPerson.setText(Helper.value(data.getString("legalPerson"), ""));
                edtLegalPersonPhone.setText(Helper.value(data.getString("legalPersonPhone"), ""));
                String address = data.getString("address");
                if (!StringUtils.isEmpty(address)) {
                    try {
                        JSONObject am = JSON.parseObject(address);
                        areaId = am.getString("addressCode");
                        areaName = am.getString("addressName");
                        txtArea.setText(Helper.value(areaName, "").replace(",", ""));
                        edtAddressDetail.setText(Helper.value(am.getString("addressDetail"), ""));
                    } catch (Exception e) {
                        edtAddressDetail.setText(address);
                    }
                }
                latitude = data.getString("latitude");
                longitude = data.getString("longitude");
                showLocation();
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    private void showLocation() {
        if (!StringUtils.isEmpty(latitude) && !StringUtils.isEmpty(longitude)) {
            txtLocation.setText(longitude + "," + latitude);
        }
    }

    /**
     * 单位性质：ENTERPRISE_TYPE（userId）返回 [{id, name}]，弹出列表选择。
     */
    @Event(R.id.txtCategory)
    private void onCategory(View view) {
        EGRequestParams params = new EGRequestParams();
        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
        if (user != null) {
            params.addBodyParameter("userId", user.getString("id"));
        }
        HttpUtil.post(this, UrlConfig.ENTERPRISE_TYPE, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                final JSONArray array = JSON.parseArray(str);
                if (array == null || array.size() == 0) {
                    showCustomToast("暂无单位性质！");
                    return;
                }
                String[] names = new String[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    names[i] = Helper.value(array.getJSONObject(i).getString("name"), "");
                }
                new AlertDialog.Builder(CompanyAuthActivity.this)
                        .setTitle("单位性质")
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                JSONObject item = array.getJSONObject(which);
                                category = item.getString("id");
                                categoryName = item.getString("name");
                                txtCategory.setText(Helper.value(categoryName, ""));
                            }
                        })
                        .show();
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.txtArea)
    private void onArea(View view) {
        startActivityForResult(AreaSelectActivity2.class, "地区选择", null);
    }

    @Event(R.id.txtLocation)
    private void onLocation(View view) {
        startActivityForResult(CompanyAuthMapActivity.class, "地图选点", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if ("area_select".equals(bundle.getString("type"))) {
            areaName = bundle.getString("area");
            areaId = bundle.getString("area_id");
            txtArea.setText(Helper.value(areaName, "").replace(",", ""));
        } else if ("map_type".equals(bundle.getString("type"))) {
            latitude = bundle.getString("data_latitude");
            longitude = bundle.getString("data_longitude");
            showLocation();
        }
    }

    @Event(R.id.btnCommit)
    private void onCommit(View view) {
        String name = edtName.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入单位名称！");
            return;
        }
        if (StringUtils.isEmpty(category)) {
            showCustomToast("请选择单位性质！");
            return;
        }
        String legalPerson = edtLegalPerson.getText().toString().trim();
        if (StringUtils.isEmpty(legalPerson)) {
            showCustomToast("请输入法人姓名！");
            return;
        }
        String legalPersonPhone = edtLegalPersonPhone.getText().toString().trim();
        if (StringUtils.isEmpty(legalPersonPhone)) {
            showCustomToast("请输入法人电话！");
            return;
        }
        if (!PhoneUtils.isMobileNO(legalPersonPhone)) {
            showCustomToast("请输入正确的手机号码！");
            return;
        }
        if (StringUtils.isEmpty(areaId)) {
            showCustomToast("请选择所在地区！");
            return;
        }
        String addressDetail = edtAddressDetail.getText().toString().trim();
        if (StringUtils.isEmpty(addressDetail)) {
            showCustomToast("请输入详细地址！");
            return;
        }
        JSONObject address = new JSONObject();
        address.put("addressCode", areaId);
        address.put("addressName", Helper.value(areaName, ""));
        address.put("addressDetail", addressDetail);

        EGRequestParams params = new EGRequestParams();
        if (!StringUtils.isEmpty(id)) {
            params.addBodyParameter("id", id);
        }
        params.addBodyParameter("name", name);
        params.addBodyParameter("category", category);
        params.addBodyParameter("categoryName", Helper.value(categoryName, ""));
        params.addBodyParameter("regNum", edtRegNum.getText().toString().trim());
        params.addBodyParameter("legalPerson", legalPerson);
        params.addBodyParameter("legalPersonPhone", legalPersonPhone);
        params.addBodyParameter("address", address.toJSONString());
        params.addBodyParameter("code", areaId);
        params.addBodyParameter("latitude", Helper.value(latitude, ""));
        params.addBodyParameter("longitude", Helper.value(longitude, ""));
        HttpUtil.post(this, UrlConfig.COMPANY_AUTH_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                showSuccess("提交成功，等待审核！");
                finish();
            }

            @Override
            public void complete(String str) {
            }
        });
    }
}
