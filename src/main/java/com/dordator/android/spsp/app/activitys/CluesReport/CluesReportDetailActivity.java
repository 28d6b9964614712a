/*
 * Shows a clue's details through the parent screen and adds a cancel action. init reads id and
 * flag from the intent extras, and the cancel handler posts that id to CLUES_REPORT_CANCEL,
 * closing the screen only after the success callback runs.
 */
package com.dordator.android.spsp.app.activitys.CluesReport;

import android.os.Bundle;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 未受理线索的详情：与 CluesReportDetailsActivity 显示相同（按 id 取 CLUES_REPORT_DETAIL），
 * 信息员在岗（flag 为 "true"，即列表取到的 CLUES_REPORT_XINXIYUAN_STATE）时可撤销线索（CLUES_REPORT_CANCEL，
 * 状态改为已取消）。众筹详情的关联线索不带 flag，只能查看。
 */
@ContentView(R.layout.activity_clues_report_detail)
public class CluesReportDetailActivity extends CluesReportDetailsActivity {

    private String id;

    @Override
    protected void init() {
        // The parent's init runs first, and only then are this screen's own extras read and the
        // button state set.
        super.init();
        Bundle bundle = getIntent().getExtras();
        String flag = null;
        if (bundle != null) {
            id = bundle.getString("id");
            flag = bundle.getString("flag");
        }
        // Only the exact string "true" shows the button; a missing bundle leaves flag null, so the
        // button stays hidden.
        findViewById(R.id.btnCancel).setVisibility("true".equals(flag) ? View.VISIBLE : View.GONE);
    }

    @Event(R.id.btnCancel)
    private void onCancel(View view) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        // finish is called only from success, and complete is empty, so if success is not reached
        // the user stays on this screen.
        HttpUtil.post(this, UrlConfig.CLUES_REPORT_CANCEL, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                showSuccess("线索已撤销！");
                finish();
            }

            @Override
            public void complete(String str) {
            }
        });
    }
}
