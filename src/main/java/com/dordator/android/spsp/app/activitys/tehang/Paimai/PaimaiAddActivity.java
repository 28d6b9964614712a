package com.dordator.android.spsp.app.activitys.tehang.Paimai;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.utils.EmojiUtils;
import com.dordator.android.spsp.app.utils.IDCardUtils;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍卖（type paimai，category 2）/ 典当（type diandang，category 1）：登记一件物品。来源为单位（单位名称、
 * 组织机构代码）或个人（姓名、身份证号），联系电话，物品类别（PaimaiWupType），物品名称、描述，是否可疑及
 * 可疑描述，照片；提交 PAIMAI_TEHANG_ADD，字段即 PaimaiListActivity 与 PaimaiDetailActivity 所显示的。
 */
@ContentView(R.layout.activity_paimai_add)
public class PaimaiAddActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.rbSourceCompany)
    private RadioButton rbSourceCompany;
    @ViewInject(R.id.rbSourcePerson)
    private RadioButton rbSourcePerson;
    @ViewInject(R.id.layoutCompany)
    private LinearLayout layoutCompany;
    @ViewInject(R.id.layoutPerson)
    private LinearLayout layoutPerson;
    @ViewInject(R.id.edtCompanyName)
    private EditText edtCompanyName;
    @ViewInject(R.id.edtRegNum)
    private EditText edtRegNum;
    @ViewInject(R.id.edtPersonName)
    private EditText edtPersonName;
    @ViewInject(R.id.edtPersonId)
    private EditText edtPersonId;
    @ViewInject(R.id.edtTel)
    private EditText edtTel;
    @ViewInject(R.id.txtWupType)
    private TextView txtWupType;
    @ViewInject(R.id.edtGoodsName)
    private EditText edtGoodsName;
    @ViewInject(R.id.edtDescription)
    private EditText edtDescription;
    @ViewInject(R.id.rbSuspiciousYes)
    private RadioButton rbSuspiciousYes;
    @ViewInject(R.id.edtRemarks)
    private EditText edtRemarks;
    @ViewInject(R.id.picBox)
    private LinearLayout picBox;

    private String enterpriseRefId;
    /** 2 拍卖，1 典当（与 PaimaiListActivity 的 category 相同）。 */
    private String category;
    private String goodsType;
    private final List<String> images = new ArrayList<>();

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
            String type = bundle.getString("type");
            if ("paimai".equals(type)) {
                category = "2";
                edtGoodsName.setHint("标的物品");
            } else if ("diandang".equals(type)) {
                category = "1";
                edtGoodsName.setHint("典当物品");
            }
        }
    }

    @Event(R.id.rbSourceCompany)
    private void onCompany(View view) {
        layoutCompany.setVisibility(View.VISIBLE);
        layoutPerson.setVisibility(View.GONE);
    }

    @Event(R.id.rbSourcePerson)
    private void onPerson(View view) {
        layoutPerson.setVisibility(View.VISIBLE);
        layoutCompany.setVisibility(View.GONE);
    }

    @Event(R.id.txtWupType)
    private void onWupType(View view) {
        startActivityForResult(PaimaiWupType.class, "物品类别", null);
    }

    @Event(R.id.btnAddPic)
    private void onAddPic(View view) {
        takePic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null
                && "wuptype".equals(data.getExtras().getString("type"))) {
            goodsType = data.getExtras().getString("id");
            txtWupType.setText(data.getExtras().getString("wupname"));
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
            public void success(String s) {
                images.add(s);
                ImageView img = new ImageView(PaimaiAddActivity.this);
                int size = (int) (64 * getResources().getDisplayMetrics().density);
                picBox.addView(img, new LinearLayout.LayoutParams(size, size));
                ImageUtil.ShowIamge(img, UrlConfig.BASE_IMAGE_URL + s);
            }

            @Override
            public void complete(String s) {
            }
        });
    }

    @Event(R.id.btnCommit)
    private void onCommit(View view) {
        String tel = edtTel.getText().toString().trim();
        String goodsName = edtGoodsName.getText().toString().trim();
        String description = edtDescription.getText().toString().trim();
        String remarks = edtRemarks.getText().toString().trim();
        boolean suspicious = rbSuspiciousYes.isChecked();
        EGRequestParams params = new EGRequestParams();
        if (rbSourceCompany.isChecked()) {
            String company = edtCompanyName.getText().toString().trim();
            if (StringUtils.isEmpty(company)) {
                showCustomToast("请输入单位名称");
                return;
            }
            if (StringUtils.isEmpty(edtRegNum.getText().toString().trim())) {
                showCustomToast("请输入组织机构代码");
                return;
            }
            params.addBodyParameter("source", "1");
            params.addBodyParameter("sourceStr", "单位");
            params.addBodyParameter("enterpriseName", company);
            params.addBodyParameter("regNum", edtRegNum.getText().toString().trim());
        } else if (rbSourcePerson.isChecked()) {
            String name = edtPersonName.getText().toString().trim();
            if (StringUtils.isEmpty(name)) {
                showCustomToast("请输入姓名");
                return;
            } else if (name.length() > 20 || EmojiUtils.containsEmoji(name)) {
                showCustomToast("请输入20字以内的姓名");
                return;
            }
            if (!IDCardUtils.isIDCard(edtPersonId.getText().toString().trim())) {
                showCustomToast("请输入正确格式的身份证号");
                return;
            }
            params.addBodyParameter("source", "2");
            params.addBodyParameter("sourceStr", "个人");
            params.addBodyParameter("name", name);
            params.addBodyParameter("idNo", edtPersonId.getText().toString().trim());
        } else {
            showCustomToast("请选择来源");
            return;
        }
        if (!PhoneUtils.isMobileNO(tel)) {
            showCustomToast("请输入正确的手机号码");
            return;
        }
        if (StringUtils.isEmpty(goodsType)) {
            showCustomToast("请选择物品类别");
            return;
        }
        if (StringUtils.isEmpty(goodsName)) {
            showCustomToast("请输入物品名称");
            return;
        }
        if (suspicious && StringUtils.isEmpty(remarks)) {
            showCustomToast("请输入可疑描述");
            return;
        }
        if (images.isEmpty()) {
            showCustomToast("请至少上传1张照片");
            return;
        }
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        params.addBodyParameter("category", category);
        params.addBodyParameter("tel", tel);
        params.addBodyParameter("goodsType", goodsType);
        params.addBodyParameter("goodsTypeName", txtWupType.getText().toString());
        params.addBodyParameter("goodsName", goodsName);
        params.addBodyParameter("description", description);
        params.addBodyParameter("isSuspicious", suspicious ? "1" : "2");
        params.addBodyParameter("isSuspiciousStr", suspicious ? "是" : "否");
        params.addBodyParameter("suspiciousRemarks", suspicious ? remarks : "");
        StringBuilder sb = new StringBuilder();
        for (String p : images) {
            sb.append(sb.length() == 0 ? "" : ",").append(p);
        }
        params.addBodyParameter("images", sb.toString());
        HttpUtil.post(this, UrlConfig.PAIMAI_TEHANG_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                showSuccess("数据提交成功");
                finish();
            }

            @Override
            public void complete(String s) {
            }
        });
    }
}
