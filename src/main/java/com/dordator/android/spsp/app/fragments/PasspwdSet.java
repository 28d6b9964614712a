/*
 * Password settings screen: it opens the login-password change screen, or GestureSettingActivity
 * with type "1" for the login gesture or "2" for the second-level gesture. init shows the
 * second-level gesture row only when the stored user has an accountTypes entry whose value is "2".
 */
package com.dordator.android.spsp.app.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Gesture.GestureSettingActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.ChangePwdActivity;
import com.dordator.android.spsp.base.utils.PreferencesUtil;

@ContentView(R.layout.activity_passpwdsetting)
public class PasspwdSet extends BaseAppActivity {

    /**
     * Row for second-level gesture setup. init changes its visibility only for a qualifying user.
     */
    @ViewInject(R.id.secondgesture)
    private     LinearLayout secondgesture;

    @Override
    protected void init() {

        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);

        // When no user is stored, the row keeps the visibility set by the layout.
        if (user!=null){
            JSONArray array=user. getJSONArray("accountTypes");
            if (array.size()>0){
                for (int i = 0; i < array.size(); i++) {
                    JSONObject obj= (JSONObject) array.get(i);
                    String value=obj.getString("value");
                    // Any matching entry is enough to show the row; the loop does not stop at the
                    // first match.
                    if (!StringUtils.isEmpty(value)&&"2".equals(value)){
                        secondgesture.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

    }

    @Event(R.id.forgetypay)
    private void onChangePwd(View view){
        startActivity(ChangePwdActivity.class,"登录密码设置");
    }

    @Event(R.id.passgesture)
    private void onGesture(View view){
        Bundle bundle = new Bundle();
        // The type value in the bundle separates the login gesture ("1") from the second-level
        // gesture ("2") opened by onsecondgesture.
        bundle.putString("type","1");
        startActivity(GestureSettingActivity.class,"登录手势密码设置",bundle);
    }
    @Event(R.id.secondgesture)
    private void onsecondgesture(View view){
        Bundle bundle = new Bundle();
        bundle.putString("type","2");
        startActivity(GestureSettingActivity.class,"二级手势密码设置",bundle);
    }

}
