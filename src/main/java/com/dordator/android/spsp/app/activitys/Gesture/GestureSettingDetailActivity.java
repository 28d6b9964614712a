/*
 * Collects a new gesture pattern by having the user draw it twice and, once both draws match,
 * either saves it to the server or hands it back to the caller. The launching extras type,
 * againmenu and againlogin pick the mode. With any of them set, update posts the pattern and
 * stores it in the cached user JSON, then open posts a switch-on request, and its completion
 * finishes the screen. With none set, the matching pattern goes back in the result Intent under
 * isOk and password. "login" maps to server type 1 and the jewelryPass/jewelryState keys, while
 * "2" and "menu" map to type 2 and secondPass/secondState.
 */
package com.dordator.android.spsp.app.activitys.Gesture;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.view.Drawl;
import com.dordator.android.spsp.app.activitys.view.GestureView;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * Description:手势密码设置
 */
@ContentView(R.layout.activity_gesture_setting_detail)
public class GestureSettingDetailActivity extends BaseAppActivity {

    /**
     * Container into which the GestureView adds its drawing surface through setParentView.
     */
    @ViewInject(R.id.body_layout)
    private FrameLayout body_layout;

    /*手势内容层*/
    private GestureView content;

    /*第一次输入的密码*/
    private String pwd;

    /*输入手势密码的次数*/
    private int times;

    /*区分二级密码和登录密码*/
    private String type;

    // 引子
    @ViewInject(R.id.tv)
    private TextView tv;

    /**
     * Set to 2 only after the switch-on request succeeds, then copied into the cached user JSON
     * under secondState for types "2" and "menu".
     */
    private int secondState;

    /**
     * Login-gesture counterpart of secondState, written under jewelryState after a successful
     * switch-on.
     */
    private int jewelryState;

    /**
     * Holds "menu" when an existing second-level pattern is being reset; it is checked alongside
     * type everywhere, routing the new pattern to server type 2 and secondPass.
     */
    private String againmenu;

    /**
     * Holds "login" when an existing login pattern is being reset, routing the new pattern to
     * server type 1 and jewelryPass.
     */
    private String againlogin;

    @Override
    protected void init() {

        // Without extras, type and both reset flags stay null, so the screen runs in the
        // return-the-pattern mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String forget = bundle.getString("forget");
            type = bundle.getString("type");
            againmenu = bundle.getString("againmenu");
            againlogin = bundle.getString("againlogin");

            // A forget value other than "second" leaves the prompt text as the layout set it.
            if (!StringUtils.isEmpty(forget)) {
                if ("second".equals(forget)) {
                    tv.setText("重置手势密码");
                }
            } else {

                tv.setText("绘制手势密码");

            }
        } else {
            tv.setText("绘制手势密码");
        }

        // Applied after the forget check, so the second-level prompt wins when both are present.
        if (!StringUtils.isEmpty(type)) {
            if ("2".equals(type)) {
                tv.setText("请设置二级手势密码");
            }
        }
        // Both counters start cleared, so the first valid call to checkedSuccess is treated as the
        // first draw, and GestureView is built with an empty pattern string.
        pwd = "";
        times = 0;

        hideToolBar();

        WindowManager window = getWindowManager();

        Display display = window.getDefaultDisplay();

