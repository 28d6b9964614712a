/*
 * Collects a blasting-operation permit application and posts it to PROFIT_ADD, for both new and
 * edited records. init reads id and the enterprise keys from the intent. With an id, getData pulls
 * the record from PROFIT_DETAIL into the inputs, the office and station fields and the files
 * array. The two pickers report through onActivityResult. takeSuccess uploads photos one at a time
 * and adds each to files as a path and logicName object, and onCommit validates and posts the
 * whole form.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosivesProfit;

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
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;

/**
 * 爆破作业许可申请的填写与修改（ProfitListActivity 的添加菜单，或状态为 1 的记录）：
 * 单位、法人、公安机关（SelectPoliceActivity）、派出所（SelectPoliceSubstationActivity）、项目信息和
 * 爆破作业申请附件，即 ProfitDetailActivity 显示的字段，提交 PROFIT_ADD（带 id 时为修改），提交后进入业务科室审查（status 1）。
 */
@ContentView(R.layout.activity_profit_add)
public class ProfitAddActivity extends BaseTackPhotoActivity {

    @ViewInject(R.id.profit_add_com_name)
    private EditText edtComName;
    @ViewInject(R.id.profit_add_user_name)
    private EditText edtUserName;
    @ViewInject(R.id.profit_add_id_card)
    private EditText edtIdCard;
    @ViewInject(R.id.profit_add_tel)
    private EditText edtTel;
    @ViewInject(R.id.profit_add_police)
    private TextView txtPolice;
    @ViewInject(R.id.profit_add_substation)
    private TextView txtSubstation;
    @ViewInject(R.id.profit_add_pro_name)
    private EditText edtProName;
    @ViewInject(R.id.profit_add_pro_url)
    private EditText edtProUrl;
    @ViewInject(R.id.profit_add_sg_company)
    private EditText edtSgCompany;
    @ViewInject(R.id.profit_add_pg_company)
    private EditText edtPgCompany;
    @ViewInject(R.id.profit_add_jl_company)
    private EditText edtJlCompany;
    @ViewInject(R.id.profit_add_files)
    private TextView txtFiles;

