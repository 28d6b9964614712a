/*
 * Holds one shared list of live activities; BaseActivity adds itself in onCreate and removes
 * itself in onDestroy, and finishAllActivity closes whatever is still listed.
 */
package com.dordator.android.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开着的 Activity：BaseActivity 在 onCreate 中登记、在 onDestroy 中移除。
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getAppManager() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭所有登记的 Activity。 */
    public void finishAllActivity() {
        // Iterates over a copy so that removals made while activities are finishing cannot disturb
        // the loop; activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Empties the list at once rather than waiting for each onDestroy to remove its entry.
        activities.clear();
    }
}
