package com.dordator.android.spsp.app.activitys.UserCenter;

import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.dordator.android.core.App;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.fragments.PasspwdSet;
import com.dordator.android.spsp.base.utils.PreferencesUtil;

/**
 * 系统设置：密码设置（PasspwdSet）、当前版本、退出登录。
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseAppActivity {

    @ViewInject(R.id.txtVersion)
    private TextView txtVersion;

    @Override
    protected void init() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            txtVersion.setText("V" + info.versionName);
        } catch (Exception e) {
            txtVersion.setText("");
        }
    }

    @Event(R.id.layout_pwdset)
    private void onPwdSet(View view) {
        startActivity(PasspwdSet.class, "密码设置");
    }

    /**
     * 退出登录：清除本地用户与密码，关闭所有页面，回到登录页。
     */
    @Event(R.id.btnLogout)
    private void onLogout(View view) {
        PreferencesUtil.getInstatnce(this).saveUser(this, "");
        PreferencesUtil.getInstatnce(this).save("userPwd", "");
        App.app().getAppManager().finishAllActivity();
        startActivity(LoginActivity.class, "登录");
    }
}
