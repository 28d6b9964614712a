/*
 * Resets a forgotten password in two steps shown on one screen. In step one, btnGetCode posts the
 * phone number to request an SMS code and, on success, schedules a once-a-second timer task whose
 * messages make mHandler count the button down from 120. btnNext checks the phone and code, posts
 * them for validation and, on success, swaps the step-one panel for the step-two panel. btnOk
 * checks that the new password is 6 to 20 characters and typed twice alike, posts it with the
 * account, then closes every activity and opens login. onDestroy cancels the timer and drops
 * queued ticks.
 */
package com.dordator.android.spsp.app.activitys.UserCenter;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordator.android.core.App;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.material.widget.Button;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.util.Timer;
import java.util.TimerTask;

@ContentView(R.layout.activity_find_pwd)
public class FindPwdActivity extends BaseAppActivity {

    @ViewInject(R.id.txtStep1)
    private TextView txtStep1;
    @ViewInject(R.id.txtStep2)
    private TextView txtStep2;
    @ViewInject(R.id.txtStep3)
    private TextView txtStep3;
    @ViewInject(R.id.linStep1)
    private View linStep1;
    @ViewInject(R.id.linStep2)
    private View linStep2;// 下一步区域
    @ViewInject(R.id.edtTel)
    private EditText edtTel;// 手机号
    @ViewInject(R.id.edtPwd)
    private EditText edtPwd;
    @ViewInject(R.id.edtCode)
    private EditText edtCode;// 验证码
    @ViewInject(R.id.btnGetCode)
    private Button btnGetCode;

    @ViewInject(R.id.edtNewPwd)
    private EditText edtNewPwd;// 新密码
    @ViewInject(R.id.edtNewPwd1)
    private EditText edtNewPwd1;// 再次输入
    /**
     * Set by onBtnNext; onBtnOk reads the account from edtTel again rather than from this field.
     */
    private String strTel;// 电话
    private String strCode;// 验证码
    private Handler mHandler;
    private Timer mTimer;
    private MyTimerTask mTimerTask;
    /**
     * Seconds left in the countdown; reset to 120 once it reaches zero.
     */
    private int time = 120;

    @Override
    protected void init() {

        iniProcess();

        // Timer ticks arrive here as message 0x0100 so the button is updated on the handler's
        // thread, not the timer thread. Trace: tick 1 turns 120 into 119 and shows "119秒后重试"; tick
        // 120 reaches 0; tick 121 resets to 120, stops the timer and re-enables the button.
        mHandler = new Handler() {

            public void handleMessage(Message msg) {

                if (msg.what == 0x0100) {

                    if (time > 0) {

                        --time;
                        btnGetCode.setEnabled(false);
                        btnGetCode.setText(time + "秒后重试");

                    } else {
                        // The timer is cancelled and nulled here, so onGetCode must build a new
                        // one before the next countdown.
                        time = 120;
                        mTimerTask.cancel();
                        mTimer.cancel();
                        mTimer = null;
                        btnGetCode.setEnabled(true);
                        btnGetCode.setText("获取验证码");
                    }
                }
            }
        };

        mTimer = new Timer(true);


    }

    /**
     * Hides step two so the screen opens on step one.
     */
    private void iniProcess() {
        linStep2.setVisibility(View.GONE);

    }

    @Event(R.id.btnNext)
    private void onBtnNext(View v) {

        strTel = edtTel.getText().toString().trim();
        if (StringUtils.isEmpty(strTel)) {

            showCustomToast("请输入手机号码！");
            return;

        } else {
            // The trimmed number must pass PhoneUtils.isMobileNO, a stricter check than the length
            // test in onGetCode.
            if (!PhoneUtils.isMobileNO(strTel)) {

                showCustomToast("手机号码不存在，请重新输入");
                return;

            }

        }

        strCode = edtCode.getText().toString().trim();

        if (StringUtils.isEmpty(strCode)) {

            showCustomToast("请输入验证码！");
            return;

        }

        // 认证验证码
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("msgCode", strCode);
        params.addBodyParameter("account", strTel);

        // The panels swap on any success callback; the response body is not read here.
        HttpUtil.post(this, UrlConfig.COMM_VALIDATE_CODE, params, new HttpUtil.Ok() {

            @Override
            public void success(String response) {


                    linStep1.setVisibility(View.GONE);
                    linStep2.setVisibility(View.VISIBLE);

                    txtStep1.setBackgroundResource(R.drawable.icon_process_no);
                    txtStep2.setBackgroundResource(R.drawable.icon_process_yes);



            }

            @Override
            public void complete(String response) {

            }
        });

    }

    @Event(R.id.btnGetCode)
    private void onGetCode(View v) {

        // 获取验证码
        EGRequestParams params = new EGRequestParams();

        final String tel = edtTel.getText().toString();

        if(StringUtils.isEmpty(tel)){
            showCustomToast("请输入手机号码");
            return;
        }

        // Checks only the length of the untrimmed text, so a number with surrounding spaces is
        // rejected here.
        if (tel.length() != 11) {
            showCustomToast("请重新输入11位数的手机号码");
            return;
        }

        params.addBodyParameter("phone", tel);

        HttpUtil.post(this, UrlConfig.USER_YZM, params, new HttpUtil.Ok() {

            @Override
            public void success(String response) {

                // 倒计时结束后计时器已被取消，需重新创建
                if (mTimer == null) {
                    mTimer = new Timer(true);
                }
                if (mTimer != null) {
                    // Cancels any earlier task so two tasks never decrement the same counter; time
                    // is not reset, so a restarted countdown resumes from the current value.
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                    }
                    mTimerTask = new MyTimerTask();
                    // First tick one second after scheduling, then one each second; the button
                    // stays enabled until that first tick.
                    mTimer.schedule(mTimerTask, 1000, 1000);
                }
                showCustomToast("获取成功！");


            }

            @Override
            public void complete(String response) {

            }

        });

    }

    /**
     * Runs on the timer thread and only posts a message, leaving all view changes to mHandler.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {

            Message message = mHandler.obtainMessage(0x0100);
            message.sendToTarget();
        }

    }

    @Event(R.id.btnOk)
    private void onBtnOk(View v) {

        EGRequestParams params = new EGRequestParams();


        String strPwd1 = edtNewPwd.getText().toString();

        if (StringUtils.isEmpty(strPwd1)) {

            showCustomToast("请输入新密码！");
            return;

        } else {
            // Accepts lengths 6 to 20 inclusive, e.g. 5 characters is rejected and 20 is accepted.
            if (strPwd1.length() > 20 || strPwd1.length() < 6) {

                showCustomToast("密码长度在6位到20位之间！");

                return;

            }

        }

        String strPwd2 = edtNewPwd1.getText().toString();

        if (StringUtils.isEmpty(strPwd2)) {

            showCustomToast("请输入确认密码！");
            return;

        } else {
            if (!StringUtils.equals(strPwd1, strPwd2)) {

                showCustomToast("两次密码不一致！");

                return;

            }

        }
        params.addBodyParameter("account", edtTel.getText().toString().trim());
        params.addBodyParameter("pass", strPwd1);

        HttpUtil.post(this, UrlConfig.USER_CHAGEN_PWD, params, new HttpUtil.Ok() {

            @Override
            public void success(String response) {

                // Every tracked activity is closed before login starts, so Back cannot return to
                // this flow.
                App.app().getAppManager().finishAllActivity();
                startActivity(LoginActivity.class, "请重新登录");
                showCustomToast("设置成功！");


            }

            @Override
            public void complete(String response) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks, and removing all messages drops ticks already queued, so
        // the handler does not update the button after destruction.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

}
