/*
 * Runs the shared paged record list against the round-check endpoint with its own empty-list text.
 * Tapping a row does nothing, because onRow is not overridden.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.DailyRoundCheck;

import com.dordator.android.spsp.app.activitys.SafeSchool.SchoolRecordListActivity;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 日常巡检记录（分页，UrlConfig.SCHOOL_ROUND_CHECK_LIST）：每行为主题、时间和说明。
 */
public class DailRoundCheckListAcitivity extends SchoolRecordListActivity {

    public DailRoundCheckListAcitivity() {
        super(UrlConfig.SCHOOL_ROUND_CHECK_LIST, "暂无巡检记录");
    }
}
