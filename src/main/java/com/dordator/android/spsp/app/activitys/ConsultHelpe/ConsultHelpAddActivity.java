package com.dordator.android.spsp.app.activitys.ConsultHelpe;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 咨询求助：问题类型（recType "1" 到 "12"，与 ConsultHelpListActivity 的类型一致）、标题、详细内容，
 * 提交 UrlConfig.CONSULT_HELP_ADD（recType、title、content，content 以 URL 编码，列表页解码显示），新问题为未处理。
 */
@ContentView(R.layout.activity_consult_help_add)
public class ConsultHelpAddActivity extends BaseAppActivity {

    /** 问题类型，下标 + 1 即 recType。 */
    static final String[] TYPES = {"治安", "户政", "交通", "出入境", "网安", "刑侦", "经侦", "安防", "禁毒", "法制", "消防", "其他"};

    @ViewInject(R.id.txtRecType)
    private TextView txtRecType;
    @ViewInject(R.id.edtTitle)
    private EditText edtTitle;
    @ViewInject(R.id.edtContent)
    private EditText edtContent;

    private String recType;

    @Override
    protected void init() {
    }

    @Event(R.id.txtRecType)
    private void onType(View view) {
        new AlertDialog.Builder(this)
                .setTitle("问题类型")
                .setItems(TYPES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        recType = String.valueOf(which + 1);
                        txtRecType.setText(TYPES[which]);
                    }
                })
                .show();
    }

    @Event(R.id.btnCommit)
    private void onCommit(View view) {
        if (StringUtils.isEmpty(recType)) {
            showCustomToast("请选择问题类型！");
            return;
        }
        String title = edtTitle.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            showCustomToast("请输入标题！");
            return;
        }
        String content = edtContent.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            showCustomToast("请输入详细内容！");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("recType", recType);
        params.addBodyParameter("title", title);
        try {
            params.addBodyParameter("content", URLEncoder.encode(content, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.addBodyParameter("content", content);
        }
        HttpUtil.post(this, UrlConfig.CONSULT_HELP_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                showSuccess("提交成功，请等待民警答复！");
                finish();
            }

            @Override
            public void complete(String str) {
            }
        });
    }
}
