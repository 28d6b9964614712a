/*
 * Real-name verification form. It first queries the current status and jumps to the result screen
 * if the request is pending or approved; otherwise it fills in the name and ID number and, after a
 * rejection, shows the reason. The area comes back through onActivityResult. Front and back ID
 * photos are uploaded as soon as each is taken, and takingFront decides which slot an upload
 * fills. onCommit checks every field, posts with authState 2, updates the stored user and moves to
 * the result screen.
 */
package com.dordator.android.spsp.app.activitys.PersonAuth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.activitys.Psychiatry.AreaSelectActivity2;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;

/**
 * 实名认证申请：姓名、身份证号、身份证地址（AreaSelectActivity2 + 详细地址）、身份证正反面照片，
 * 提交 PERSONAUTH_AUTH（authState=2，审核中）。先查 PERSON_QUERY：审核中（2）或已通过（3）
 * 直接转到 PersonAuthSuccessActivity；未认证（1）或失败（4）显示表单。
 */
@ContentView(R.layout.activity_person_auth)
public class PersonAuthActivity extends BaseTackPhotoActivity {

    @ViewInject(R.id.edtRealName)
    private EditText edtRealName;
    @ViewInject(R.id.edtIdCard)
    private EditText edtIdCard;
    @ViewInject(R.id.txtArea)
    private TextView txtArea;
    @ViewInject(R.id.edtAddressDetail)
    private EditText edtAddressDetail;
    @ViewInject(R.id.imgFront)
    private ImageView imgFront;
    @ViewInject(R.id.imgBack)
    private ImageView imgBack;
    @ViewInject(R.id.txtRemark)
    private TextView txtRemark;

    /**
     * Set only from the area selection result, and required at commit.
     */
    private String areaId;
    private String areaName;
    /*身份证正面、反面照片的相对路径*/
    private String frontPath;
    private String backPath;
    /*正在拍的是哪一面：true 正面*/
    private boolean takingFront;

    @Override
    protected void init() {
        // Hidden until the query reports state 4.
        txtRemark.setVisibility(View.GONE);
        getState();
    }

    private void getState() {
        HttpUtil.post(this, UrlConfig.PERSON_QUERY, new EGRequestParams(), new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // Reads the wrapper's data object. Without one the form is left blank.
                JSONObject data = JSON.parseObject(str).getJSONObject("data");
                if (data == null) {
                    return;
                }
                // getIntValue gives 0 when the key is missing, which falls through to the empty
                // form like state 1.
                int authState = data.getIntValue("authState");
                if (authState == 2 || authState == 3) {
                    startActivity(PersonAuthSuccessActivity.class, "实名认证");
                    // Finishing here means Back from the result screen does not return to this
                    // form.
                    finish();
                    return;
                }
                edtRealName.setText(Helper.value(data.getString("realName"), ""));
                edtIdCard.setText(Helper.value(data.getString("idCard"), ""));
                if (authState == 4) {
                    txtRemark.setVisibility(View.VISIBLE);
                    txtRemark.setText("审核未通过：" + Helper.value(data.getString("authRemark"), "") + "，请重新提交");
                }
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.txtArea)
    private void onArea(View view) {
        // The area result is accepted in onActivityResult only under request code 1 with
        // RESULT_OK.
        startActivityForResult(AreaSelectActivity2.class, "地区选择", null);
    }

    @Event(R.id.imgFront)
    private void onFront(View view) {
        takingFront = true;
        takePic();
    }

    @Event(R.id.imgBack)
    private void onBack(View view) {
        takingFront = false;
        takePic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            // Only results tagged "area_select" are used; other results are ignored.
            if ("area_select".equals(bundle.getString("type"))) {
                areaName = bundle.getString("area");
                areaId = bundle.getString("area_id");
                // Commas are removed only for display, for example "A,B,C" shows as "ABC". The
                // unmodified name is sent as pcatvaddName.
                txtArea.setText(Helper.value(areaName, "").replace(",", ""));
            }
        }
    }

    @Override
    public void takeSuccess(String imagePath) {
        super.takeSuccess(imagePath);
        // Copied into a final local when the upload starts, so tapping the other side while an
        // upload is in flight does not send this result to the wrong slot.
        final boolean front = takingFront;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", new File(imagePath));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                if (front) {
                    frontPath = str;
                    ImageUtil.ShowIamge(imgFront, UrlConfig.BASE_IMAGE_URL + str);
                } else {
                    backPath = str;
                    ImageUtil.ShowIamge(imgBack, UrlConfig.BASE_IMAGE_URL + str);
                }
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.btnCommit)
    private void onCommit(View view) {
        final String realName = edtRealName.getText().toString().trim();
        if (StringUtils.isEmpty(realName)) {
            showCustomToast("请输入真实姓名！");
            return;
        }
        // Uppercased so that a lowercase x checksum character is accepted.
        String idCard = edtIdCard.getText().toString().trim().toUpperCase();
        // Must match the whole string: 17 digits plus a digit or X, or 15 digits. For example,
        // "11010519491231002x" becomes "...002X" and passes, while 16 digits fail. Only the format
        // is checked.
        if (!idCard.matches("\\d{17}[0-9X]|\\d{15}")) {
            showCustomToast("请输入正确的身份证号！");
            return;
        }
        if (StringUtils.isEmpty(areaId)) {
            showCustomToast("请选择身份证地址！");
            return;
        }
        String addressDetail = edtAddressDetail.getText().toString().trim();
        if (StringUtils.isEmpty(addressDetail)) {
            showCustomToast("请输入详细地址！");
            return;
        }
        // Both photos must have finished uploading, since each path is set only in an upload's
        // success callback.
        if (StringUtils.isEmpty(frontPath) || StringUtils.isEmpty(backPath)) {
            showCustomToast("请上传身份证正反面照片！");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("realName", realName);
        params.addBodyParameter("idCard", idCard);
        params.addBodyParameter("pcatvadd", areaId);
        params.addBodyParameter("pcatvaddName", Helper.value(areaName, ""));
        params.addBodyParameter("addressDetail", addressDetail);
        params.addBodyParameter("idCardFront", frontPath);
        params.addBodyParameter("idCardBack", backPath);
        // Submits the request as state 2, pending review.
        params.addBodyParameter("authState", "2");
        HttpUtil.post(this, UrlConfig.PERSONAUTH_AUTH, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // Updates the stored user so it holds state 2 and the new name. If no user is
                // stored, nothing is saved.
                JSONObject user = PreferencesUtil.getInstatnce(PersonAuthActivity.this).getUser(PersonAuthActivity.this);
                if (user != null) {
                    user.put("authState", 2);
                    user.put("realName", realName);
                    PreferencesUtil.getInstatnce(PersonAuthActivity.this).saveUser(PersonAuthActivity.this, user.toJSONString());
                }
                showSuccess("提交成功，等待审核！");
                startActivity(PersonAuthSuccessActivity.class, "实名认证");
                finish();
            }

            @Override
            public void complete(String str) {
            }
        });
    }
}
