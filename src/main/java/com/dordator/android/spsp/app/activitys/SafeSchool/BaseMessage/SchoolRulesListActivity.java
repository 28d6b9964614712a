/*
 * Runs the shared paged record list against the school rules endpoint, with its own empty-list
 * text. onRow is not overridden, so tapping a row does nothing.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage;

import com.dordator.android.spsp.app.activitys.SafeSchool.SchoolRecordListActivity;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 学校制度列表（分页，UrlConfig.SCHOOL_RULES_LIST）：每行为主题、时间和说明。
 */
public class SchoolRulesListActivity extends SchoolRecordListActivity {

    public SchoolRulesListActivity() {
        super(UrlConfig.SCHOOL_RULES_LIST, "暂无学校制度");
    }
}
