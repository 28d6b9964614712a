/*
 * Shows agreement text passed in the extras and continues to BanSecurityListActivity with the same
 * workflow id only after the checkbox is ticked. The screen finishes itself after forwarding, so
 * pressing back from the list skips the agreement.
 */
package com.dordator.android.spsp.app.activitys.SecurityManage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.material.widget.CheckBox;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity.BanSecurityListActivity;

@ContentView(R.layout.activity_dianzi_copyright)
public class SecurityWelcomeActivity extends BaseAppActivity {

    @ViewInject(R.id.ckXY)
    private CheckBox checkBox;
    private String content;
    @ViewInject(R.id.copyright)
    private TextView copyright;

    private int position;
    private String wfid;
    private String title;

    @Override
    protected void init() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            wfid = bundle.getString("wfid");
            // Positions 0 to 3 all lead to the same list screen, so the value only decides whether
            // onBtn opens anything.
            position = bundle.getInt("position");
            content = bundle.getString("content");
            title = bundle.getString("activityTitle");
            // The shown title is the caller's title plus the suffix; the bare title is kept for
            // the next screen.
            setTitle(title + "权限");
        }
        copyright.setText(content);
    }

    @Event(R.id.btn)
    private void onBtn(View view) {
        if (checkBox.isChecked()) {
            Bundle bundle = new Bundle();
            bundle.putString("wfid", wfid);
            // Every handled position opens the same screen with the caller's title; any other
            // position opens nothing, yet the screen still finishes.
            switch (position) {
                case 0:
                    startActivity(BanSecurityListActivity.class, title, bundle);
                    break;
                case 1:
                    startActivity(BanSecurityListActivity.class, title, bundle);
                    break;
                case 2:
                case 3:
                    startActivity(BanSecurityListActivity.class, title, bundle);
                    break;
            }
            finish();
        } else {
            // Without consent the screen stays open and nothing is forwarded.
            showCustomToast("请先同意协议！");
        }
    }

}
