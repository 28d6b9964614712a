/*
 * Loads one safety log by the id from the launching intent and fills in its title, time and
 * content from the returned object. All display happens in the success callback, and complete is
 * empty.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.SafeLogReport;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 安全日志详情（UrlConfig.SAFE_LOG_DETAIL，id）：主题、时间、内容。
 */
@ContentView(R.layout.activity_safe_log_detail)
public class SafeLogReportDetailActivity extends BaseAppActivity {

    @ViewInject(R.id.safelog_detail_theme)
    private TextView safelog_detail_theme;
    @ViewInject(R.id.safelog_detail_time)
    private TextView safelog_detail_time;
    @ViewInject(R.id.safelog_detail_content)
    private TextView safelog_detail_content;

    @Override
    protected void init() {
        // Stays null when the intent has no extras, and is still added as the id parameter below.
        String id = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.SAFE_LOG_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject object = JSON.parseObject(str);
                // A body that parses to null leaves all three views as laid out.
                if (object == null) {
                    return;
                }
                safelog_detail_theme.setText(Helper.value(object.getString("title"), ""));
                long time = object.getLongValue("createTime");
                // getLongValue returns 0 for a missing createTime. Only a positive value is
                // formatted, as year-month-day hours:minutes; otherwise the time view keeps its
                // layout text.
                if (time > 0) {
                    safelog_detail_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", time));
                }
                // Content is set even when the time was skipped, so a log without createTime still
                // shows its title and body.
                safelog_detail_content.setText(Helper.value(object.getString("content"), ""));
            }

            @Override
            public void complete(String str) {

            }
        });
    }
}
