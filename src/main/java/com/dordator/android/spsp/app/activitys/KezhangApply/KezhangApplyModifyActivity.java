package com.dordator.android.spsp.app.activitys.KezhangApply;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.dordator.android.spsp.app.utils.EmojiUtils;
import com.dordator.android.spsp.app.utils.IDCardUtils;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;

/**
 * 个人印章刻字申请 / 修改：申请人姓名（handingName）、身份证号（handingId）、手机号（handingTel）、
 * 刻字内容（sealContent）、身份证照片（images）。不带 "id" 为新申请（COMPANYAPPLY_ADD，姓名等取当前用户），
 * 带 "id"（列表中待审核的申请）先读出（COMPANYAPPLY_DETAIL）再修改（COMPANYAPPLY_MODIFY）。提交后待审核（state 1）。
 */
@ContentView(R.layout.activity_kezhang_apply)
public class KezhangApplyModifyActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.kz_name)
    private EditText kzName;
    @ViewInject(R.id.kz_id)
    private EditText kzId;
    @ViewInject(R.id.kz_tel)
    private EditText kzTel;
    @ViewInject(R.id.kz_content)
    private EditText kzContent;
    @ViewInject(R.id.kz_img)
    private ImageView kzImg;

    private String id;
    private String imagePath;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        if (StringUtils.isEmpty(id)) {
            JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
            if (user != null) {
                kzName.setText(user.getString("realName"));
                kzId.setText(user.getString("idCard"));
                kzTel.setText(user.getString("mobile"));
            }
        } else {
            getData();
        }
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.COMPANYAPPLY_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject object = JSON.parseObject(result);
                kzName.setText(object.getString("handingName"));
                kzId.setText(object.getString("handingId"));
                kzTel.setText(object.getString("handingTel"));
                kzContent.setText(object.getString("sealContent"));
                JSONArray images = object.getJSONArray("imageList");
                if (images != null && images.size() > 0) {
                    imagePath = images.getJSONObject(0).getString("path");
                    ImageUtil.ShowIamge(kzImg, UrlConfig.BASE_IMAGE_URL + imagePath);
                }
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    @Event(R.id.kz_img)
    private void onPhoto(View v) {
        takePic();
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
                imagePath = str;
                ImageUtil.ShowIamge(kzImg, UrlConfig.BASE_IMAGE_URL + imagePath);
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.kz_commit)
    private void onCommit(View v) {
        String name = kzName.getText().toString().trim();
        String idCard = kzId.getText().toString().trim();
        String tel = kzTel.getText().toString().trim();
        String content = kzContent.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入申请人姓名！");
        } else if (name.length() > 20) {
            showCustomToast("姓名长度不能超过20个字符！");
        } else if (EmojiUtils.containsEmoji(name)) {
            showCustomToast("姓名不能输入表情，请重新输入");
        } else if (!IDCardUtils.isIDCard(idCard)) {
            showCustomToast("输入身份证号格式不正确，请重新输入");
        } else if (!PhoneUtils.isMobileNO(tel)) {
            showCustomToast("请输入正确格式的手机号码");
        } else if (StringUtils.isEmpty(content)) {
            showCustomToast("请输入刻字内容");
        } else if (content.length() > 50) {
            showCustomToast("刻字内容最多50个字符");
        } else if (StringUtils.isEmpty(imagePath)) {
            showCustomToast("请上传身份证照片！");
        } else {
            EGRequestParams params = new EGRequestParams();
            if (!StringUtils.isEmpty(id)) {
                params.addBodyParameter("id", id);
            }
            params.addBodyParameter("handingName", name);
            params.addBodyParameter("handingId", idCard);
            params.addBodyParameter("handingTel", tel);
            params.addBodyParameter("sealContent", content);
            params.addBodyParameter("images", imagePath);
            String url = StringUtils.isEmpty(id) ? UrlConfig.COMPANYAPPLY_ADD : UrlConfig.COMPANYAPPLY_MODIFY;
            HttpUtil.post(this, url, params, new HttpUtil.Ok() {
                @Override
                public void success(String result) {
                    showSuccess("提交成功，等待审核！");
                    finish();
                }

                @Override
                public void complete(String result) {
                }
            });
        }
    }
}
