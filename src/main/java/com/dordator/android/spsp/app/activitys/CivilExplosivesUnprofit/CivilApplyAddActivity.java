/*
 * Collects a licence application for a non-commercial blasting unit and posts it to
 * CIVIL_APPLY_ADD, both for a new application and for an edit. init reads id and the enterprise
 * keys. With an id, getData fills the form from CIVIL_APPLY_DETAIL, whose response holds the
 * record under model and the attachments in a separate zjzyjbList. The office and station pickers
 * answer through onActivityResult, and takeSuccess uploads each photo and keeps it as a path
 * object. onCommit validates the form, rebuilds the address JSON and posts everything.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit;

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
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesProfit.SelectPoliceActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesProfit.SelectPoliceSubstationActivity;
import com.dordator.android.spsp.app.models.AddressModel;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;

/**
 * 非营业性爆破单位许可申请的填写与修改（CivilUnprofitActivity 第一页的添加菜单，或 CivilApplyListFragment 中状态为 1 的记录）：
 * 单位名称、所在地（comaddr，AddressModel 的 JSON）、爆破作业地点、备案机关（SelectPoliceActivity）、
 * 所在地派出所（SelectPoliceSubstationActivity）、法定代表人及身份证号、电话，主要负责人及技术负责人的材料，
 * 即 CivilApplyDetailActivity 显示的字段；提交 CIVIL_APPLY_ADD（带 id 时为修改），提交后进入业务科室审查（status 1）。
 */
@ContentView(R.layout.activity_civil_apply_add)
public class CivilApplyAddActivity extends BaseTackPhotoActivity {

    @ViewInject(R.id.apply_add_com_name)
    private EditText edtComName;
    /**
     * Area and detailed address are two inputs for one stored value. They are packed into the
     * comaddr JSON on submit and unpacked from it on load.
     */
    @ViewInject(R.id.apply_add_area)
    private EditText edtArea;
    @ViewInject(R.id.apply_add_address)
    private EditText edtAddress;
    @ViewInject(R.id.apply_add_zyaddr)
    private EditText edtZyaddr;
    @ViewInject(R.id.apply_add_police)
    private TextView txtPolice;
    @ViewInject(R.id.apply_add_substation)
    private TextView txtSubstation;
    @ViewInject(R.id.apply_add_user_name)
    private EditText edtUserName;
    @ViewInject(R.id.apply_add_id_card)
    private EditText edtIdCard;
    @ViewInject(R.id.apply_add_tel)
    private EditText edtTel;
    @ViewInject(R.id.apply_add_files)
    private TextView txtFiles;

