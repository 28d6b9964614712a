/*
 * Runs the shared paged record list against the safety education endpoint with its own empty text.
 * Tapping a row does nothing, because onRow is not overridden.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.SafeEducation;

import com.dordator.android.spsp.app.activitys.SafeSchool.SchoolRecordListActivity;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 安全教育记录（分页，UrlConfig.SCHOOL_EDUCATION_LIST）：每行为主题、时间和说明。
 */
public class SafeEducationListActivity extends SchoolRecordListActivity {

    public SafeEducationListActivity() {
        super(UrlConfig.SCHOOL_EDUCATION_LIST, "暂无安全教育记录");
    }
}