        Drawl.GestureCallBack gestureCallBack = new Drawl.GestureCallBack() {

            @Override
            public void checkedSuccess(String password) {
                // The bar is the string length, and a rejected draw does not advance times, so a
                // pattern string such as "12" leaves the screen still waiting for its first valid
                // draw.
                if (password.length() < 3) {
                    showCustomToast("手势密码最少是3个！");
                    return;
                }

                // First valid draw: keep it in pwd and bump times to 1 so the next draw is
                // compared instead of stored.
                if (times == 0) {
                    showCustomToast("请再输入一次！");
                    times++;
                    pwd = password;
                } else {
                    // 与上一次绘制一致，允许保存
                    if (pwd.equals(password)) {
                        // Every server-backed mode calls update the same way; update and open
                        // re-check the same fields to choose the request type and JSON keys.
                        if ("2".equals(type)) {
                            update(pwd);
                        } else if ("login".equals(type)) {
                            update(pwd);
                        } else if ("menu".equals(type)) {
                            update(pwd);
                        } else if ("menu".equals(againmenu)) {
                            update(pwd);
                        } else if ("login".equals(againlogin)) {
                            update(pwd);
                        } else {
                            // No mode set: the caller receives isOk=true and the pattern itself,
                            // and saving it is left to the caller.
                            showCustomToast("设置成功！");
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isOk", true);
                            bundle.putString("password", pwd);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        //两次输入不相同
                        if ("2".equals(type)) {
                            // In server-backed modes a mismatch resets both counters, so the user
                            // starts over with a fresh first draw without leaving the screen.
                            pwd = "";
                            times = 0;
                            showCustomToast("您两次输入的手势密码不相同，请重新输入！");
                        } else if ("login".equals(type)) {
                            pwd = "";
                            showCustomToast("您两次输入的手势密码不相同，请重新输入！");
                            times = 0;
                        } else if ("menu".equals(type)) {
                            //返回页面重新输入
                            pwd = "";
                            times = 0;
                            showCustomToast("您两次输入的手势密码不相同，请重新输入！");

                        } else if ("menu".equals(againmenu)) {
                            pwd = "";
                            times = 0;
                            showCustomToast("您两次输入的手势密码不相同，请重新输入！");
                        } else if ("login".equals(againlogin)) {
                            pwd = "";
                            times = 0;
                            showCustomToast("您两次输入的手势密码不相同，请重新输入！");
                        } else {
                            // In caller mode a mismatch ends the screen with isOk=false and no
                            // password; the result code is still RESULT_OK, so callers must read
                            // isOk rather than the code.
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isOk", false);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }

            }

            @Override
            public void checkedFail() {
                // Only a toast; pwd and times are kept, so a pending first draw survives.
                showCustomToast("校验失败！");
            }
        };

        // Sized from the default display width.
        content = new GestureView(this, pwd, display.getWidth(), gestureCallBack);

        content.setParentView(body_layout);


    }


    // 更新手势密码
    private void update(final String pwd) {
        // Each matching field below adds its own type and pass, and the checks are independent
        // ifs, so the body depends on which of type, againmenu and againlogin are set.
        EGRequestParams params = new EGRequestParams();

        // Example: type "login" with pattern "1235" posts type=1 and pass=1235.
        if ("2".equals(type)) {
            params.addBodyParameter("type", "2");
            params.addBodyParameter("pass", pwd);
        }

        if ("login".equals(type)) {
            params.addBodyParameter("type", "1");
            params.addBodyParameter("pass", pwd);
        }

        if ("menu".equals(type)) {
            params.addBodyParameter("type", "2");
            params.addBodyParameter("pass", pwd);
        }

        if ("menu".equals(againmenu)) {
            params.addBodyParameter("type", "2");
            params.addBodyParameter("pass", pwd);
        }

        if ("login".equals(againlogin)) {
            params.addBodyParameter("type", "1");
            params.addBodyParameter("pass", pwd);
        }

        HttpUtil.post(GestureSettingDetailActivity.this, UrlConfig.UPDATE_GESTURE, params, new HttpUtil.Ok() {
            @Override
            public void success(String o) {

                // On success the cached user JSON is reread, given the new pattern and written
                // back before open is called, so the switch-on request is sent only after the
                // update succeeded.
                JSONObject object = PreferencesUtil.getInstatnce(GestureSettingDetailActivity.this).getUser(GestureSettingDetailActivity.this);

                if ("2".equals(type)) {
                    object.put("secondPass", pwd);
                }

                if ("login".equals(type)) {
                    object.put("jewelryPass", pwd);
                }

                if ("menu".equals(type)) {
                    object.put("secondPass", pwd);
                }

                if ("menu".equals(againmenu)) {
                    object.put("secondPass", pwd);
                }

                if ("login".equals(againlogin)) {
                    object.put("jewelryPass", pwd);
                }


                PreferencesUtil.getInstatnce(GestureSettingDetailActivity.this).saveUser(GestureSettingDetailActivity.this, object.toString());
                // Chains the second request; open's callbacks are what finish this screen.
                open();
            }

            @Override
            public void complete(String o) {
            }
        });

    }

    //打开手势密码开关
    private void open() {

        // Same mapping as update but without the pattern: "login" sends type 1, while "2" and
        // "menu" send type 2.
        EGRequestParams params = new EGRequestParams();

        if ("2".equals(type)) {
            params.addBodyParameter("type", "2");
        }

        if ("login".equals(type)) {
            params.addBodyParameter("type", "1");
        }

        if ("menu".equals(type)) {
            params.addBodyParameter("type", "2");
        }

        if ("menu".equals(againmenu)) {
            params.addBodyParameter("type", "2");
        }

        if ("login".equals(againlogin)) {
            params.addBodyParameter("type", "1");
        }

        HttpUtil.post(GestureSettingDetailActivity.this, UrlConfig.OPEN_GESTURE, params, new HttpUtil.Ok() {
            @Override
            public void success(String o) {

                // On success the matching state field becomes 2 and is written into the cached
                // user JSON under secondState or jewelryState.
                if ("2".equals(type)) {
                    secondState = 2;
                }

                if ("login".equals(type)) {
                    jewelryState = 2;
                }

                if ("menu".equals(type)) {
                    secondState = 2;
                }

                if ("menu".equals(againmenu)) {
                    secondState = 2;
                }

                if ("login".equals(againlogin)) {
                    jewelryState = 2;
                }


                JSONObject object = PreferencesUtil.getInstatnce(GestureSettingDetailActivity.this).getUser(GestureSettingDetailActivity.this);

                if ("2".equals(type)) {
                    object.put("secondState", secondState);
                }

                if ("login".equals(type)) {
                    object.put("jewelryState", jewelryState);
                }

                if ("menu".equals(type)) {
                    object.put("secondState", secondState);
                }

                if ("menu".equals(againmenu)) {
                    object.put("secondState", secondState);
                }

                if ("login".equals(againlogin)) {
                    object.put("jewelryState", jewelryState);
                }

                PreferencesUtil.getInstatnce(GestureSettingDetailActivity.this).saveUser(GestureSettingDetailActivity.this, object.toString());
            }

            @Override
            public void complete(String o) {

                // Finishing happens in complete, not success. Type "2" returns type=menu to the
                // caller, while "menu" and "login" broadcast a JSON message such as
                // {"type":"login"} through RefreshSender before finishing.
                if ("2".equals(type)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "menu");
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                if ("menu".equals(type)) {
                    JSONObject object = new JSONObject();
                    object.put("type", "menu");
                    RefreshSender.getInstances().sendMessage(object.toJSONString());
                    finish();
                }

                if ("login".equals(type)) {
                    JSONObject object = new JSONObject();
                    object.put("type", "login");
                    RefreshSender.getInstances().sendMessage(object.toJSONString());
                    finish();
                }


                // Reset flows only show a confirmation toast and finish without a result Intent.
                if ("menu".equals(againmenu)) {
                    showCustomToast("重置成功");
                    finish();
                }

                if ("login".equals(againlogin)) {
                    showCustomToast("重置成功");
                    finish();
                }
            }
        });


    }
}
