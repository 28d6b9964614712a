/*
 * Checks whether a named activity is at the top of the caller's most recent task, by asking
 * ActivityManager for a single running task.
 */
package com.dordator.android.spsp.app.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;

/**
 * Activity 相关工具。
 */
public class ActivityUtils {

    /**
     * 判断某个界面当前是否在前台（是本应用任务栈的栈顶）。
     *
     * @param className 完整类名，或以 "." 开头、相对于应用包名的类名，如 ".app.activitys.FriendsCircle.ChatActivity"
     */
    public static boolean isForeground(Context context, String className) {
        if (context == null || className == null || className.length() == 0) {
            return false;
        }
        // Relative names get the app's package name prefixed: with package P, ".app.X" becomes
        // "P.app.X". Names without the leading dot are used as given.
        String fullName = className.startsWith(".") ? context.getPackageName() + className : className;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // 5.0 起只返回调用方自己的任务，正好用于判断本应用的栈顶界面
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        // Compares the full class name exactly, so a subclass or a different name for the same
        // screen does not match.
        return top != null && fullName.equals(top.getClassName());
    }
}
