/*
 * Runs the shared paged record list against the fire-equipment endpoint with its own empty text.
 * Rows do nothing when tapped, because onRow is not overridden.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage;

import com.dordator.android.spsp.app.activitys.SafeSchool.SchoolRecordListActivity;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 消防设备列表（分页，UrlConfig.SCHOOL_XIAOFANG_LIST）：每行为主题、时间和说明。
 */
public class XiaoFangListActivity extends SchoolRecordListActivity {

    public XiaoFangListActivity() {
        super(UrlConfig.SCHOOL_XIAOFANG_LIST, "暂无消防设备");
    }
}