    /**
     * id marks an edit and is sent only when set. enterpriseRefId may be filled from the loaded
     * record when the intent did not supply one.
     */
    private String id, enterpriseRefId, enterpriseType;
    /**
     * These hold the office and station codes and names, written only by getData and
     * onActivityResult. A station is tied to the office it was picked under.
     */
    private String policeValue, policeName, substationValue, substationName;
    /*爆破作业申请附件 [{path, logicName}]*/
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
        HttpUtil.post(this, UrlConfig.PROFIT_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject jsb = JSON.parseObject(result);
                edtComName.setText(Helper.value(jsb.getString("comName"), ""));
                edtUserName.setText(Helper.value(jsb.getString("userName"), ""));
                edtIdCard.setText(Helper.value(jsb.getString("idCard"), ""));
                edtTel.setText(Helper.value(jsb.getString("tel"), ""));
                policeValue = jsb.getString("gaj");
                // The office name uses the key GajName with a capital G. onCommit writes the same
                // key back, so the two must change together.
                policeName = jsb.getString("GajName");
                substationValue = jsb.getString("pcs");
                substationName = jsb.getString("pcsName");
                txtPolice.setText(Helper.value(policeName, ""));
                txtSubstation.setText(Helper.value(substationName, ""));
                edtProName.setText(Helper.value(jsb.getString("proName"), ""));
                edtProUrl.setText(Helper.value(jsb.getString("proUrl"), ""));
                edtSgCompany.setText(Helper.value(jsb.getString("sgCompany"), ""));
                edtPgCompany.setText(Helper.value(jsb.getString("pgCompany"), ""));
                edtJlCompany.setText(Helper.value(jsb.getString("jlCompany"), ""));
                // Existing attachments are appended as the server sent them, keeping their path
                // and logicName objects. Without bpzysqList the counter text is left unchanged.
                if (jsb.getJSONArray("bpzysqList") != null) {
                    files.addAll(jsb.getJSONArray("bpzysqList"));
                    txtFiles.setText("已上传" + files.size() + "个附件");
                }
                // The intent's enterpriseRefId takes priority, and the record's value is used only
                // when none was passed in.
                if (StringUtils.isEmpty(enterpriseRefId)) {
                    enterpriseRefId = jsb.getString("enterpriseRefId");
                }
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    @Event(R.id.profit_add_police)
    private void onPolice(View v) {
        startActivityForResult(SelectPoliceActivity.class, "公安机关", null);
    }

    @Event(R.id.profit_add_substation)
    private void onSubstation(View v) {
        // Stations are listed per office, so the office code is handed to the station picker as
        // policeID.
        if (StringUtils.isEmpty(policeValue)) {
            showCustomToast("请先选择公安机关！");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("policeID", policeValue);
        startActivityForResult(SelectPoliceSubstationActivity.class, "派出所", bundle);
    }

    @Event(R.id.profit_add_file)
    private void onFile(View v) {
        takePic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing changes when the picker was cancelled or returned no extras.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bundle b = data.getExtras();
        if ("police_type".equals(b.getString("type"))) {
            // 换了公安机关，原先的派出所不再属于它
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
    public void takeSuccess(final String path) {
        super.takeSuccess(path);
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // Each attachment pairs the server's returned path with the local file name. For
                // example, a photo at /x/IMG_1.jpg is stored with logicName IMG_1.jpg.
                JSONObject file = new JSONObject();
                file.put("path", str);
                file.put("logicName", new File(path).getName());
                files.add(file);
                txtFiles.setText("已上传" + files.size() + "个附件");
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.profit_add_commit)
    private void onCommit(View v) {
        // Inputs are trimmed, so entries holding only whitespace fail the checks.
        String comName = edtComName.getText().toString().trim();
        String userName = edtUserName.getText().toString().trim();
        String tel = edtTel.getText().toString().trim();
        String proName = edtProName.getText().toString().trim();
        // Validation stops at the first gap, in this order: name, legal representative, phone,
        // office and station, then project name. ID card, project address and the three company
        // fields are optional.
        if (StringUtils.isEmpty(comName)) {
            showCustomToast("请输入单位名称！");
            return;
        }
        if (StringUtils.isEmpty(userName)) {
            showCustomToast("请输入法定代表人！");
            return;
        }
        if (StringUtils.isEmpty(tel)) {
            showCustomToast("请输入联系电话！");
            return;
        }
        if (StringUtils.isEmpty(policeValue) || StringUtils.isEmpty(substationValue)) {
            showCustomToast("请选择公安机关和派出所！");
            return;
        }
        if (StringUtils.isEmpty(proName)) {
            showCustomToast("请输入项目名称！");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        if (!StringUtils.isEmpty(id)) {
            params.addBodyParameter("id", id);
        }
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        if (!StringUtils.isEmpty(enterpriseType)) {
            params.addBodyParameter("enterpriseType", enterpriseType);
        }
        params.addBodyParameter("comName", comName);
        params.addBodyParameter("userName", userName);
        params.addBodyParameter("idCard", edtIdCard.getText().toString().trim());
        params.addBodyParameter("tel", tel);
        params.addBodyParameter("gaj", policeValue);
        params.addBodyParameter("GajName", policeName);
        params.addBodyParameter("pcs", substationValue);
        params.addBodyParameter("pcsName", substationName);
        params.addBodyParameter("proName", proName);
        params.addBodyParameter("proUrl", edtProUrl.getText().toString().trim());
        params.addBodyParameter("sgCompany", edtSgCompany.getText().toString().trim());
        params.addBodyParameter("pgCompany", edtPgCompany.getText().toString().trim());
        params.addBodyParameter("jlCompany", edtJlCompany.getText().toString().trim());
        // The attachment list is sent as a JSON array string and is left out entirely when empty.
        if (files.size() > 0) {
            params.addBodyParameter("bpzysqList", files.toJSONString());
        }
        // New and edited applications share PROFIT_ADD, and only the presence of id tells them
        // apart.
        HttpUtil.post(this, UrlConfig.PROFIT_ADD, params, new HttpUtil.Ok() {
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
