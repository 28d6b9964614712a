/*
 * Agreement screen that reads ele from the launching extras. Tapping the checkbox while it is
 * checked opens the residence form (ele 1) or the temporary form (ele 2) and then closes itself.
 * An unchecked box only shows a toast.
 */
package com.dordator.android.spsp.app.activitys.Electronicresidence;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.material.widget.CheckBox;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

/**
 * 电子居住证权限
 */
@ContentView(R.layout.activity_dianzi_copyright)
public class Electronicresidence_CopyrightActivity extends BaseAppActivity {
    @ViewInject(R.id.copyright)
    private TextView copyright;
    @ViewInject(R.id.ckXY)
    private CheckBox ckXY;
    private int ele;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, ele stays 0. Checking the box then opens no form but still finishes the
        // screen.
        if (bundle != null) {
            ele = bundle.getInt("ele");
        }

    }

    @Event(R.id.ckXY)
    private void ckXY(View v) {
        if (ckXY.isChecked()) {
            if (ele == 1) {
                startActivity(ElectronicresidenceAddActivity.class, "电子居住证申请");
            } else if(ele == 2){
                startActivity(ElectronTemporaryAddActivity.class, "电子暂住证申请");
            }
            finish();
        } else {
            showCustomToast("请阅读并同意协议");
        }

    }
}
