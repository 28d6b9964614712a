/*
 * Checks a drawn gesture against a stored pattern and reports the outcome to the launching screen,
 * allowing three tries. The extras password, from, closeagain, againlogin and againmenu set the
 * mode. The from values cover plain unlock flows, and closeagain confirms the old login pattern
 * before it is closed. The againlogin and againmenu flags confirm the old pattern, then open
 * GestureSettingDetailActivity to draw a new one. The GestureView calls back into checkedSuccess
 * or checkedFail, failures consume the shared time counter, and results from the setting screen
 * come back through onActivityResult, which forwards the new pattern to this screen's caller.
 */
package com.dordator.android.spsp.app.activitys.Gesture;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.UserCenter.myCompany.SecondForgetActivity;
import com.dordator.android.spsp.app.activitys.view.Drawl;
import com.dordator.android.spsp.app.activitys.view.GestureView;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * Description:用户输入手势密码
 */
@ContentView(R.layout.activity_lock_screen)
public class LockScreenActivity extends BaseAppActivity {

    /**
     * Holds the gesture view; hidden after the last failed try in login mode so no more patterns
     * can be drawn.
     */
    @ViewInject(R.id.body_layout)
    private FrameLayout body_layout;

    @ViewInject(R.id.head)
    private ImageView head;

    /*手势内容层*/
    private GestureView content;

    //密码
    private String password;

    // 类型
    private String from;

    //忘记密码
    @ViewInject(R.id.forget)
    private TextView forget;

    @ViewInject(R.id.yuanpasspwd)
    private TextView yuanmima;

    @ViewInject(R.id.prompt)
    private TextView prompt;

    /**
     * Cached user JSON read once in init; only its photo entry is used, by setHead.
     */
    private JSONObject object;

    private String againmenu;

    /**
     * Holds "login" when the caller wants the old login pattern confirmed before closing it; the
     * result carries closeagain=login on success, or closeagain=failed on the last failure or on
     * back.
     */
    private String closeagain;

    private String againlogin;

    @Override
    protected void init() {
        hideToolBar();


        // Read before the extras because setHead, run at the end of init, depends on it.
        object = PreferencesUtil.getInstatnce(this).getUser(this);


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            password = bundle.getString("password");

            from = bundle.getString("from");

            closeagain = bundle.getString("closeagain");

            // Closing the login pattern hides the forget link; the reset flows below show it.
            if ("login".equals(closeagain)) {
                // 原登录手势密码
                forget.setVisibility(View.GONE);
                yuanmima.setVisibility(View.VISIBLE);
            }

            againlogin = bundle.getString("againlogin");

            if ("login".equals(againlogin)) {
                forget.setVisibility(View.VISIBLE);
                yuanmima.setVisibility(View.VISIBLE);
            }

            againmenu = bundle.getString("againmenu");

            if ("menu".equals(againmenu)) {
                forget.setVisibility(View.VISIBLE);
                yuanmima.setVisibility(View.VISIBLE);
            }

        }

        // A final copy lets the anonymous callback reach the launching extras, since its own
        // locals named bundle shadow this one. It can be null, but only the closeagain branches
        // use it, and closeagain stays null when there were no extras.
        final Bundle bundle2 = bundle;

        WindowManager window = getWindowManager();

        Display display = window.getDefaultDisplay();


