/*
 * Gate screen: the button opens GpsCarListActivity only while the checkbox is checked, and
 * otherwise shows a toast asking the user to read the content. The checkbox listener copies its
 * state into a field, which the button reads.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.material.widget.Button;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

@ContentView(R.layout.activity_gpscar_index)
public class GpsCarIndexActivity extends BaseAppActivity {
    @ViewInject(R.id.btn)
    private Button btn;
    @ViewInject(R.id.cb)
    private CheckBox cb;

    /**
     * Starts true, so the button proceeds until the box is first unchecked.
     */
    boolean checked = true;

    @Override
    protected void init() {
        initView();
        initEvent();
    }

    private void initEvent() {

        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GpsCarIndexActivity.this.checked = isChecked;
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GpsCarIndexActivity.this.checked) {
                    // finish() is called before the start call, so this screen is not left on the
                    // back stack.
                    GpsCarIndexActivity.this.finish();
                    GpsCarIndexActivity.this.startActivity(GpsCarListActivity.class, "电瓶车定位");
                } else {
                    GpsCarIndexActivity.this.showCustomToast("请阅读以上内容!");
                }
            }
        });
    }

    protected void initView() {

    }


}
