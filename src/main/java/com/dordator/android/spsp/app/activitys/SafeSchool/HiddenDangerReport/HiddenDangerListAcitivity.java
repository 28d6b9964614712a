/*
 * Runs the shared paged record list against the hidden-danger endpoint with its own empty-list
 * text. Tapping a row does nothing, because onRow is not overridden.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.HiddenDangerReport;

import com.dordator.android.spsp.app.activitys.SafeSchool.SchoolRecordListActivity;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 安全防患上报记录（分页，UrlConfig.SCHOOL_DANGER_LIST）：每行为主题、时间和说明。
 */
public class HiddenDangerListAcitivity extends SchoolRecordListActivity {

    public HiddenDangerListAcitivity() {
        super(UrlConfig.SCHOOL_DANGER_LIST, "暂无上报记录");
    }
}
