/*
 * Changes the login password after checking input locally, in a fixed order where the first
 * failing check shows a toast and stops. The old password must be non-empty and equal to the
 * "userPwd" value saved at login. The new password must be 6 to 20 characters, and its
 * confirmation must be non-empty and identical. The account sent is the cached user's mobile. On
 * success the saved "userPwd" is replaced so the next change compares against the new password.
 */
package com.dordator.android.spsp.app.activitys.UserCenter;

import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 登录密码设置：原密码与本地保存的登录密码比对，新密码两次一致、6 到 20 位，
 * 提交 USER_CHAGEN_PWD（account、pass），与 FindPwdActivity 相同。
 */
@ContentView(R.layout.activity_change_pwd)
public class ChangePwdActivity extends BaseAppActivity {

    @ViewInject(R.id.edtOldPwd)
    private EditText edtOldPwd;
    @ViewInject(R.id.edtNewPwd)
    private EditText edtNewPwd;
    @ViewInject(R.id.edtNewPwd1)
    private EditText edtNewPwd1;

    @Override
    protected void init() {
    }

    @Event(R.id.btnOk)
    private void onOk(View view) {
        String oldPwd = edtOldPwd.getText().toString();
        if (StringUtils.isEmpty(oldPwd)) {
            showCustomToast("请输入原密码！");
            return;
        }
        // The old password is compared only with the local copy that LoginActivity stores. It is
        // not sent in this request.
        if (!StringUtils.equals(oldPwd, PreferencesUtil.getInstatnce(this).getString("userPwd"))) {
            showCustomToast("原密码不正确，请重试！");
            return;
        }
        final String newPwd = edtNewPwd.getText().toString();
        if (StringUtils.isEmpty(newPwd)) {
            showCustomToast("请输入新密码！");
            return;
        }
        // Both bounds are inclusive: lengths 6 and 20 pass, while 5 or 21 are rejected.
        if (newPwd.length() > 20 || newPwd.length() < 6) {
            showCustomToast("密码长度在6位到20位之间！");
            return;
        }
        String newPwd1 = edtNewPwd1.getText().toString();
        if (StringUtils.isEmpty(newPwd1)) {
            showCustomToast("请输入确认密码！");
            return;
        }
        if (!StringUtils.equals(newPwd, newPwd1)) {
            showCustomToast("两次密码不一致！");
            return;
        }
        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
        EGRequestParams params = new EGRequestParams();
        // With no cached user or no mobile, account is sent as an empty string.
        params.addBodyParameter("account", user == null ? "" : Helper.value(user.getString("mobile"), ""));
        params.addBodyParameter("pass", newPwd);
        HttpUtil.post(this, UrlConfig.USER_CHAGEN_PWD, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // Keeps the local copy in step with the server, since the check above depends on
                // it.
                PreferencesUtil.getInstatnce(ChangePwdActivity.this).save("userPwd", newPwd);
                showSuccess("修改成功！");
                finish();
            }

            @Override
            public void complete(String str) {
            }
        });
    }
}
