package com.dordator.android.spsp.app.BroadCast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.Gesture.LockScreenActivity;
import com.dordator.android.spsp.base.utils.PreferencesUtil;

/**
 * 亮屏时锁屏：用户设置了登录手势密码（jewelryState 为 2）时，屏幕重新亮起后先输入手势密码。
 * MainActivity 注册它（ACTION_SCREEN_ON / ACTION_SCREEN_OFF / ACTION_USER_PRESENT）。
 */
public class LockScreenReciver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            return;
        }
        JSONObject user = PreferencesUtil.getInstatnce(context).getUser(context);
        if (user == null || user.getIntValue("jewelryState") != 2) {
            return;
        }
        Intent lock = new Intent(context, LockScreenActivity.class);
        lock.putExtra("from", "login");
        lock.putExtra("password", user.getString("jewelryPass"));
        if (!(context instanceof Activity)) {
            lock.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(lock);
    }
}
