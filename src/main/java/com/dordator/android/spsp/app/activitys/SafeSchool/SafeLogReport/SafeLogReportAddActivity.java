/*
 * Form for a new safety log. submit trims the theme and content and rejects either one with a
 * toast when it is empty. It then posts both, adding the enterpriseRefId from the launching intent
 * when one was given. On success it shows a toast and finishes; otherwise the form stays open with
 * its text, since complete does nothing.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.SafeLogReport;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 安全日志填报：主题和内容（UrlConfig.SAFE_LOG_ADD，带上列表给的 enterpriseRefId），成功后关闭。
 */
@ContentView(R.layout.activity_safe_log_add)
public class SafeLogReportAddActivity extends BaseAppActivity {

    @ViewInject(R.id.safelog_theme)
    private EditText safelog_theme;
    @ViewInject(R.id.safelog_content)
    private EditText safelog_content;
    @ViewInject(R.id.safelog_submit)
    private Button safelog_submit;

    /**
     * Read from the intent extras. It is null when there are none, and then the request leaves it
     * out.
     */
    private String enterpriseRefId;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
        }
    }

    @Event(R.id.safelog_submit)
    private void submit(View view) {
        // Trimming first means input made only of spaces counts as empty in the checks below.
        String theme = safelog_theme.getText().toString().trim();
        String content = safelog_content.getText().toString().trim();
        // The theme is checked before the content, so with both empty only the theme prompt
        // appears and nothing is posted.
        if (StringUtils.isEmpty(theme)) {
            showCustomToast("请输入日志主题");
            return;
        }
        if (StringUtils.isEmpty(content)) {
            showCustomToast("请输入日志内容");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("title", theme);
        params.addBodyParameter("content", content);
        // Only a non-empty id is added, so without one the request has no enterpriseRefId
        // parameter at all, rather than an empty one.
        if (!StringUtils.isEmpty(enterpriseRefId)) {
            params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        }
        HttpUtil.post(this, UrlConfig.SAFE_LOG_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                showCustomToast("提交成功");
                // The form closes only after the server answers with success, so a failed post
                // leaves the entered text in place for another try.
                finish();
            }

            @Override
            public void complete(String str) {

            }
        });
    }
}
