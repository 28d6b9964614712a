package com.dordator.android.spsp.app.activitys.Traffic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 责任认定 第二步 当事人信息：本方（双车事故另有对方）驾驶人的姓名、电话、车牌、保险公司、责任
 * （responsibilityType 1 全责、2 无责、3 同责，与 LipeiListFragment 一致）、驾驶证与行驶证照片、签名（SiginWriteActivity），
 * 提交 TRAFFIC_ZRRD2（id、dataList 为当事人数组的 JSON），再进入事故责任协议书。字段与 AccidentPersonMessageFragment 读取的一致。
 */
@ContentView(R.layout.activity_zrrd2)
public class Zrrd2Activity extends BaseTackPhotoActivity {
    @ViewInject(R.id.ll_parties)
    private LinearLayout ll_parties;

    private String id;
    private JSONArray parties = new JSONArray();
    /** 正在拍照的当事人与字段，正在签名的当事人 */
    private int slotParty, signParty;
    private String slotField;

    private static final String[] DUTY = {"1", "2", "3"};
    private static final int[] DUTY_VIEWS = {R.id.rb_full, R.id.rb_none, R.id.rb_same};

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
                JSONObject object = JSON.parseObject(body);
                int count = "2".equals(object.getJSONObject("record").getString("category")) ? 2 : 1;
                JSONArray saved = object.getJSONArray("dataList");
                for (int i = 0; i < count; i++) {
                    parties.add(saved != null && i < saved.size() ? saved.getJSONObject(i) : new JSONObject());
                }
                showParties();
            }

            @Override
            public void complete(String res) {
            }
        });
    }

    private void showParties() {
        ll_parties.removeAllViews();
        for (int i = 0; i < parties.size(); i++) {
            final int index = i;
            JSONObject p = parties.getJSONObject(i);
            View v = LayoutInflater.from(this).inflate(R.layout.item_zrrd2_party, ll_parties, false);
            ((TextView) v.findViewById(R.id.tv_party)).setText(i == 0 ? "本方驾驶人信息" : "对方驾驶人信息");
            ((EditText) v.findViewById(R.id.et_name)).setText(p.getString("driverName"));
            ((EditText) v.findViewById(R.id.et_phone)).setText(p.getString("phone"));
            ((EditText) v.findViewById(R.id.et_plate)).setText(p.getString("plateNumber"));
            ((EditText) v.findViewById(R.id.et_insurer)).setText(p.getString("insuranceCompany"));
            for (int k = 0; k < DUTY.length; k++) {
                ((RadioButton) v.findViewById(DUTY_VIEWS[k])).setChecked(DUTY[k].equals(p.getString("responsibilityType")));
            }
            image(v, R.id.iv_jiashi, p.getString("drivingLicenseImg"), index, "drivingLicenseImg");
            image(v, R.id.iv_xingshi, p.getString("driverLicenseImg"), index, "driverLicenseImg");
            ImageView sign = (ImageView) v.findViewById(R.id.iv_sign);
            if (!StringUtils.isEmpty(p.getString("signImg"))) {
                ImageUtil.ShowIamge(sign, UrlConfig.BASE_IMAGE_URL + p.getString("signImg"));
            }
            sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    read();
                    signParty = index;
                    startActivityForResult(SiginWriteActivity.class, "签名", null);
                }
            });
            ll_parties.addView(v);
        }
    }

    private void image(View party, int viewId, String path, final int index, final String field) {
        ImageView iv = (ImageView) party.findViewById(viewId);
        if (!StringUtils.isEmpty(path)) {
            ImageUtil.ShowIamge(iv, UrlConfig.BASE_IMAGE_URL + path);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                read();
                slotParty = index;
                slotField = field;
                takePic();
            }
        });
    }

    /** 把输入框与选项读回当事人记录 */
    private void read() {
        for (int i = 0; i < ll_parties.getChildCount(); i++) {
            View v = ll_parties.getChildAt(i);
            JSONObject p = parties.getJSONObject(i);
            p.put("driverName", ((EditText) v.findViewById(R.id.et_name)).getText().toString().trim());
            p.put("phone", ((EditText) v.findViewById(R.id.et_phone)).getText().toString().trim());
            p.put("plateNumber", ((EditText) v.findViewById(R.id.et_plate)).getText().toString().trim());
            p.put("insuranceCompany", ((EditText) v.findViewById(R.id.et_insurer)).getText().toString().trim());
            p.remove("responsibilityType");
            for (int k = 0; k < DUTY.length; k++) {
                if (((RadioButton) v.findViewById(DUTY_VIEWS[k])).isChecked()) {
                    p.put("responsibilityType", DUTY[k]);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && "signtype".equals(data.getStringExtra("type"))) {
            try {
                File file = new File(getCacheDir(), "sign_" + System.currentTimeMillis() + ".png");
                FileOutputStream out = new FileOutputStream(file);
                try {
                    out.write(data.getByteArrayExtra("sigin"));
                } finally {
                    out.close();
                }
                upload(file.getAbsolutePath(), signParty, "signImg");
            } catch (IOException e) {
                showCustomToast("签名保存失败");
            }
        }
    }

    @Override
    public void takeSuccess(String path) {
        super.takeSuccess(path);
        upload(path, slotParty, slotField);
    }

    private void upload(String path, final int index, final String field) {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                parties.getJSONObject(index).put(field, str);
                showParties();
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.btnOk)
    private void onCommit(View view) {
        read();
        for (int i = 0; i < parties.size(); i++) {
            JSONObject p = parties.getJSONObject(i);
            String who = i == 0 ? "本方" : "对方";
            if (StringUtils.isEmpty(p.getString("driverName")) || StringUtils.isEmpty(p.getString("phone"))
                    || StringUtils.isEmpty(p.getString("plateNumber")) || StringUtils.isEmpty(p.getString("insuranceCompany"))) {
                showCustomToast("请填写" + who + "姓名、电话、车牌和保险公司！");
                return;
            }
            if (StringUtils.isEmpty(p.getString("responsibilityType"))) {
                showCustomToast("请选择" + who + "责任！");
                return;
            }
            if (StringUtils.isEmpty(p.getString("drivingLicenseImg")) || StringUtils.isEmpty(p.getString("driverLicenseImg"))) {
                showCustomToast("请拍摄" + who + "驾驶证和行驶证！");
                return;
            }
            if (StringUtils.isEmpty(p.getString("signImg"))) {
                showCustomToast("请" + who + "签名！");
                return;
            }
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        params.addBodyParameter("dataList", parties.toJSONString());
        HttpUtil.post(this, UrlConfig.TRAFFIC_ZRRD2, params, new HttpUtil.Ok() {
            @Override
            public void success(String body) {
                showCustomToast("提交成功！");
                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                startActivity(Zrrd5Activity.class, "事故责任协议书", bundle);
                finish();
            }

            @Override
            public void complete(String res) {
            }
        });
    }
}
