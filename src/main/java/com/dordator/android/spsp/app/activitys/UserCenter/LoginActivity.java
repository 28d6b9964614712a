/*
 * Serves as the launch screen. init skips straight to the main screen when the saved user has a
 * token. Otherwise onLogin posts the phone number and password, plus the push id as deviceNum when
 * one exists. A successful login saves three things: the response as the user, the typed password
 * as "userPwd" (which ChangePwdActivity checks against), and authLevel. openMain fetches the sex
 * dictionary in the background, starts MainActivity and finishes this screen, and both paths go
 * through it.
 */
package com.dordator.android.spsp.app.activitys.UserCenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.MainActivity;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 登录（启动页）：手机号与密码提交 USER_LOGIN（username、userpwd、deviceNum），
 * 保存返回的用户、登录密码（userPwd）与 authLevel 后进入 MainActivity。已保存用户时直接进入。
 * 进入时取性别字典（DIC，code sex）存为 SexBook 读的 "sexCache"。
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseAppActivity {

    @ViewInject(R.id.edtTel)
    private EditText edtTel;
    @ViewInject(R.id.edtPwd)
    private EditText edtPwd;

    @Override
    protected void init() {
        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
        // A non-empty token is what counts as logged in. A saved user without one stays on the
        // form.
        if (user != null && !StringUtils.isEmpty(user.getString("token"))) {
            openMain();
        }
    }

    private void openMain() {
        // The dictionary request starts before this activity finishes, and its result arrives
        // later.
        cacheSex();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void cacheSex() {
        // Uses the application context because openMain finishes this activity right after
        // starting the request, and the callback still has to save the result.
        final Context app = getApplicationContext();
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("code", "sex");
        HttpUtil.postNoProcess(app, UrlConfig.DIC, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The raw response body is stored as is, with no parsing here.
                PreferencesUtil.getInstatnce(app).save("sexCache", str);
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.btnLogin)
    private void onLogin(View view) {
        // The phone number is trimmed, but the password is not, so any spaces in it are sent and
        // saved as typed.
        String tel = edtTel.getText().toString().trim();
        if (StringUtils.isEmpty(tel)) {
            showCustomToast("请输入手机号码！");
            return;
        }
        final String pwd = edtPwd.getText().toString();
        if (StringUtils.isEmpty(pwd)) {
            showCustomToast("请输入密码！");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("username", tel);
        params.addBodyParameter("userpwd", pwd);
        String pushId = PreferencesUtil.getInstatnce(this).getPushId();
        // deviceNum is left out entirely when no push id has been stored.
        if (!StringUtils.isEmpty(pushId)) {
            params.addBodyParameter("deviceNum", pushId);
        }
        HttpUtil.post(this, UrlConfig.USER_LOGIN, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The full response string becomes the saved user, which the token check in init
                // reads on later launches.
                PreferencesUtil.getInstatnce(LoginActivity.this).saveUser(LoginActivity.this, str);
                PreferencesUtil.getInstatnce(LoginActivity.this).save("userPwd", pwd);
                JSONObject user = JSON.parseObject(str);
                // authLevel falls back to an empty string when the body does not parse or has no
                // such field.
                PreferencesUtil.getInstatnce(LoginActivity.this).save("authLevel", user == null ? "" : Helper.value(user.getString("authLevel"), ""));
                openMain();
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.txtForget)
    private void onForget(View view) {
        startActivity(FindPwdActivity.class, "找回密码");
    }
}
