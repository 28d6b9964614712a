package com.dordator.android.spsp.app.activitys.Electronicresidence;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dordator.android.spsp.app.models.AddressModel;
import com.dordator.android.spsp.app.utils.IDCardUtils;
import com.dordator.android.spsp.app.utils.NameUtils;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;

/**
 * 电子暂住证申请（applyType 2），ElctronTemporaryDetailActivity 所示各项：姓名、身份证号、联系电话、
 * 暂住地址（ElctronicresidenceJiguan 选地区，另填详址，存为 AddressModel 的 JSON）、身份证正反面照片（idCardImg）。
 * 保存为待提交（state 1），提交为派出所审核（state 2），都走 ELC_SAVE；带 "id" 打开时先读出再改。
 */
@ContentView(R.layout.activity_electron_temporary_add)
public class ElectronTemporaryAddActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.detail_danzhu_sqname)
    private EditText name;
    @ViewInject(R.id.detail_danzhu_sqid)
    private EditText idCard;
    @ViewInject(R.id.detail_dianzi_phone)
    private EditText phone;
    @ViewInject(R.id.detail_dianzi_nowaddress)
    private TextView nowArea;
    @ViewInject(R.id.detail_dianzi_moreaddress)
    private EditText nowDetail;
    @ViewInject(R.id.img3)
    private ImageView img3;
    @ViewInject(R.id.img4)
    private ImageView img4;

    private String id;
    private String nowCode;
    private int photoIndex;
    private final String[] photos = new String[2];

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        if (StringUtils.isEmpty(id)) {
            JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
            if (user != null) {
                name.setText(user.getString("realName"));
                idCard.setText(user.getString("idCard"));
                phone.setText(user.getString("mobile"));
            }
        } else {
            getData();
        }
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.ELC_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject o = JSON.parseObject(result);
                name.setText(o.getString("name"));
                idCard.setText(o.getString("idCard"));
                phone.setText(o.getString("linkPhone"));
                String now = o.getString("nowAddress");
                if (!StringUtils.isEmpty(now)) {
                    AddressModel am = JSON.parseObject(now, AddressModel.class);
                    nowCode = am.getAddressCode();
                    nowArea.setText(am.getAddressName());
                    nowDetail.setText(am.getAddressDetail());
                }
                JSONArray imgs = o.getJSONArray("idCardImg");
                for (int i = 0; imgs != null && i < imgs.size() && i < 2; i++) {
                    photos[i] = imgs.getJSONObject(i).getString("path");
                    ImageUtil.ShowIamge(i == 0 ? img3 : img4, UrlConfig.BASE_IMAGE_URL + photos[i]);
                }
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    @Event(R.id.detail_dianzi_nowaddress)
    private void onArea(View v) {
        startActivityForResult(ElctronicresidenceJiguan.class, "暂住地址", null);
    }

    @Event(R.id.img3)
    private void onFront(View v) {
        photoIndex = 0;
        takePic();
    }

    @Event(R.id.img4)
    private void onBack(View v) {
        photoIndex = 1;
        takePic();
    }

    @Override
    public void takeSuccess(String path) {
        super.takeSuccess(path);
        final int index = photoIndex;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                photos[index] = str;
                ImageUtil.ShowIamge(index == 0 ? img3 : img4, UrlConfig.BASE_IMAGE_URL + str);
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null
                && "jiguan_type".equals(data.getExtras().getString("type"))) {
            nowCode = data.getExtras().getString("value");
            nowArea.setText(data.getExtras().getString("name"));
        }
    }

    @Event(R.id.btn_save)
    private void onSave(View v) {
        commit("1");
    }

    @Event(R.id.btn_commit)
    private void onCommit(View v) {
        commit("2");
    }

    private void commit(String state) {
        String sName = name.getText().toString().trim();
        String sId = idCard.getText().toString().trim();
        String sPhone = phone.getText().toString().trim();
        String sNow = nowDetail.getText().toString().trim();
        if (StringUtils.isEmpty(sName)) {
            showCustomToast("请输入姓名");
        } else if (!NameUtils.isname(sName) || sName.length() > 20) {
            showCustomToast("姓名只能输入20个以内的汉字");
        } else if (!IDCardUtils.isIDCard(sId)) {
            showCustomToast("输入身份证号格式不正确，请重新输入");
        } else if (!PhoneUtils.isMobileNO(sPhone)) {
            showCustomToast("请输入正确格式的联系电话");
        } else if (StringUtils.isEmpty(nowCode) || StringUtils.isEmpty(sNow)) {
            showCustomToast("请填写暂住地址");
        } else if (StringUtils.isEmpty(photos[0]) || StringUtils.isEmpty(photos[1])) {
            showCustomToast("请上传身份证正反面照片");
        } else {
            EGRequestParams params = new EGRequestParams();
            if (!StringUtils.isEmpty(id)) {
                params.addBodyParameter("id", id);
            }
            params.addBodyParameter("applyType", "2");
            params.addBodyParameter("state", state);
            params.addBodyParameter("name", sName);
            params.addBodyParameter("idCard", sId);
            params.addBodyParameter("linkPhone", sPhone);
            JSONObject now = new JSONObject();
            now.put("addressCode", nowCode);
            now.put("addressName", nowArea.getText().toString());
            now.put("addressDetail", sNow);
            params.addBodyParameter("nowAddress", now.toJSONString());
            params.addBodyParameter("images", photos[0] + "," + photos[1]);
            HttpUtil.post(this, UrlConfig.ELC_SAVE, params, new HttpUtil.Ok() {
                @Override
                public void success(String result) {
                    showSuccess("保存成功");
                    finish();
                }

                @Override
                public void complete(String result) {
                }
            });
        }
    }
}
