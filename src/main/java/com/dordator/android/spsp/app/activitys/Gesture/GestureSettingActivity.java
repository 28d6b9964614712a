package com.dordator.android.spsp.app.activitys.Gesture;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 手势密码设置，由 PasspwdSet 打开，extra type："1" 登录手势密码，"2" 二级手势密码。
 * <p>
 * 登录手势（本地用户 jewelryState == 2 为已开启，密码 jewelryPass）：
 * 开启 → GestureSettingDetailActivity(type=login)，它自己提交并写回本地用户；
 * 关闭 → LockScreenActivity(closeagain=login) 验证原手势，通过后提交 UrlConfig.CLOSE_GESTURE(type=1)；
 * 修改 → LockScreenActivity(againlogin=login) 验证原手势并画新手势，返回后提交 UPDATE_GESTURE(type=1, pass)。
 * <p>
 * 二级手势（secondState == 2 为已设置，密码 secondPass），只能设置与修改：
 * 设置 → GestureSettingDetailActivity(type=2)；修改 → LockScreenActivity(againmenu=menu)，返回后提交 UPDATE_GESTURE(type=2, pass)。
 */
@ContentView(R.layout.activity_gesture_setting)
public class GestureSettingActivity extends BaseAppActivity {

    /**
     * 关闭手势密码：type（1 登录手势，2 二级手势）。服务端把 jewelryState / secondState 置为 1。
     */

    @ViewInject(R.id.layout_switch)
    private View layout_switch;
    @ViewInject(R.id.txtSwitch)
    private TextView txtSwitch;
    @ViewInject(R.id.layout_modify)
    private View layout_modify;
    @ViewInject(R.id.txtModify)
    private TextView txtModify;

    private String type;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置页写回本地用户后返回这里，按本地用户刷新
        refresh();
    }

    private boolean isLogin() {
        return !"2".equals(type);
    }

    private JSONObject user() {
        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
        return user == null ? new JSONObject() : user;
    }

    private boolean isOpen() {
        return user().getIntValue(isLogin() ? "jewelryState" : "secondState") == 2;
    }

    private void refresh() {
        boolean open = isOpen();
        if (isLogin()) {
            layout_switch.setVisibility(View.VISIBLE);
            txtSwitch.setText(open ? "已开启" : "已关闭");
            layout_modify.setVisibility(open ? View.VISIBLE : View.GONE);
            txtModify.setText("修改登录手势密码");
        } else {
            layout_switch.setVisibility(View.GONE);
            layout_modify.setVisibility(View.VISIBLE);
            txtModify.setText(open ? "修改二级手势密码" : "设置二级手势密码");
        }
    }

    @Event(R.id.layout_switch)
    private void onSwitch(View view) {
        Bundle bundle = new Bundle();
        if (isOpen()) {
            bundle.putString("closeagain", "login");
            bundle.putString("password", user().getString("jewelryPass"));
            startActivityForResult(LockScreenActivity.class, "", bundle);
        } else {
            bundle.putString("type", "login");
            startActivityForResult(GestureSettingDetailActivity.class, "登录手势密码设置", bundle);
        }
    }

    @Event(R.id.layout_modify)
    private void onModify(View view) {
        Bundle bundle = new Bundle();
        if (isLogin()) {
            bundle.putString("againlogin", "login");
            bundle.putString("password", user().getString("jewelryPass"));
            startActivityForResult(LockScreenActivity.class, "", bundle);
        } else if (isOpen()) {
            bundle.putString("againmenu", "menu");
            bundle.putString("password", user().getString("secondPass"));
            startActivityForResult(LockScreenActivity.class, "", bundle);
        } else {
            bundle.putString("type", "2");
            startActivityForResult(GestureSettingDetailActivity.class, "二级手势密码设置", bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 1 || data == null || data.getExtras() == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if ("login".equals(bundle.getString("closeagain"))) {
            close();
        } else if ("login".equals(bundle.getString("againlogin"))) {
            update("1", bundle.getString("password"));
        } else if ("menu".equals(bundle.getString("againmenu"))) {
            update("2", bundle.getString("password"));
        }
    }

    private void close() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("type", "1");
        HttpUtil.post(this, UrlConfig.CLOSE_GESTURE, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject user = user();
                user.put("jewelryState", 1);
                PreferencesUtil.getInstatnce(GestureSettingActivity.this).saveUser(GestureSettingActivity.this, user.toJSONString());
                showCustomToast("登录手势密码已关闭");
                refresh();
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    private void update(final String gestureType, final String pass) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("type", gestureType);
        params.addBodyParameter("pass", pass);
        HttpUtil.post(this, UrlConfig.UPDATE_GESTURE, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject user = user();
                user.put("1".equals(gestureType) ? "jewelryPass" : "secondPass", pass);
                PreferencesUtil.getInstatnce(GestureSettingActivity.this).saveUser(GestureSettingActivity.this, user.toJSONString());
                showCustomToast("修改成功");
                refresh();
            }

            @Override
            public void complete(String str) {
            }
        });
    }
}
