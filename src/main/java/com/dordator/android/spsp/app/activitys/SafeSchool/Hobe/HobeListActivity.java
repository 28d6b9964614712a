/*
 * Runs the shared paged record list against the Hobe endpoint with its own empty-list text. Rows
 * do nothing when tapped, because onRow is not overridden.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.Hobe;

import com.dordator.android.spsp.app.activitys.SafeSchool.SchoolRecordListActivity;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 流动人口列表（分页，UrlConfig.SCHOOL_HOBE_LIST）：每行为主题、时间和说明。
 */
public class HobeListActivity extends SchoolRecordListActivity {

    public HobeListActivity() {
        super(UrlConfig.SCHOOL_HOBE_LIST, "暂无流动人口信息");
    }
}
