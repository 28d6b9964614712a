/*
 * Collects a civil-explosives purchase and transport permit form and posts it to the server. init
 * reads id and the enterprise keys from the intent extras. When id is present, getData loads the
 * existing record from CIVIL_DETAIL into the inputs and into the shared fields policeValue,
 * policeName, pcsId, pcsName and images. The office and station pickers report back through
 * onActivityResult, and takeSuccess uploads each photo as soon as it is taken and appends the
 * returned path to images. onCommit validates the required inputs, then posts everything to
 * CIVIL_ADD or CIVIL_UPDATE depending on whether id is set.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosives;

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
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;

/**
 * 民用爆炸物品购买、运输许可申请的填写与修改（CivilExplosivesListActivity 的添加菜单，或状态为 1 的记录）：
 * 申请单位、经办人、品名、数量、用途、运输起止地点、公安机关（SelectPoliceActivity）和受理派出所
 * （PcsSlelctActivity，按所选公安机关），附件照片；新申请提交 CIVIL_ADD（进入派出所审查，status 1，
 * 得到申报号），修改提交 CIVIL_UPDATE。CivilExplosivesDetailActivity 显示这些字段。
 */
@ContentView(R.layout.activity_civil_explosives_add)
public class CivilExplosivesAddActivity extends BaseTackPhotoActivity {

    @ViewInject(R.id.civil_add_com_name)
    private EditText edtComName;
    @ViewInject(R.id.civil_add_user_name)
    private EditText edtUserName;
    @ViewInject(R.id.civil_add_id_card)
    private EditText edtIdCard;
    @ViewInject(R.id.civil_add_tel)
    private EditText edtTel;
    @ViewInject(R.id.civil_add_goods)
    private EditText edtGoods;
    @ViewInject(R.id.civil_add_amount)
    private EditText edtAmount;
    @ViewInject(R.id.civil_add_purpose)
    private EditText edtPurpose;
    @ViewInject(R.id.civil_add_start)
    private EditText edtStart;
    @ViewInject(R.id.civil_add_end)
    private EditText edtEnd;
    /**
     * These are display-only labels; the chosen codes live in policeValue and pcsId, and those are
     * what onCommit checks and submits.
     */
    @ViewInject(R.id.civil_add_police)
    private TextView txtPolice;
    @ViewInject(R.id.civil_add_pcs)
    private TextView txtPcs;
    @ViewInject(R.id.civil_add_files)
    private TextView txtFiles;