    /**
     * id marks an edit and is sent only when set. enterpriseRefId may be taken from the loaded
     * record when the intent lacks one.
     */
    private String id, enterpriseRefId, enterpriseType;
    /**
     * These hold the filing office and station codes and names, written only by getData and
     * onActivityResult.
     */
    private String policeValue, policeName, substationValue, substationName;
    /*主要负责人及技术负责人材料 [{path}]*/
    private JSONArray files = new JSONArray();

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterpriseType = bundle.getString("enterpriseType");
        }
        if (!StringUtils.isEmpty(id)) {
            getData();
        }
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.CIVIL_APPLY_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // The record fields sit inside model, while the attachment list is read from the
                // top-level object.
                JSONObject model = jsonObject.getJSONObject("model");
                edtComName.setText(Helper.value(model.getString("comName"), ""));
                String comaddr = model.getString("comaddr");
                // comaddr is stored as a JSON string. When it is empty no parse is attempted, and
                // both address inputs stay blank.
                AddressModel am = StringUtils.isEmpty(comaddr) ? null : JSON.parseObject(comaddr, AddressModel.class);
                if (am != null) {
                    edtArea.setText(Helper.value(am.getAddressName(), ""));
                    edtAddress.setText(Helper.value(am.getAddressDetail(), ""));
                }
                edtZyaddr.setText(Helper.value(model.getString("zyaddr"), ""));
                policeValue = model.getString("gaj");
                policeName = model.getString("gajName");
                substationValue = model.getString("pcs");
                substationName = model.getString("pcsName");
                txtPolice.setText(Helper.value(policeName, ""));
                txtSubstation.setText(Helper.value(substationName, ""));
                edtUserName.setText(Helper.value(model.getString("userName"), ""));
                edtIdCard.setText(Helper.value(model.getString("idCard"), ""));
                edtTel.setText(Helper.value(model.getString("tel"), ""));
                // Loaded attachments are appended as the server sent them. Without zjzyjbList the
                // counter text is left unchanged.
                if (jsonObject.getJSONArray("zjzyjbList") != null) {
                    files.addAll(jsonObject.getJSONArray("zjzyjbList"));
                    txtFiles.setText("已上传" + files.size() + "个附件");
                }
                // The intent's enterpriseRefId takes priority, and the record's value is used only
                // when none was passed in.
                if (StringUtils.isEmpty(enterpriseRefId)) {
                    enterpriseRefId = model.getString("enterpriseRefId");
                }
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    @Event(R.id.apply_add_police)
    private void onPolice(View v) {
        startActivityForResult(SelectPoliceActivity.class, "备案机关", null);
    }

    @Event(R.id.apply_add_substation)
    private void onSubstation(View v) {
        // The filing office uses the same picker as the other forms, and its code goes to the
        // station picker as policeID.
        if (StringUtils.isEmpty(policeValue)) {
            showCustomToast("请先选择备案机关！");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("policeID", policeValue);
        startActivityForResult(SelectPoliceSubstationActivity.class, "派出所", bundle);
    }

    @Event(R.id.apply_add_file)
    private void onFile(View v) {
        takePic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no extras, leaves the choices as they are.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bundle b = data.getExtras();
        if ("police_type".equals(b.getString("type"))) {
            // A different office clears the station, because that station was picked under the old
            // office; the same office keeps it.
            if (!Helper.value(b.getString("PoliceValue"), "").equals(policeValue)) {
                substationValue = null;
                substationName = null;
                txtSubstation.setText("");
            }
            policeValue = b.getString("PoliceValue");
            policeName = b.getString("name");
            txtPolice.setText(policeName);
        } else if ("substaion_type".equals(b.getString("type"))) {
            substationValue = b.getString("SubstationValue");
            substationName = b.getString("name");
            txtSubstation.setText(substationName);
        }
    }

    @Override
    public void takeSuccess(String path) {
        super.takeSuccess(path);
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // Only the server's returned path is stored for each attachment, with no file
                // name.
                JSONObject file = new JSONObject();
                file.put("path", str);
                files.add(file);
                txtFiles.setText("已上传" + files.size() + "个附件");
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.apply_add_commit)
    private void onCommit(View v) {
        String comName = edtComName.getText().toString().trim();
        String zyaddr = edtZyaddr.getText().toString().trim();
        String userName = edtUserName.getText().toString().trim();
        String tel = edtTel.getText().toString().trim();
        // Checks stop at the first failure, in this order: company name, operation site, office
        // and station, then legal representative and phone. Area, address and ID card are
        // optional.
        if (StringUtils.isEmpty(comName)) {
            showCustomToast("请输入单位名称！");
            return;
        }
        if (StringUtils.isEmpty(zyaddr)) {
            showCustomToast("请输入爆破作业地点！");
            return;
        }
        if (StringUtils.isEmpty(policeValue) || StringUtils.isEmpty(substationValue)) {
            showCustomToast("请选择备案机关和派出所！");
            return;
        }
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(tel)) {
            showCustomToast("请输入法定代表人和联系电话！");
            return;
        }
        // The address is rebuilt from the two inputs on every submit. For example, area X and
        // detail Y give addressName X and addressDetail Y, and when both are empty the keys are
        // still sent with empty values.
        JSONObject comaddr = new JSONObject();
        comaddr.put("addressName", edtArea.getText().toString().trim());
        comaddr.put("addressDetail", edtAddress.getText().toString().trim());
        EGRequestParams params = new EGRequestParams();
        // id is sent only for an edit, and enterpriseType is left out when empty.
        if (!StringUtils.isEmpty(id)) {
            params.addBodyParameter("id", id);
        }
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        if (!StringUtils.isEmpty(enterpriseType)) {
            params.addBodyParameter("enterpriseType", enterpriseType);
        }
        params.addBodyParameter("comName", comName);
        params.addBodyParameter("comaddr", comaddr.toJSONString());
        params.addBodyParameter("zyaddr", zyaddr);
        params.addBodyParameter("gaj", policeValue);
        params.addBodyParameter("gajName", policeName);
        params.addBodyParameter("pcs", substationValue);
        params.addBodyParameter("pcsName", substationName);
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("idCard", edtIdCard.getText().toString().trim());
        params.addBodyParameter("tel", tel);
        // Attachments are sent as a JSON array string only when at least one exists.
        if (files.size() > 0) {
            params.addBodyParameter("zjzyjbList", files.toJSONString());
        }
        HttpUtil.post(this, UrlConfig.CIVIL_APPLY_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The screen closes only from success.
                showSuccess("提交成功，等待审查！");
                finish();
            }

            @Override
            public void complete(String str) {
            }
        });
    }
}
