/*
 * Asks for the last six characters of a vehicle identification number and an SMS code, then
 * queries the violation list. Sending the code posts the cached user's mobile number and starts a
 * 120-second countdown on the send button, driven by a Handler that re-posts to itself. An empty
 * query result shows a toast and resets the form. Otherwise the list screen opens with the number.
 * The activity subscribes to EventBus so that when the list screen is left with a "1" message, the
 * same reset runs.
 */
package com.dordator.android.spsp.app.activitys.ViolationInquiry;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

@ContentView(R.layout.activity_violation_inquiry)
public class ViolationInquiryActivity extends BaseAppActivity {
    @ViewInject(R.id.violation_cheliang_shibiehao)
    private EditText violation_cheliang_shibiehao;
    @ViewInject(R.id.violation_yzm)
    private EditText violation_yzm;
    @ViewInject(R.id.violation_main_send_yzm)
    private TextView violation_main_send_yzm;

    /**
     * Stop signal for the countdown. empty() sets it to true and a successful SMS request sets it
     * back to false.
     */
    private boolean flags = false;
    /**
     * Seconds shown on the send button. It is reset to 120 when the countdown ends or the form is
     * cleared.
     */
    private int time = 120;
    private String phone;

    /**
     * Each "1" message shows `time` and posts the next one a second later. From 120 the labels run
     * "120s" down to "0s", then time is -1 and the 121st tick restores the button. Other message
     * codes are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Returning here without re-posting ends the loop. empty() has already
                    // restored the button label.
                    if (flags){
                        return;
                    }
                    if (time < 0) {
                        time = 120;
                        violation_main_send_yzm.setText("发送验证码");
                        violation_main_send_yzm.setEnabled(true);
                    }else {
                        violation_main_send_yzm.setEnabled(false);
                        violation_main_send_yzm.setText(time + "s后重新获取");
                        time--;
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events only reach a live instance.
        EventBus.getDefault().register(this);//订阅

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so it cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);//取消订阅
    }

    @Override
    protected void init() {
        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
        if (user != null) {
            // Stays null when no user is cached, and is then posted as is.
            phone = user.getString("mobile");
        }
    }

    @Event(R.id.violation_main_send_yzm)
    private void getYZM(View v) {
        EGRequestParams egRequestParams = new EGRequestParams();
        egRequestParams.addBodyParameter("phone", phone);
        HttpUtil.post(this, UrlConfig.USER_YZM, egRequestParams, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // The flag is cleared before the first tick so that an earlier reset does not stop
                // the new countdown.
                flags = false;
                handler.sendEmptyMessage(1);
            }

            @Override
            public void complete(String s) {
            }
        });
    }

    @Event(R.id.violation_main_sure)
    private void YanZheng(View v) {
        final String
        number=violation_cheliang_shibiehao.getText().toString().trim();
        // The trimmed text must be exactly six characters: "12345" and "1234567" are both
        // rejected.
        if (number.length()!=6){
            showCustomToast("请输入车辆识别号码后6位(车架号)");
        }else {
            String yzm = violation_yzm.getText().toString().trim();
            if (StringUtils.isEmpty(yzm)) {
                showCustomToast("请输入验证码");
            } else {
                final EGRequestParams params = new EGRequestParams();
                // The first query uses flag "1" together with the SMS code. The list screen
                // queries the same carCode with flag "2" and no code.
                params.addBodyParameter("page", "1");
                params.addBodyParameter("size", "10");
                params.addBodyParameter("carCode", number);
                params.addBodyParameter("flag", "1");
                params.addBodyParameter("msgCode", yzm);
                HttpUtil.post(this,
                        UrlConfig.VIOLATION_LIST, params,
                        new HttpUtil.Ok() {
                            @Override
                            public void success(String json) {
                                JSONArray jsonArr = JSON
                                        .parseArray(json);
                                // A null or empty array counts as having no violations.
                                if (jsonArr == null
                                        || jsonArr.size() == 0) {
                                    showCustomToast("无违章信息!");
                                    empty();
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("number",number);
                                    startActivity(ViolationInquiryListActivity.class,"机动车违章",bundle);
                                }
                            }

                            @Override
                            public void complete(String s) {
                            }
                        });
            }
        }
    }

    /**
     * Setting flags to true stops a pending tick at its next run. The button is restored and both
     * inputs are cleared, so a new lookup starts from scratch.
     */
    private void empty() {
        flags = true;
        time = 120;
        violation_main_send_yzm.setText("发送验证码");
        violation_main_send_yzm.setEnabled(true);
        violation_cheliang_shibiehao.setText("");
        violation_yzm.setText("");
    }
    /**
     * Runs on the main thread. Only a "1" message resets the form; the list screen posts it on
     * back or home.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(MessageEvent event) {
        String msg = event.getMsg();//得到信息
        if (!StringUtils.isEmpty(msg)){
            if ("1".equals(msg)){
                empty();
            }
        }
    }

}