    /**
     * id is empty for a new application and set when editing. It decides both whether getData runs
     * and which URL onCommit posts to. Here enterpriseRefId and enterpriseType come only from the
     * intent extras.
     */
    private String id, enterpriseRefId, enterpriseType;
    /**
     * These hold the office code and name and the station id and name. Only getData and
     * onActivityResult write them, and a station is tied to the office it was picked under, so a
     * new office choice clears the station.
     */
    private String policeValue, policeName, pcsId, pcsName;
    /*附件照片的路径*/
    private JSONArray images = new JSONArray();

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterpriseType = bundle.getString("enterpriseType");
        }
        // Only an edit loads server data; a new form starts blank with no photos.
        if (!StringUtils.isEmpty(id)) {
            getData();
        }
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.CIVIL_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject o = JSON.parseObject(result);
                // Each value goes through Helper.value with an empty default before it reaches an
                // input.
                edtComName.setText(Helper.value(o.getString("comName"), ""));
                edtUserName.setText(Helper.value(o.getString("userName"), ""));
                edtIdCard.setText(Helper.value(o.getString("idCard"), ""));
                edtTel.setText(Helper.value(o.getString("tel"), ""));
                edtGoods.setText(Helper.value(o.getString("goodsName"), ""));
                edtAmount.setText(Helper.value(o.getString("amount"), ""));
                edtPurpose.setText(Helper.value(o.getString("purpose"), ""));
                edtStart.setText(Helper.value(o.getString("startAddr"), ""));
                edtEnd.setText(Helper.value(o.getString("endAddr"), ""));
                policeValue = o.getString("gaj");
                policeName = o.getString("gajName");
                pcsId = o.getString("pcs");
                pcsName = o.getString("pcsName");
                txtPolice.setText(Helper.value(policeName, ""));
                txtPcs.setText(Helper.value(pcsName, ""));
                // Only the path of each imageList entry is kept. The loop guard also covers a
                // response without imageList, which leaves the photo count at 0.
                JSONArray list = o.getJSONArray("imageList");
                for (int i = 0; list != null && i < list.size(); i++) {
                    images.add(list.getJSONObject(i).getString("path"));
                }
                txtFiles.setText("已上传" + images.size() + "张照片");
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    @Event(R.id.civil_add_police)
    private void onPolice(View v) {
        startActivityForResult(SelectPoliceActivity.class, "公安机关", null);
    }

    @Event(R.id.civil_add_pcs)
    private void onPcs(View v) {
        // Stations are listed per office, so the picker cannot open until an office is chosen. The
        // office code is handed to PcsSlelctActivity under the key id.
        if (StringUtils.isEmpty(policeValue)) {
            showCustomToast("请先选择公安机关！");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("id", policeValue);
        startActivityForResult(PcsSlelctActivity.class, "派出所", bundle);
    }

    @Event(R.id.civil_add_file)
    private void onFile(View v) {
        takePic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or one that returns no extras, leaves the current choices untouched.
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bundle b = data.getExtras();
        if ("police_type".equals(b.getString("type"))) {
            // Choosing a different office drops the station, while reselecting the same office
            // keeps it. For example, with policeValue A, a returned B clears pcsId but A again
            // does not.
            if (!Helper.value(b.getString("PoliceValue"), "").equals(policeValue)) {
                pcsId = null;
                pcsName = null;
                txtPcs.setText("");
            }
            policeValue = b.getString("PoliceValue");
            policeName = b.getString("name");
            txtPolice.setText(policeName);
        } else if ("pcs".equals(b.getString("type"))) {
            pcsId = b.getString("id");
            pcsName = b.getString("name");
            txtPcs.setText(pcsName);
        }
    }

    @Override
    public void takeSuccess(String path) {
        // The superclass handling runs first. The file is then uploaded uncompressed, and the
        // server's reply string is stored as the attachment path.
        super.takeSuccess(path);
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The counter grows only for uploads that reach success.
                images.add(str);
                txtFiles.setText("已上传" + images.size() + "张照片");
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    /**
     * Input is trimmed, so a field holding only spaces counts as empty in the checks below.
     */
    private static String text(EditText e) {
        return e.getText().toString().trim();
    }

    @Event(R.id.civil_add_commit)
    private void onCommit(View v) {
        // The checks run in order and stop at the first failure with a single toast. ID card,
        // purpose and both addresses are optional.
        if (StringUtils.isEmpty(text(edtComName)) || StringUtils.isEmpty(text(edtUserName)) || StringUtils.isEmpty(text(edtTel))) {
            showCustomToast("请输入申请单位、经办人和联系电话！");
            return;
        }
        if (StringUtils.isEmpty(text(edtGoods)) || StringUtils.isEmpty(text(edtAmount))) {
            showCustomToast("请输入品名和数量！");
            return;
        }
        // A station must be chosen before anything is sent.
        if (StringUtils.isEmpty(pcsId)) {
            showCustomToast("请选择受理派出所！");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        // id is sent only for an edit, and enterpriseType is left out when empty.
        if (!StringUtils.isEmpty(id)) {
            params.addBodyParameter("id", id);
        }
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        if (!StringUtils.isEmpty(enterpriseType)) {
            params.addBodyParameter("enterpriseType", enterpriseType);
        }
        params.addBodyParameter("comName", text(edtComName));
        params.addBodyParameter("userName", text(edtUserName));
        params.addBodyParameter("idCard", text(edtIdCard));
        params.addBodyParameter("tel", text(edtTel));
        params.addBodyParameter("goodsName", text(edtGoods));
        params.addBodyParameter("amount", text(edtAmount));
        params.addBodyParameter("purpose", text(edtPurpose));
        params.addBodyParameter("startAddr", text(edtStart));
        params.addBodyParameter("endAddr", text(edtEnd));
        params.addBodyParameter("gaj", policeValue);
        params.addBodyParameter("gajName", policeName);
        params.addBodyParameter("pcs", pcsId);
        params.addBodyParameter("pcsName", pcsName);
        // Attachment paths are joined with commas. For example, a.jpg and b.jpg become
        // a.jpg,b.jpg, and no photos gives an empty string.
        StringBuilder paths = new StringBuilder();
        for (int i = 0; i < images.size(); i++) {
            paths.append(i > 0 ? "," : "").append(images.getString(i));
        }
        params.addBodyParameter("images", paths.toString());
        // An empty id means a new application posted to CIVIL_ADD; otherwise the existing record
        // goes to CIVIL_UPDATE.
        String url = StringUtils.isEmpty(id) ? UrlConfig.CIVIL_ADD : UrlConfig.CIVIL_UPDATE;
        HttpUtil.post(this, url, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // finish is called only from success, so in any other case the form stays open and
                // filled.
                showSuccess("提交成功，等待派出所审查！");
                finish();
            }

            @Override
            public void complete(String str) {
            }
        });
    }
}
