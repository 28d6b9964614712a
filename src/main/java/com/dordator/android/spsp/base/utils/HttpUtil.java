/*
 * Sends form POSTs on the HttpUtils executor and hands each reply back on the main looper. The
 * page-bound post overloads show a loading dialog and pass the activity to request so it can be
 * dismissed; postNoProcess passes none. request adds the stored token, and deliver then parses the
 * envelope and calls Ok. gpsPost is an instance method that skips both the token and the envelope,
 * and its dialog depends on the instance's ishowLoading flag.
 */
package com.dordator.android.spsp.base.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.http.HttpUtils;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.BaseAppFragment;
import com.dordator.android.spsp.MyApplication;

/**
 * 与后台的请求：表单 POST（含文件时 multipart）在后台线程执行，结果回到主线程。
 * 后台的应答为 {"code":0,"msg":"...","data":...}：code 为 0 时 success 收到 data（字符串原样，对象/数组为 JSON 文本），
 * 否则提示 msg；网络失败时提示“网络错误”。complete(msg) 在两种情况之后都会执行。
 * 已登录用户的 token 随每个请求发送。
 */
public class HttpUtil {

    private static final String NET_ERROR = "网络错误";

    /** 后台请求的回调。 */
    public interface Ok {
        void success(String result);

        void complete(String result);
    }

    /** GPS 平台请求的回调：收到平台的原始应答。 */
    public interface onNetOpr {
        void onSuccess(String result);
    }

    /**
     * This flag is read only by gpsPost and defaults to showing the dialog.
     */
    private boolean ishowLoading = true;

    public void setIshowLoading(boolean ishowLoading) {
        this.ishowLoading = ishowLoading;
    }

    public static void post(BaseAppActivity activity, String url, EGRequestParams params, Ok ok) {
        if (activity == null) { // 页面未就绪（如 ViewPager 里尚未附加的 Fragment）：不带加载框
            postNoProcess(MyApplication.getInstanse(), url, params, ok);
            return;
        }
        activity.showLoadingDialog("加载中...");
        request(activity, activity, url, params, ok);
    }

    public static void post(BaseAppFragment fragment, String url, EGRequestParams params, Ok ok) {
        // getActivity is null for a detached fragment, and the request then falls back to the
        // application context with no dialog. A host that is not a BaseAppActivity also gets no
        // dialog.
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof BaseAppActivity) {
            post((BaseAppActivity) activity, url, params, ok);
        } else {
            postNoProcess(activity != null ? activity : MyApplication.getInstanse(), url, params, ok);
        }
    }

    /** 不显示加载框的请求（服务、后台刷新用）。 */
    public static void postNoProcess(Context context, String url, EGRequestParams params, Ok ok) {
        request(context, null, url, params, ok);
    }

    /** 工作流请求：与 post 相同的后台与应答。 */
    public static void workflowPost(BaseAppActivity activity, String url, EGRequestParams params, Ok ok) {
        post(activity, url, params, ok);
    }

    /** GPS 平台请求：url 为完整地址，平台的原始应答交给 onNetOpr。 */
    public void gpsPost(final BaseAppActivity activity, final String url, final EGRequestParams params, final onNetOpr callback) {
        // Read once, so the dialog shown here and the dismiss on the main thread agree even if
        // setIshowLoading changes in between.
        final boolean loading = ishowLoading;
        if (loading) {
            activity.showLoadingDialog("加载中...");
        }
        final Context app = activity.getApplicationContext();
        HttpUtils.executor().execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    // The url is used as given: no token is added, and the reply is not parsed as
                    // an envelope.
                    body = HttpUtils.post(url, params);
                } catch (Exception e) {
                    body = null;
                }
                final String result = body;
                HttpUtils.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (loading) {
                            activity.dismissLoadingDialog();
                        }
                        // On failure the callback is not called and only a toast is shown.
                        if (result == null) {
                            toast(app, NET_ERROR);
                        } else if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    /** WebView 页面的查询串：?token=...&token_str=MD5(token+API_TOKEN)。 */
    public static String getWebViewPath(Context context) {
        String token = token(context);
        if (token == null) {
            token = "";
        }
        // A missing token becomes "", so token_str is then the MD5 of API_TOKEN alone.
        return "?token=" + token + "&token_str=" + MD5Encrypt.getCode(token + UrlConfig.API_TOKEN);
    }

    private static String token(Context context) {
        JSONObject user = PreferencesUtil.getInstatnce(context).getUser(context);
        return user == null ? null : user.getString("token");
    }

    private static void request(Context context, final BaseAppActivity loading, final String url,
                                final EGRequestParams params, final Ok ok) {
        // Toasts use the application context, which stays valid after the page that started the
        // request is gone.
        final Context app = context.getApplicationContext();
        final EGRequestParams p = params != null ? params : new EGRequestParams();
        // The token goes into the caller's own params object, and only when it is non-empty.
        String token = token(context);
        if (token != null && token.length() > 0) {
            p.addBodyParameter("token", token);
        }
        HttpUtils.executor().execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = HttpUtils.post(url, p);
                } catch (Exception e) {
                    // Any exception ends as a null body, which deliver reports as a network error.
                    body = null;
                }
                final String result = body;
                HttpUtils.mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before any callback runs, whatever the outcome.
                        if (loading != null) {
                            loading.dismissLoadingDialog();
                        }
                        deliver(app, result, ok);
                    }
                });
            }
        });
    }

    private static void deliver(Context app, String body, Ok ok) {
        JSONObject envelope = null;
        if (body != null) {
            try {
                // A body that fails to parse, or that parses to null, is handled like no reply.
                envelope = JSON.parseObject(body);
            } catch (Exception e) {
                envelope = null;
            }
        }
        if (envelope == null) {
            toast(app, NET_ERROR);
            if (ok != null) {
                ok.complete(NET_ERROR);
            }
            return;
        }
        String msg = envelope.getString("msg");
        // getIntValue gives 0 when "code" is missing, so such a reply counts as success. For
        // example, {"code":0,"msg":"ok","data":"x"} calls success("x") and then complete("ok").
        // {"code":2,"msg":""} toasts the fallback text and calls complete("").
        if (envelope.getIntValue("code") == 0) {
            if (ok != null) {
                ok.success(envelope.getString("data"));
                ok.complete(msg);
            }
        } else {
            toast(app, msg == null || msg.length() == 0 ? "操作失败" : msg);
            if (ok != null) {
                ok.complete(msg);
            }
        }
    }

    private static void toast(Context app, String msg) {
        Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
    }
}
