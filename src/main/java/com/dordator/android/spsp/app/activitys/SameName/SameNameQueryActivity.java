/*
 * Lets the user type a name, checks it, and opens SameNameResultActivity with the trimmed name in
 * the "name" extra. A count fetched from the server is shown each time the screen resumes. The
 * city text is filled from CitySelectActivity through onActivityResult, but only the name goes
 * into the bundle. onQuery checks in a fixed order (empty, then NameUtils.isname, then length) and
 * shows a toast for the first check that fails.
 */
package com.dordator.android.spsp.app.activitys.SameName;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.dordator.android.spsp.app.activitys.Comm.CitySelectActivity;
import com.dordator.android.spsp.app.utils.NameUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.activity_same_name_select)
public class SameNameQueryActivity extends BaseAppActivity {
    @ViewInject(R.id.city)
    private TextView city;
    @ViewInject(R.id.name)
    private EditText name;
    @ViewInject(R.id.count)
    private TextView count;

    @Override
    protected void init() {
    }

    @Event(R.id.query)
    private void onQuery(View v) {
        String sCity = city.getText().toString();
        // Trimming first means input of only spaces counts as empty, and leading or trailing
        // spaces never reach the later checks or the next screen.
        String sName = name.getText().toString().trim();
        if (StringUtils.isEmpty(sName)) {
            showCustomToast("请输入要查询的姓名");
        } else {
            if (!NameUtils.isname(sName)) {
                showCustomToast("姓名只能输入汉字");
            } else {
                // Length is counted in Java chars, so a 21-character name is refused even after it
                // passes the character check.
                if (sName.length() > 20) {
                    showCustomToast("姓名最多可输入20个字符，请重新输入");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("name", sName);
                    startActivity(SameNameResultActivity.class, "重名查询", bundle);
                    // Both fields are cleared right after the launch, so the form is empty when
                    // the user comes back.
                    city.setText("");
                    name.setText("");
                }
            }
        }
    }



    @Event(R.id.city)
    private void onCity(View v) {
        startActivityForResult(CitySelectActivity.class, "选择城市", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 1 update the city; a null intent or a missing extras
        // bundle leaves the current text as it was.
        if (requestCode == 1) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle!=null){
                    city.setText(bundle.getString("name"));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EGRequestParams para=new EGRequestParams();
        // Sent with no parameters on every resume, so the count is fetched again whenever the user
        // returns from the result or city screen.
        HttpUtil.post(this, UrlConfig.SAME_NAME_QUERY_COUNT, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // The count is read from sysConfig.value; if sysConfig is absent or value is
                // empty, count keeps its previous text.
                JSONObject obj= JSON.parseObject(str).getJSONObject("sysConfig");
                if (obj!=null){
                    String value= Helper.value(obj.getString("value"),"");
                    if (!StringUtils.isEmpty(value)&&value.length()>0){
                        count.setText(value);
                    }

                }
            }

            @Override
            public void complete(String str) {

            }
        });
    }



    private void compileExChar(String str) {
        String limitEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";

        Pattern pattern = Pattern.compile(limitEx);
        Matcher m = pattern.matcher(str);

        if (m.find()) {
            showCustomToast("不可输入特殊字符及数字");
        }
    }
}
