/*
 * Edits the user's profile: the avatar and nickname can change, while the name, mobile and ID card
 * are shown only. Cached user values appear first, then getData overwrites them with the server's
 * copy for userId. The photo field is shared. Loading, upload and save all write or read it, so a
 * freshly uploaded path is what the save sends. An upload alone changes nothing on the server
 * until Save succeeds, and on success the cached user gets the same nickname and photo.
 */
package com.dordator.android.spsp.app.activitys.UserCenter;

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
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;

/**
 * 个人资料：头像、昵称可修改，姓名、手机号、身份证号只读。
 * 读取与保存都走 UPDATE_USER_DETIAL（userId；保存时另带 nickName、photo），
 * 保存后写回本地用户，Fragment4 在 onResume 时重新读取。
 */
@ContentView(R.layout.activity_personal_message)
public class PersonalMessageActivity extends BaseTackPhotoActivity {

    @ViewInject(R.id.head)
    private ImageView head;
    @ViewInject(R.id.edtNickName)
    private EditText edtNickName;
    @ViewInject(R.id.txtRealName)
    private TextView txtRealName;
    @ViewInject(R.id.txtMobile)
    private TextView txtMobile;
    @ViewInject(R.id.txtIdCard)
    private TextView txtIdCard;

    /**
     * Taken from the cached user. It stays null when no user is saved, and it is sent as is in
     * both requests.
     */
    private String userId;
    /*头像的相对路径*/
    private String photo;

    @Override
    protected void init() {
        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
        if (user != null) {
            userId = user.getString("id");
            photo = user.getString("photo");
            edtNickName.setText(Helper.value(user.getString("nickName"), ""));
            txtRealName.setText(Helper.value(user.getString("realName"), ""));
            txtMobile.setText(Helper.value(user.getString("mobile"), ""));
            // The cached avatar is shown before the network reply so the header is not blank while
            // loading.
            showHead();
        }
        getData();
    }

    private void showHead() {
        if (!StringUtils.isEmpty(photo)) {
            ImageUtil.ShowHeader(head, UrlConfig.BASE_IMAGE_URL + photo);
        }
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("userId", userId);
        HttpUtil.post(this, UrlConfig.UPDATE_USER_DETIAL, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // Without data the cached values stay on screen.
                JSONObject data = JSON.parseObject(str).getJSONObject("data");
                if (data == null) {
                    return;
                }
                // The server value replaces photo even when it is empty. showHead then skips, so
                // the old image stays visible while photo is empty.
                photo = data.getString("photo");
                showHead();
                edtNickName.setText(Helper.value(data.getString("nickName"), ""));
                txtRealName.setText(Helper.value(data.getString("realName"), ""));
                // Mobile falls back to phone, then to an empty string.
                txtMobile.setText(Helper.value(data.getString("mobile"), Helper.value(data.getString("phone"), "")));
                // The ID card number comes only from this response, so it stays blank until the
                // load succeeds.
                txtIdCard.setText(Helper.value(data.getString("idCard"), ""));
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.head)
    private void onHead(View view) {
        takePic();
    }

    @Override
    public void takeSuccess(String imagePath) {
        // The superclass handling runs before the upload starts.
        super.takeSuccess(imagePath);
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", new File(imagePath));
        // The file is sent under "fileName" with isCompress "false".
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The response body is used directly as the relative path, and showHead prefixes
                // it with BASE_IMAGE_URL.
                photo = str;
                showHead();
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.btnSave)
    private void onSave(View view) {
        // The nickname is trimmed first, then must be 1 to 20 characters. A 21-character name is
        // rejected, while an untrimmed "  Tom  " saves as "Tom".
        final String nickName = edtNickName.getText().toString().trim();
        if (StringUtils.isEmpty(nickName)) {
            showCustomToast("请输入昵称！");
            return;
        }
        if (nickName.length() > 20) {
            showCustomToast("昵称最多20个字！");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("nickName", nickName);
        // A null photo is sent as an empty string.
        params.addBodyParameter("photo", Helper.value(photo, ""));
        HttpUtil.post(this, UrlConfig.UPDATE_USER_DETIAL, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject user = PreferencesUtil.getInstatnce(PersonalMessageActivity.this).getUser(PersonalMessageActivity.this);
                if (user != null) {
                    // The cached user gets the same nickname and photo that were sent, so it
                    // matches the server without a reload.
                    user.put("nickName", nickName);
                    user.put("photo", photo);
                    PreferencesUtil.getInstatnce(PersonalMessageActivity.this).saveUser(PersonalMessageActivity.this, user.toJSONString());
                }
                showSuccess("保存成功！");
                finish();
            }

            @Override
            public void complete(String str) {
            }
        });
    }
}
