package com.dordator.android.spsp.app.activitys.KezhangApply;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

/**
 * 印章刻字权限：申请须知，勾选同意后打开个人印章刻字申请（KezhangApplyModifyActivity，不带 id）。
 */
@ContentView(R.layout.activity_dianzi_copyright)
public class KezhangApply_CopyrightActivity extends BaseAppActivity {
    @ViewInject(R.id.copyright)
    private TextView copyright;
    @ViewInject(R.id.ckXY)
    private CheckBox ckXY;

    @Override
    protected void init() {
        copyright.setText("个人印章刻字申请须知：\n1．申请人须如实填写本人姓名、身份证号码和手机号码，并上传本人身份证照片；\n"
                + "2．申请提交后由刻章企业审核，审核通过后方可刻制；\n3．待审核的申请可以修改。");
    }

    @Event(R.id.ckXY)
    private void ckXY(View v) {
        if (ckXY.isChecked()) {
            startActivity(KezhangApplyModifyActivity.class, "个人印章刻字申请");
            finish();
        } else {
            showCustomToast("请阅读并同意协议");
        }
    }
}