        Drawl.GestureCallBack gestureCallBack = new Drawl.GestureCallBack() {

            @Override
            public void checkedSuccess(String password) {

                // The from modes are tested before the reset and close flags, so a launch carrying
                // both takes the from branch.
                if ("login".equals(from)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("frommain", "frommain");
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("jingshen".equals(from)) {
                    setResult(RESULT_OK);
                    finish();
                } else if ("menu".equals(from)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "menu");
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("login".equals(againlogin)) {
                    // Launched with no extras, so the setting screen runs in its
                    // return-the-pattern mode, and its isOk/password result is handled in
                    // onActivityResult.
                    startActivityForResult(GestureSettingDetailActivity.class, "绘制手势密码", null);
                } else if ("login".equals(closeagain)) {
                    Bundle bundle = new Bundle();
                    if ("login".equals(closeagain)) {
                        bundle.putString("closeagain", "login");
                    }

                    // Returns the pattern from the launching extras, not the one just drawn.
                    bundle.putString("password", bundle2.getString("password"));
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if ("menu".equals(againmenu)) {
                    startActivityForResult(GestureSettingDetailActivity.class, "绘制手势密码", null);
                }
            }

            @Override
            public void checkedFail() {

                // time starts at 3 and never drops below 0; failures step it 3, 2, 1, 0, so the
                // third wrong pattern is the last one allowed.
                if (time != 0) {
                    time--;
                }

                // The close/reset chain and the from=login check below are separate ifs evaluated
                // in turn.
                if (time == 0) {
                    if ("menu".equals(from)) {
                        showCustomToast("二级手势密码输入错误！");
                        finish();
                    } else if ("login".equals(closeagain)) {

                        showCustomToast("原登录手势密码输入错误！");
                        Bundle bundle = new Bundle();
                        bundle.putString("closeagain", "failed");
                        bundle.putString("password", bundle2.getString("password"));
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if ("login".equals(againlogin)) {
                        showCustomToast("原登录手势密码输入错误！");
                        finish();
                    } else if ("menu".equals(againmenu)) {
                        showCustomToast("原二级手势密码输入错误");
                        finish();
                    }
                    // Login mode does not finish: the drawing area is removed and only the forget
                    // link remains.
                    if ("login".equals(from)) {
                        showCustomToast("登录手势密码输入错误！");
                        prompt.setVisibility(View.GONE);
                        // 不能再画：只能用“忘记密码”（登录密码）
                        body_layout.setVisibility(View.GONE);
                    }
                } else {
                    // Example: after the first failure time is 2, and the prompt reports 2 tries
                    // left.
                    prompt.setText("密码输入错误，您还可以输入" + time + "次");
                }
            }
        };

        // The expected pattern from the extras is passed to GestureView along with the display
        // width.
        content = new GestureView(this, password, display.getWidth(),gestureCallBack);

        content.setParentView(body_layout);

        setHead();


    }

    /**
     * Shows the avatar only when the cached user has a non-empty photo path, prefixed with the
     * image base URL.
     */
    private void setHead() {
        String strHead = object.getString("photo");

        if (!StringUtils.isEmpty(strHead)) {
            ImageUtil.ShowHeader(head,UrlConfig.BASE_IMAGE_URL + strHead);
        }
    }


    //忘记密码
    @Event(R.id.forget)
    private void setForget(View view) {
        // Passes the current mode to the forget screen and finishes right away, so this screen is
        // gone before that screen can return a result.
        Bundle bundle = new Bundle();
        bundle.putString("type", from);
        bundle.putString("againmenu", againmenu);
        bundle.putString("againlogin", againlogin);

        startActivityForResult(SecondForgetActivity.class, "登录密码", bundle);
        finish();
    }


    /**
     * Remaining tries, shared by checkedFail and onActivityResult; reset to 3 whenever a result
     * with request code 1 and data arrives.
     */
    private int time = 3;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. The close flow reports closeagain=failed, and the menu and
        // reset flows just finish. Any other mode, such as from=login, refuses to close and shows
        // a toast instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ("menu".equals(from)) {
                finish();
            } else if ("login".equals(closeagain)) {
                Bundle bundle = new Bundle();

                bundle.putString("closeagain", "failed");

                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            } else if ("login".equals(againlogin)) {
                finish();
            } else if ("menu".equals(againmenu)) {
                finish();
            } else {
                showCustomToast("请输入登录手势密码！");
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //跳转页面接收信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 手势密码
        if (requestCode == 1 && data != null) {
            time = 3;
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Checked in order frommain, frommenu, then isOk, so a result carrying frommain is
                // forwarded as frommain and its other entries are ignored.
                String frommain = bundle.getString("frommain");
                if (!StringUtils.isEmpty(frommain)) {
                    if ("frommain".equals(frommain)) {
                        Bundle mbundle = new Bundle();
                        mbundle.putString("frommain", "frommain");
                        Intent intent = new Intent();
                        intent.putExtras(mbundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    String frommenu = bundle.getString("frommenu");
                    if (!StringUtils.isEmpty(frommenu)) {
                        if ("frommenu".equals(frommenu)) {
                            Bundle mbundle = new Bundle();
                            mbundle.putString("type", "menu");
                            Intent intent = new Intent();
                            intent.putExtras(mbundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        // getBoolean yields false when isOk is missing, which leads to the failure
                        // toast and keeps this screen open.
                        boolean isOk = bundle.getBoolean("isOk");
                        if (isOk) {
                            // Forwards the new pattern with the reset flag that started this flow,
                            // so the caller knows which pattern changed.
                            Bundle mbundle = new Bundle();
                            if ("login".equals(againlogin)) {
                                mbundle.putString("againlogin", "login");
                            }
                            if ("menu".equals(againmenu)) {
                                mbundle.putString("againmenu", "menu");
                            }
                            mbundle.putString("password", bundle.getString("password"));
                            Intent intent = new Intent();
                            intent.putExtras(mbundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            showCustomToast("您两次输入的手势密码不相同，设置失败！");
                        }
                    }
                }
            }
        }
    }
}
