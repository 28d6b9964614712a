/*
 * Shows the accident agreement page in an embedded web view and lists each party below it with
 * their duty and signature. The page URL carries the accident id, the user token and an MD5 check
 * code. The party rows come from a TRAFFIC_DETAIL post for the same id, and the returned array is
 * kept in parties. onCommit reads parties, so tapping the button before that load succeeds only
 * shows the "fill in party info" toast. A successful submit records state 2 in the locally saved
 * user and closes the screen.
 */
package com.dordator.android.spsp.app.activitys.Traffic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dordator.android.spsp.app.fragments.CommonWebviewFragment;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.MD5Encrypt;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 事故责任协议书：协议页（TRAFFIC_ZRRD5，与 AccidentDetailActivity 的事故信息页相同），下列双方当事人、责任与签名；
 * 确认后提交 TRAFFIC_ZRRD5_SUBMIT，事故状态为 2 责任认定。extras：id，show=false 时只查看。
 */
@ContentView(R.layout.activity_zrrd5)
public class Zrrd5Activity extends BaseAppActivity {
    @ViewInject(R.id.ll_parties)
    private LinearLayout ll_parties;
    @ViewInject(R.id.btnOk)
    private Button btnOk;

    private String id;
    /**
     * The dataList array from the latest successful detail load. It stays null until then, and
     * onCommit treats that the same as an empty list.
     */
    private JSONArray parties;

    @Override
    protected void init() {
        Bundle b = getIntent().getExtras();
        // With no extras at all the button stays visible, so only an explicit show=false hides it.
        boolean show = true;
        if (b != null) {
            id = b.getString("id");
            show = b.getBoolean("show", true);
        }
        btnOk.setVisibility(show ? View.VISIBLE : View.GONE);

        CommonWebviewFragment fragment = new CommonWebviewFragment();
        Bundle args = new Bundle();
        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
        // token_str is the MD5 of the token followed by UrlConfig.API_TOKEN, appended next to the
        // raw token for the page to check.
        args.putString("url", UrlConfig.TRAFFIC_ZRRD5 + "?id=" + id + "&token=" + user.getString("token")
                + "&token_str=" + MD5Encrypt.getCode(user.getString("token") + UrlConfig.API_TOKEN));
        fragment.setArguments(args);
        // The web view goes into fl_content. getData then fills ll_parties separately, so the page
        // and the party rows load independently.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
        getData();
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.TRAFFIC_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String body) {
                // Each load rebuilds the rows from scratch, so calling getData again never
                // duplicates rows.
                parties = JSON.parseObject(body).getJSONArray("dataList");
                ll_parties.removeAllViews();
                for (int i = 0; i < parties.size(); i++) {
                    JSONObject p = parties.getJSONObject(i);
                    View v = LayoutInflater.from(Zrrd5Activity.this).inflate(R.layout.item_zrrd5_party, ll_parties, false);
                    ((TextView) v.findViewById(R.id.tv_party)).setText((i == 0 ? "本方：" : "对方：") + p.getString("driverName")
                            + "  " + p.getString("plateNumber") + "  " + duty(p.getString("responsibilityType")));
                    // The signature image is requested only when signImg is non-empty; otherwise
                    // iv_sign keeps its layout default.
                    if (!StringUtils.isEmpty(p.getString("signImg"))) {
                        ImageUtil.ShowIamge((ImageView) v.findViewById(R.id.iv_sign), UrlConfig.BASE_IMAGE_URL + p.getString("signImg"));
                    }
                    ll_parties.addView(v);
                }
            }

            @Override
            public void complete(String res) {
            }
        });
    }

    /**
     * Maps the server's duty code to a label. "1" gives full liability and "2" gives no liability.
     * Any other value, including null or "3", falls through to equal liability.
     */
    private static String duty(String type) {
        if ("1".equals(type)) {
            return "全责";
        } else if ("2".equals(type)) {
            return "无责";
        }
        return "同责";
    }

    @Event(R.id.btnOk)
    private void onCommit(View view) {
        if (parties == null || parties.isEmpty()) {
            showCustomToast("请填写当事人信息！");
            return;
        }
        // Every party must have a non-empty signImg, and the first one missing stops the submit.
        // parties is loaded only from init, so this checks the signatures present at that load.
        for (int i = 0; i < parties.size(); i++) {
            if (StringUtils.isEmpty(parties.getJSONObject(i).getString("signImg"))) {
                showCustomToast("请双方当事人签名！");
                return;
            }
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.TRAFFIC_ZRRD5_SUBMIT, params, new HttpUtil.Ok() {
            @Override
            public void success(String body) {
                showCustomToast("提交成功！");
                JSONObject user = PreferencesUtil.getInstatnce(Zrrd5Activity.this).getUser(Zrrd5Activity.this);
                // Only trf_state changes in the cached user JSON. The whole object is then written
                // back as one string by saveUser.
                user.put("trf_state", 2);
                PreferencesUtil.getInstatnce(Zrrd5Activity.this).saveUser(Zrrd5Activity.this, user.toJSONString());
                finish();
            }

            @Override
            public void complete(String res) {
            }
        });
    }
}
