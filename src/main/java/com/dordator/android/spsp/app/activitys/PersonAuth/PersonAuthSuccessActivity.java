/*
 * Shows the verification status from PERSON_QUERY together with a masked name and ID number, and
 * offers re-verification when the request is not pending or approved. init hides the remark and
 * the button, and getData reveals them only for the rejected state or for any other unknown state.
 * onReAuth opens the form and closes this screen.
 */
package com.dordator.android.spsp.app.activitys.PersonAuth;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 实名认证结果：PERSON_QUERY 的 data（authState 2 审核中、3 已通过、4 未通过 + authRemark，
 * realName、idCard 打码显示）。未通过时可重新认证。
 */
@ContentView(R.layout.activity_person_auth_success)
public class PersonAuthSuccessActivity extends BaseAppActivity {

    @ViewInject(R.id.txtState)
    private TextView txtState;
    @ViewInject(R.id.txtRealName)
    private TextView txtRealName;
    @ViewInject(R.id.txtIdCard)
    private TextView txtIdCard;
    @ViewInject(R.id.txtRemark)
    private TextView txtRemark;
    @ViewInject(R.id.btnReAuth)
    private Button btnReAuth;

    @Override
    protected void init() {
        btnReAuth.setVisibility(View.GONE);
        txtRemark.setVisibility(View.GONE);
        getData();
    }

    private void getData() {
        HttpUtil.post(this, UrlConfig.PERSON_QUERY, new EGRequestParams(), new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The status, name and ID sit under data. Without it the screen keeps its initial
                // state.
                JSONObject data = JSON.parseObject(str).getJSONObject("data");
                if (data == null) {
                    return;
                }
                // A missing authState reads as 0 and takes the default branch, the same as state
                // 1.
                switch (data.getIntValue("authState")) {
                    case 2:
                        txtState.setText("实名认证审核中");
                        txtState.setTextColor(Color.parseColor("#50a3ef"));
                        break;
                    case 3:
                        txtState.setText("实名认证已通过");
                        txtState.setTextColor(Color.parseColor("#fea545"));
                        break;
                    case 4:
                        txtState.setText("实名认证未通过");
                        txtState.setTextColor(Color.parseColor("#999999"));
                        txtRemark.setVisibility(View.VISIBLE);
                        txtRemark.setText("原因：" + Helper.value(data.getString("authRemark"), "无"));
                        btnReAuth.setVisibility(View.VISIBLE);
                        break;
                    // Any state other than 2, 3 or 4 is shown as not verified and offers the form.
                    default:
                        txtState.setText("尚未实名认证");
                        btnReAuth.setVisibility(View.VISIBLE);
                        break;
                }
                String realName = data.getString("realName");
                if (!StringUtils.isEmpty(realName)) {
                    // Replaces the first character with one asterisk, for example "张三丰" becomes
                    // "*三丰". A one-character name shows only "*".
                    txtRealName.setText("*" + realName.substring(1));
                }
                String idCard = data.getString("idCard");
                // Keeps the first four and last four characters with ten asterisks between them,
                // whatever the length. For example, "110105194912310021" shows
                // "1101**********0021". IDs of 8 or fewer characters are shown as they are.
                if (!StringUtils.isEmpty(idCard) && idCard.length() > 8) {
                    txtIdCard.setText(idCard.substring(0, 4) + "**********" + idCard.substring(idCard.length() - 4));
                } else {
                    txtIdCard.setText(Helper.value(idCard, ""));
                }
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.btnReAuth)
    private void onReAuth(View view) {
        startActivity(PersonAuthActivity.class, "实名认证");
        // Finishing here leaves only the form on the stack. The form runs its own status query.
        finish();
    }
}
