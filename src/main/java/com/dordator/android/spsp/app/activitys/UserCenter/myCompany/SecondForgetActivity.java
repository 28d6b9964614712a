/*
 * Checks that the typed login password matches the one saved in preferences, then opens the
 * gesture setting screen to reset a gesture password. When that screen returns a new pattern, the
 * code uploads it, then turns the gesture on at the server, and updates the cached user JSON after
 * each success. Finally it returns RESULT_OK with a marker extra. The call order is sure, the
 * gesture screen, onActivityResult, update, open, then setResult and finish. The `type` extra
 * picks the request value ("menu" gives "2", "login" gives "1") and which user fields are written.
 */
package com.dordator.android.spsp.app.activitys.UserCenter.myCompany;

import android.content.Intent;
import android.os.Bundle;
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
import com.dordator.android.spsp.app.activitys.Gesture.GestureSettingDetailActivity;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

@ContentView(R.layout.activity_secondchange_pwd)
public class SecondForgetActivity extends BaseAppActivity {
    @ViewInject(R.id.edtPwd)
    private EditText edtPwd;
    private String secondPass;
    /**
     * New gesture password from the setting screen. It is set in onActivityResult before update()
     * sends it, and the success callback saves it.
     */
    private String pass;
    /**
     * Only written in open(), always with 2, which is then copied into the cached user under
     * "secondState" (the jewelryState field below is handled the same way for "login").
     */
    private int secondState;
    /**
     * Only "menu" and "login" change behaviour. Any other value sends both requests with no type
     * or pass and leaves the cached user fields unchanged.
     */
    private String type;
    private String againmenu;
    private String  againlogin;
    private int jewelryState;

    @Override
    protected void init() {
        // With no extras, type and the two "again" fields stay null and are forwarded as null to
        // the gesture screen.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            againmenu = bundle.getString("againmenu");
            againlogin = bundle.getString("againlogin");
        }
    }

    @Event(R.id.sure)
    private void sure(View view) {
        String pwd = edtPwd.getText().toString().trim();
        if (StringUtils.isEmpty(pwd)) {
            showCustomToast("请输入登录密码！");
        } else {
            // The trimmed input is compared with the "userPwd" value held in preferences, so a
            // mismatch only shows a toast and nothing else runs.
            String userPwd = PreferencesUtil.getInstatnce(this).getString("userPwd");
            if (!StringUtils.equals(pwd,userPwd)){
                showCustomToast("登录密码不正确，请重试！");
            }else {
                Bundle bundle = new Bundle();
                // The "forget"="second" marker and the caller's type, againmenu and againlogin are
                // passed on, so the gesture screen gets the same context this screen was opened
                // with.
                bundle.putString("forget","second");
                bundle.putString("type",type);
                bundle.putString("againmenu", againmenu);
                bundle.putString("againlogin", againlogin);
                startActivityForResult(GestureSettingDetailActivity.class, "重置手势密码",bundle);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with a non-null Intent is handled. An "isOk" of false means the two
        // pattern entries differed, so only a toast is shown.
        if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                boolean isok = bundle.getBoolean("isOk");
                if (isok) {
                    pass = bundle.getString("password");
                    update();
                } else {
                    showCustomToast("您两次输入的手势密码不相同，设置失败！");
                }
            }
        }
    }
    private void update(){
        EGRequestParams egRequestParams = new EGRequestParams();
        // The same type mapping is repeated in open(), so the two requests always name the same
        // gesture kind.
        if ("menu".equals(type)) {
            egRequestParams.addBodyParameter("type", "2");
            egRequestParams.addBodyParameter("pass",pass);
        }else if ("login".equals(type)){
            egRequestParams.addBodyParameter("type", "1");
            egRequestParams.addBodyParameter("pass",pass);
        }
        HttpUtil.post(this, UrlConfig.UPDATE_GESTURE, egRequestParams, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // Read-modify-write of the cached user: "menu" stores the pattern as secondPass
                // and "login" as jewelryPass. open() is reached only from here, so turning the
                // gesture on always follows a successful upload.
                JSONObject user = PreferencesUtil.getInstatnce(SecondForgetActivity.this).getUser(SecondForgetActivity.this);
                if ("menu".equals(type)){
                    user.put("secondPass",pass);
                }else if ("login".equals(type)){
                    user.put("jewelryPass",pass);
                }
                PreferencesUtil.getInstatnce(SecondForgetActivity.this).saveUser(SecondForgetActivity.this,user.toString());
                open();
            }

            @Override
            public void complete(String s) {
            }
        });
    }
    private void open(){
        EGRequestParams egRequestParams = new EGRequestParams();
        if ("menu".equals(type)) {
            egRequestParams.addBodyParameter("type", "2");
        }else if ("login".equals(type)){
            egRequestParams.addBodyParameter("type", "1");
        }
        // This second request carries only the type, not the password.
        HttpUtil.post(this, UrlConfig.OPEN_GESTURE, egRequestParams, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                JSONObject user = PreferencesUtil.getInstatnce(SecondForgetActivity.this).getUser(SecondForgetActivity.this);
                if ("menu".equals(type)){
                    secondState = 2;
                    user.put("secondState",secondState);
                }else if ("login".equals(type)){
                    jewelryState = 2;
                    user.put("jewelryState",jewelryState);
                }
                PreferencesUtil.getInstatnce(SecondForgetActivity.this).saveUser(SecondForgetActivity.this,user.toString());
            }

            @Override
            public void complete(String s) {
                // The result is built in complete rather than success, so it is sent back whenever
                // complete fires. It carries "frommain" for login or "frommenu" for menu, and an
                // empty bundle for any other type.
                Bundle bundle = new Bundle();
                if ("login".equals(type)){
                    bundle.putString("frommain","frommain");

                }else if ("menu".equals(type)){
                    bundle.putString("frommenu","frommenu");
                }
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();

            }
        });
    }

}
