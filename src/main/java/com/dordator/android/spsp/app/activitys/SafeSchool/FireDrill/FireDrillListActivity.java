/*
 * Runs the shared paged record list against the fire-drill endpoint with its own empty-list text.
 * Tapping a row does nothing, because onRow is not overridden.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.FireDrill;

import com.dordator.android.spsp.app.activitys.SafeSchool.SchoolRecordListActivity;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 消防演练记录（分页，UrlConfig.SCHOOL_FIRE_DRILL_LIST）：每行为主题、时间和说明。
 */
public class FireDrillListActivity extends SchoolRecordListActivity {

    public FireDrillListActivity() {
        super(UrlConfig.SCHOOL_FIRE_DRILL_LIST, "暂无消防演练记录");
    }
}
