/*
 * Shows the survey record id it was opened with and, on confirm, returns that id and its state to
 * the caller as a RESULT_OK result. Missing extras leave the defaults "" and -1, which are then
 * returned unchanged.
 */
package com.dordator.android.spsp.app.activitys.PoliceTeHang.Briefurvey;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

/**
 * 简要勘查的现场照片（由 Briefurvey_picTypeActivity 打开，带勘查记录的 id 和 state）。
 * 勘查表单及其接口在首个提交中没有，此页只显示所属记录，“确定”把 id、state 交回上一页。
 */
@ContentView(R.layout.briefurvey_pictype_photo)
public class Briefurvey_picType_photoActivity extends BaseAppActivity {

    @ViewInject(R.id.survey_id)
    private TextView survey_id;

    private String mInfo_ID = "";
    private int mInfo_statu = -1;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The -1 default also applies when the bundle lacks "state", and the id falls back to
            // "".
            mInfo_statu = bundle.getInt("state", -1);
            mInfo_ID = bundle.getString("id", "");
        }
        survey_id.setText(mInfo_ID);
    }

    @Event(R.id.survey_ok)
    private void ok(View v) {
        // Returns the values it received, unchanged, under the same keys.
        Intent it = new Intent();
        it.putExtra("id", mInfo_ID);
        it.putExtra("state", mInfo_statu);
        setResult(RESULT_OK, it);
        finish();
    }
}
