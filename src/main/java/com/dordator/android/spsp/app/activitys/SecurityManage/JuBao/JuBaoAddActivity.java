package com.dordator.android.spsp.app.activitys.SecurityManage.JuBao;

import android.os.Bundle;
import android.view.View;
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
 * 我要举报：发生地点、举报内容，随保安公司 enterpriseRefId 提交 MYJUBAO_ADD，即举报列表与公安举报管理所列的一条。
 */
@ContentView(R.layout.activity_jubao_add)
public class JuBaoAddActivity extends BaseAppActivity {

    @ViewInject(R.id.edtAddress)
    private EditText edtAddress;
    @ViewInject(R.id.edtContent)
    private EditText edtContent;

    private String enterpriseRefId;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
        }
    }

    @Event(R.id.btnCommit)
    private void onCommit(View view) {
        String address = edtAddress.getText().toString().trim();
        String content = edtContent.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            showCustomToast("请输入举报内容！");
            return;
        }
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("enterpriseRefId", enterpriseRefId);
        para.addBodyParameter("address", address);
        para.addBodyParameter("content", content);
        HttpUtil.post(this, UrlConfig.MYJUBAO_ADD, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                showSuccess("举报成功！");
                finish();
            }

            @Override
            public void complete(String result) {
            }
        });
    }
}
