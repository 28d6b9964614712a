/*
 * Fills in a licence change request, either new or editing an existing one, and submits it. `init`
 * reads id, `enterpriseRefId` and `enterpriseType` from the extras; when an id is present,
 * `getData` loads that record and prefills every field. The police authority and police station
 * come from picker activities whose answers `onActivityResult` tells apart by their "type" extra.
 * The station picker needs an authority first, and changing the authority clears the station. The
 * licence photo and the attachments both go through `takePic` and then `takeSuccess`, which
 * uploads the file and files the returned path according to the flag set before the capture.
 * `onCommit` validates the form and posts everything to `CIVIL_BG_ADD`.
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
 * 非营业性爆破单位许可变更申请的填写与修改（CivilUnprofitActivity 第二页的添加菜单，或 CivilListFragment 中状态为 1 的记录）：
 * 公安机关（SelectPoliceActivity）、派出所（SelectPoliceSubstationActivity）、爆破单位许可证照片，
 * 单位名称、地址（AddressModel 的 JSON，新地址带路名）、法定代表人、技术负责人的原值与新值（新值留空为不变更），
 * 法人身份证号和电话、附属材料，即 UnprofitDetailActivity 显示的字段；提交 CIVIL_BG_ADD（带 id 时为修改）。
 */
@ContentView(R.layout.activity_unprofit_add)
public class UnprofitAddActivity extends BaseTackPhotoActivity {

    @ViewInject(R.id.unprofit_add_police)
    private TextView txtPolice;
    @ViewInject(R.id.unprofit_add_substation)
    private TextView txtSubstation;
    @ViewInject(R.id.unprofit_add_licence)
    private TextView txtLicence;
    @ViewInject(R.id.unprofit_add_com_name)
    private EditText edtComName;
    @ViewInject(R.id.unprofit_add_com_name_new)
    private EditText edtComNameN;
    @ViewInject(R.id.unprofit_add_area)
    private EditText edtArea;
    @ViewInject(R.id.unprofit_add_address)
    private EditText edtAddress;
    @ViewInject(R.id.unprofit_add_area_new)
    private EditText edtAreaN;
    @ViewInject(R.id.unprofit_add_street_new)
    private EditText edtStreetN;
    @ViewInject(R.id.unprofit_add_address_new)
    private EditText edtAddressN;
    @ViewInject(R.id.unprofit_add_user_name)
    private EditText edtUserName;
    @ViewInject(R.id.unprofit_add_user_name_new)
    private EditText edtUserNameN;
    @ViewInject(R.id.unprofit_add_project_name)
    private EditText edtProjectName;
    @ViewInject(R.id.unprofit_add_project_name_new)
    private EditText edtProjectNameN;
    @ViewInject(R.id.unprofit_add_id_card)
    private EditText edtIdCard;
    @ViewInject(R.id.unprofit_add_tel)
    private EditText edtTel;
    @ViewInject(R.id.unprofit_add_files)
    private TextView txtFiles;

