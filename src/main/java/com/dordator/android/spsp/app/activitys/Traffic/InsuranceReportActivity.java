package com.dordator.android.spsp.app.activitys.Traffic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 保险报案：每位当事人的保险公司、保单号（insuranceCode）、是否申请理赔（ifclaims y/n），报案人签名（SiginWriteActivity），
 * 提交 TRAFFIC_BAOAN（id、signImg、dataList），生成 LiPeiFragment 读取的理赔记录，事故状态为 3 保险报案；
 * 或选择线下处理（TRAFFIC_OFFLINE，状态 4）。extras：id。
 */
@ContentView(R.layout.activity_insurance_report)
public class InsuranceReportActivity extends BaseAppActivity {
    @ViewInject(R.id.ll_parties)
    private LinearLayout ll_parties;
    @ViewInject(R.id.iv_sign)
    private ImageView iv_sign;

    private String id;
    private JSONArray parties = new JSONArray();
    private String signImg;

    @Override
    protected void init() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            id = b.getString("id");
        }
        getData();
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.TRAFFIC_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String body) {
                parties = JSON.parseObject(body).getJSONArray("dataList");
                ll_parties.removeAllViews();
                for (int i = 0; i < parties.size(); i++) {
                    JSONObject p = parties.getJSONObject(i);
                    View v = LayoutInflater.from(InsuranceReportActivity.this).inflate(R.layout.item_insurance_report, ll_parties, false);
                    ((TextView) v.findViewById(R.id.tv_party)).setText((i == 0 ? "本方：" : "对方：") + p.getString("driverName"));
                    ((EditText) v.findViewById(R.id.et_company)).setText(p.getString("insuranceCompany"));
                    ll_parties.addView(v);
                }
            }

            @Override
            public void complete(String res) {
            }
        });
    }

    @Event(R.id.iv_sign)
    private void onSign(View view) {
        startActivityForResult(SiginWriteActivity.class, "签名", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || !"signtype".equals(data.getStringExtra("type"))) {
            return;
        }
        File file = new File(getCacheDir(), "sign_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data.getByteArrayExtra("sigin"));
            out.close();
        } catch (IOException e) {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            showCustomToast("签名保存失败");
            return;
        }
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", file);
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                signImg = str;
                ImageUtil.ShowIamge(iv_sign, UrlConfig.BASE_IMAGE_URL + str);
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.btn_report)
    private void onReport(View view) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < ll_parties.getChildCount(); i++) {
            View v = ll_parties.getChildAt(i);
            String company = ((EditText) v.findViewById(R.id.et_company)).getText().toString().trim();
            String code = ((EditText) v.findViewById(R.id.et_code)).getText().toString().trim();
            if (StringUtils.isEmpty(company) || StringUtils.isEmpty(code)) {
                showCustomToast("请填写保险公司和保单号！");
                return;
            }
            if (code.length() > 30) {
                showCustomToast("保单号不可超过30字符！");
                return;
            }
            JSONObject item = new JSONObject(true);
            item.put("driverName", parties.getJSONObject(i).getString("driverName"));
            item.put("insuranceCompany", company);
            item.put("insuranceCode", code);
            item.put("ifclaims", ((CheckBox) v.findViewById(R.id.cb_claim)).isChecked() ? "y" : "n");
            list.add(item);
        }
        if (list.isEmpty()) {
            showCustomToast("请先填写当事人信息！");
            return;
        }
        if (StringUtils.isEmpty(signImg)) {
            showCustomToast("请签名！");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        params.addBodyParameter("signImg", signImg);
        params.addBodyParameter("dataList", list.toJSONString());
        HttpUtil.post(this, UrlConfig.TRAFFIC_BAOAN, params, new HttpUtil.Ok() {
            @Override
            public void success(String body) {
                showCustomToast("报案成功！");
                done(3);
            }

            @Override
            public void complete(String res) {
            }
        });
    }

    @Event(R.id.btn_offline)
    private void onOffline(View view) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.TRAFFIC_OFFLINE, params, new HttpUtil.Ok() {
            @Override
            public void success(String body) {
                showCustomToast("已转线下处理！");
                done(4);
            }

            @Override
            public void complete(String res) {
            }
        });
    }

    private void done(int state) {
        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
        user.put("trf_state", state);
        PreferencesUtil.getInstatnce(this).saveUser(this, user.toJSONString());
        finish();
    }
}