    /**
     * A non-empty `id` switches the screen to edit mode. An `enterpriseRefId` passed in the extras
     * takes precedence over the one in the loaded record.
     */
    private String id, enterpriseRefId, enterpriseType;
    /**
     * Held in fields as well as on screen because `onCommit` posts the codes as gaj/pcs and the
     * names as gajName/pcsName.
     */
    private String policeValue, policeName, substationValue, substationName;
    /*爆破单位许可证照片的路径*/
    private String licencePath;
    /*附属材料 [{path}]*/
    private JSONArray files = new JSONArray();
    /*正在上传的是许可证照片（否则为附属材料）*/
    private boolean takingLicence;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterpriseType = bundle.getString("enterpriseType");
        }
        // Without an id the form starts empty, which is the new-request case.
        if (!StringUtils.isEmpty(id)) {
            getData();
        }
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.CIVIL_BG_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                JSONObject model = jsonObject.getJSONObject("model");
                // The codes and names go into fields, not only into the text views, so that an
                // untouched record can be resubmitted as loaded.
                policeValue = model.getString("gaj");
                policeName = model.getString("gajName");
                substationValue = model.getString("pcs");
                substationName = model.getString("pcsName");
                txtPolice.setText(Helper.value(policeName, ""));
                txtSubstation.setText(Helper.value(substationName, ""));
                // The stored licence value is itself displayed as the label text, just as
                // `takeSuccess` does for a fresh upload.
                licencePath = model.getString("bpzyxkz");
                txtLicence.setText(Helper.value(licencePath, ""));
                edtComName.setText(Helper.value(model.getString("comName"), ""));
                edtComNameN.setText(Helper.value(model.getString("comNameN"), ""));
                // From the old address only the area and the detail are shown, because the
                // old-address form has no street field.
                AddressModel am = address(model.getString("comAddr"));
                if (am != null) {
                    edtArea.setText(Helper.value(am.getAddressName(), ""));
                    edtAddress.setText(Helper.value(am.getAddressDetail(), ""));
                }
                AddressModel am1 = address(model.getString("comAddrN"));
                if (am1 != null) {
                    edtAreaN.setText(Helper.value(am1.getAddressName(), ""));
                    edtStreetN.setText(Helper.value(am1.getStreet(), ""));
                    edtAddressN.setText(Helper.value(am1.getAddressDetail(), ""));
                }
                edtUserName.setText(Helper.value(model.getString("userName"), ""));
                edtUserNameN.setText(Helper.value(model.getString("userNameN"), ""));
                edtProjectName.setText(Helper.value(model.getString("projectName"), ""));
                edtProjectNameN.setText(Helper.value(model.getString("projectNameN"), ""));
                edtIdCard.setText(Helper.value(model.getString("idCard"), ""));
                edtTel.setText(Helper.value(model.getString("tel"), ""));
                // "materialList" is read from the top level of the response, not from "model". The
                // loaded entries become the starting list that later uploads append to.
                if (jsonObject.getJSONArray("materialList") != null) {
                    files.addAll(jsonObject.getJSONArray("materialList"));
                    txtFiles.setText("已上传" + files.size() + "个附件");
                }
                // The record's `enterpriseRefId` is used only when none was passed in the extras.
                if (StringUtils.isEmpty(enterpriseRefId)) {
                    enterpriseRefId = model.getString("enterpriseRefId");
                }
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    private static AddressModel address(String json) {
        // Empty JSON maps to null, so `getData` skips filling that address group.
        return StringUtils.isEmpty(json) ? null : JSON.parseObject(json, AddressModel.class);
    }

    @Event(R.id.unprofit_add_police)
    private void onPolice(View v) {
        startActivityForResult(SelectPoliceActivity.class, "公安机关", null);
    }

    @Event(R.id.unprofit_add_substation)
    private void onSubstation(View v) {
        // The station list depends on the authority, whose id is passed to the picker as
        // "policeID".
        if (StringUtils.isEmpty(policeValue)) {
            showCustomToast("请先选择公安机关！");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("policeID", policeValue);
        startActivityForResult(SelectPoliceSubstationActivity.class, "派出所", bundle);
    }

    @Event(R.id.unprofit_add_licence)
    private void onLicence(View v) {
        takingLicence = true;
        takePic();
    }

    @Event(R.id.unprofit_add_file)
    private void onFile(View v) {
        takingLicence = false;
        takePic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or an answer without extras changes nothing.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bundle b = data.getExtras();
        // Both pickers return through this one method, and their answers are told apart by the
        // "type" string exactly as spelled here.
        if ("police_type".equals(b.getString("type"))) {
            // When the chosen authority differs from the current one, the old station no longer
            // belongs to it and is cleared. On the very first pick `policeValue` is null, so the
            // comparison is false and the already empty station is cleared again.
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
        // The flag is copied into a final local so that tapping the other button while this upload
        // is still running cannot redirect this file into the wrong slot.
        final boolean licence = takingLicence;
        EGRequestParams para = new EGRequestParams();
        // The file is sent as the "fileName" part, with compression switched off, and the response
        // body is taken as the stored path.
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                if (licence) {
                    // A new licence upload replaces the previous path; only one licence photo is
                    // kept.
                    licencePath = str;
                    txtLicence.setText(str);
                } else {
                    JSONObject file = new JSONObject();
                    file.put("path", str);
                    // Attachments only accumulate here, and the label shows the running count
                    // including any loaded with the record.
                    files.add(file);
                    txtFiles.setText("已上传" + files.size() + "个附件");
                }
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    private static String text(EditText e) {
        return e.getText().toString().trim();
    }

    @Event(R.id.unprofit_add_commit)
    private void onCommit(View v) {
        // The checks run in this order and stop at the first failure: pickers, required original
        // values, then at least one change.
        if (StringUtils.isEmpty(policeValue) || StringUtils.isEmpty(substationValue)) {
            showCustomToast("请选择公安机关和派出所！");
            return;
        }
        if (StringUtils.isEmpty(text(edtComName)) || StringUtils.isEmpty(text(edtUserName))) {
            showCustomToast("请输入单位名称和法定代表人！");
            return;
        }
        // The three trimmed parts are concatenated, so any single non-empty part counts as a new
        // address; for example, a street alone makes this true.
        boolean newAddress = !StringUtils.isEmpty(text(edtAreaN) + text(edtStreetN) + text(edtAddressN));
        // A request with no new name, legal representative, technical lead or address is rejected,
        // because it would change nothing.
        if (StringUtils.isEmpty(text(edtComNameN)) && StringUtils.isEmpty(text(edtUserNameN))
                && StringUtils.isEmpty(text(edtProjectNameN)) && !newAddress) {
            showCustomToast("请填写变更内容！");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        // `id` is sent only when editing, so a new request carries no id at all.
        if (!StringUtils.isEmpty(id)) {
            params.addBodyParameter("id", id);
        }
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        if (!StringUtils.isEmpty(enterpriseType)) {
            params.addBodyParameter("enterpriseType", enterpriseType);
        }
        params.addBodyParameter("gaj", policeValue);
        params.addBodyParameter("gajName", policeName);
        params.addBodyParameter("pcs", substationValue);
        params.addBodyParameter("pcsName", substationName);
        // A missing licence photo is sent as an empty string rather than omitted.
        params.addBodyParameter("bpzyxkz", Helper.value(licencePath, ""));
        params.addBodyParameter("comName", text(edtComName));
        params.addBodyParameter("comNameN", text(edtComNameN));
        // The old address is always sent, and it carries only the area and the detail, with no
        // street.
        JSONObject comAddr = new JSONObject();
        comAddr.put("addressName", text(edtArea));
        comAddr.put("addressDetail", text(edtAddress));
        params.addBodyParameter("comAddr", comAddr.toJSONString());
        if (newAddress) {
            JSONObject comAddrN = new JSONObject();
            comAddrN.put("addressName", text(edtAreaN));
            comAddrN.put("street", text(edtStreetN));
            comAddrN.put("addressDetail", text(edtAddressN));
            params.addBodyParameter("comAddrN", comAddrN.toJSONString());
        } else {
            // Sends an explicit empty value when there is no new address, so an edit that removes
            // a new address overwrites it.
            params.addBodyParameter("comAddrN", "");
        }
        params.addBodyParameter("userName", text(edtUserName));
        params.addBodyParameter("userNameN", text(edtUserNameN));
        params.addBodyParameter("projectName", text(edtProjectName));
        params.addBodyParameter("projectNameN", text(edtProjectNameN));
        params.addBodyParameter("idCard", text(edtIdCard));
        params.addBodyParameter("tel", text(edtTel));
        // "materialList" is omitted entirely when there are no attachments.
        if (files.size() > 0) {
            params.addBodyParameter("materialList", files.toJSONString());
        }
        HttpUtil.post(this, UrlConfig.CIVIL_BG_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                showSuccess("提交成功，等待审查！");
                // The screen closes only after a successful post; a failure keeps everything
                // entered.
                finish();
            }

            @Override
            public void complete(String str) {
            }
        });
    }
}
