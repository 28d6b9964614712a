/*
 * Shows a user-centre screen: each resume reads the cached user from preferences, fills the
 * nickname and avatar, and posts a PERSON_QUERY whose response sets the coin label and the cached
 * authState field. Most clicks open an activity directly. The cards, company and privilege entries
 * go through getData, and the real-name entry goes through getPersonAuth. Both re-query
 * PERSON_QUERY and branch on the authState in that fresh response. getMyUnit runs once at init and
 * stores hasEnterprise in state, which getData reads to pick a company screen. The two-code entry
 * instead trusts the cached authState.
 */
package com.dordator.android.spsp.app.fragments;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.base.BaseFragment;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.CompanyAuth.CompanyAuthListActivity;
import com.dordator.android.spsp.app.activitys.MyCar.MyCarListActivity;
import com.dordator.android.spsp.app.activitys.MyCards.MyCardsListActivity;
import com.dordator.android.spsp.app.activitys.PersonAuth.PersonAuthActivity;
import com.dordator.android.spsp.app.activitys.PersonAuth.PersonAuthSuccessActivity;
import com.dordator.android.spsp.app.activitys.Role.RoleListActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.JiFenActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.MyTwoCodeActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.PersonalMessageActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.SettingActivity;
import com.dordator.android.spsp.app.activitys.UserCenter.myCompany.MyCompanyActivity;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Fragment 4
 */
@ContentView(R.layout.fragment_4)
public class Fragment4 extends BaseFragment {



    @ViewInject(R.id.head)
    private ImageView head;
    @ViewInject(R.id.tv_gold)
    private TextView tv_gold;
    @ViewInject(R.id.base_set)
    private View base_set;

    /**
     * Filled from the profile query in getDatas on every resume. It stays 0 until the first
     * response arrives, so the two-code gate refuses until then.
     */
    private String userId;
    /**
     * Stays null until getMyUnit's response arrives, and stays null if that response lacks
     * hasEnterprise; getData treats null the same as false.
     */
    private Boolean state;
    /**
     * Defaults to 0 until a PERSON_QUERY response sets it, so myTwoCode shows its refusal toast
     * until then.
     */
    private int authState;
    @ViewInject(R.id.Nickname)
    private TextView Nickname;

    @Override
    protected void init(View view) {
        // The company flag is fetched only here, once per fragment view, so state is not refreshed
        // on later resumes.
        getMyUnit();

    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored user object must contain id, nickName and photo keys; id is re-read on every
        // resume so a changed login is picked up.
        JSONObject object = PreferencesUtil.getInstatnce(getContext()).getUser(getContext());
        userId = object.getString("id");
        // Also refreshes authState, which the two-code gate reads later.
        getDatas(userId);
        Nickname.setText(Helper.value(object.getString("nickName"), "暂无"));
        String imgurl = object.getString("photo");
        // An empty or missing photo path falls back to the default oval drawable instead of
        // loading a remote image.
        if (!StringUtils.isEmpty(imgurl)) {
            ImageUtil.ShowHeader(head, UrlConfig.BASE_IMAGE_URL + imgurl);
        } else {
            head.setBackgroundResource(R.drawable.log_oval);
        }


    }

    /**
     * 头像，个人中心
     *
     * @param view
     */
    @Event(R.id.head)
    private void onHeadClicked(View view) {
        startActivity(PersonalMessageActivity.class, "个人资料");
    }

    @Event(2131233563)
    private void onSettingClicked(View view) {
        startActivity(SettingActivity.class, "系统设置");
    }

    /**
     * 单位认证
     *
     * @param view
     */
    @Event(R.id.layout_companyAuth)
    private void onCompanyAuth(View view) {
        startActivity(CompanyAuthListActivity.class, "单位认证");
    }

    /**
     * 我的证卡
     *
     * @param view
     */
    @Event(R.id.mycards)
    private void mycards(View view) {
        getData("我的证卡");

    }

    /**
     * 平安币记录
     *
     * @param view
     */
    @Event(R.id.jifenrecord)
    private void jifenrecord(View view) {
        startActivity(JiFenActivity.class, "平安币记录");
    }

    /**
     * 我的二维码
     *
     * @param view
     */
    @Event(R.id.myTwoCode)
    private void myTwoCode(View view) {
        // Reads the cached value from the last getDatas or getData response rather than querying
        // again; only state 3 opens the code screen.
        if (authState == 3) {
            startActivity(MyTwoCodeActivity.class, "我的二维码");
        } else {
            showCustomToast("实名认证通过才可以进行相关操作！");
        }
    }

    /**
     * 实名认证
     *
     * @param view
     */
    @Event(R.id.layout_PersonAuth)
    private void onPersonAuth(View view) {

        getPersonAuth();
    }

    /**
     * 实名认证
     */
    private void getPersonAuth() {
        EGRequestParams para = new EGRequestParams();
        // Casting getActivity assumes the host is a BaseAppActivity, which HttpUtil.post requires;
        // any other host throws ClassCastException.
        HttpUtil.post((BaseAppActivity) getActivity(), UrlConfig.PERSON_QUERY, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject json = JSON.parseObject(result);
                // This local variable shadows the field, so unlike getData this response does not
                // refresh the cached authState used by myTwoCode.
                int authState = json.getJSONObject("data").getIntValue("authState");
                // States 2, 3 and 4 open the result screen; any other value, for example 0 or 1,
                // opens the form to submit real-name details.
                if (authState == 2 || authState == 3 || authState == 4) {
                    ((BaseAppActivity) getActivity()).startActivity(PersonAuthSuccessActivity.class, "实名认证");
                } else {
                    ((BaseAppActivity) getActivity()).startActivity(PersonAuthActivity.class, "实名认证");
                }


            }

            @Override
            public void complete(String result) {

            }

        });
    }

    /**
     * 我的车辆
     *
     * @param view
     */
    @Event(R.id.Mycar)
    private void onMyCar(View view) {
        startActivity(MyCarListActivity.class, "我的车辆");
    }

    /**
     * 我的单位
     *
     * @param view
     */
    @Event(R.id.mycompany)
    private void onMyCompany(View view) {
        getData("我的单位");
    }

    /**
     * 请求实名认证，跳转类型
     *
     * @param title
     */
    private void getData(final String title) {
        // No userId is added here, unlike getDatas, so the query relies on whatever identity
        // HttpUtil sends with the request.
        EGRequestParams para = new EGRequestParams();
        HttpUtil.post((BaseAppActivity) getActivity(), UrlConfig.PERSON_QUERY, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // Access is decided by the authState in this response, which also refreshes the
                // cached value.
                authState = JSON.parseObject(result).getJSONObject("data").getIntValue("authState");
                // If authState is 3 but the title matches none of the three labels, nothing
                // happens and no toast is shown.
                if (authState == 3) {
                    if ("我的单位".equals(title)) {
                        // Boolean.TRUE.equals avoids unboxing a null state; with state true the
                        // company-auth list opens, otherwise the my-company screen.
                        if (Boolean.TRUE.equals(state)) {
                            startActivity(CompanyAuthListActivity.class, "单位认证");
                        } else {
                            startActivity(MyCompanyActivity.class, "我的单位");
                        }
                    } else if ("我的证卡".equals(title)) {
                        startActivity(MyCardsListActivity.class, "我的证卡");

                    } else if ("我的特权".equals(title)) {
                        startActivity(RoleListActivity.class, "我的特权");
                    }
                } else {
                    showCustomToast("实名认证通过才可以做相关操作！");
                }

            }

            @Override
            public void complete(String result) {

            }

        });
    }

    private void getDatas(String id) {
        EGRequestParams params = new EGRequestParams();
        // Sends the id read from preferences in onResume; a null id from a user object without
        // that key is passed through unchanged.
        params.addBodyParameter("userId", id);
        HttpUtil.post((BaseAppActivity) getActivity(), UrlConfig.PERSON_QUERY, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {

                JSONObject json = JSON.parseObject(result);
                JSONObject data = json.getJSONObject("data");
                // Score is read as a string and shown as-is after the label, so the server's
                // formatting reaches the screen directly.
                String score = data.getString("score");
                authState = data.getIntValue("authState");
                tv_gold.setText("平安币：" + score);


            }


            @Override
            public void complete(String result) {

            }

        });
    }

    private void getMyUnit() {
        EGRequestParams params = new EGRequestParams();
        HttpUtil.post((BaseAppActivity) getActivity(), UrlConfig.COMPANY_AUTH_MY_UNIT, params, new HttpUtil.Ok() {

            @Override
            public void complete(String result) {
            }

            @Override
            public void success(String result) {
                JSONObject object = JSON.parseObject(result);
                // fastjson's getBoolean returns the boxed value, so a missing key leaves state
                // null rather than false.
                state = object.getBoolean("hasEnterprise");


            }
        });


    }

    @Event(R.id.base_set)
    private void onbaseSetClicked(View view) {

    }

    /**
     * Shared by every share launched from onShare; each outcome only shows a toast, and the
     * platform and error are logged for debugging.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            showCustomToast("分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showCustomToast("分享失败啦");
            // The throwable may be absent, so its message is logged only when present.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showCustomToast("分享取消了");
        }
    };

    /**
     * 软件分享
     *
     * @param view
     */
    @Event(R.id.tv_share)
    private void onShare(View view) {
        // Offers exactly four targets (QQ, QZone, WeChat and WeChat Moments); the chosen
        // platform's result comes back through umShareListener.
        new ShareAction(getActivity()).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE).
                withTitle("平安盾下载分享").
                withText("——平安盾安全出行，你不再是一个人出行了。实时预警，安全出行的必备伙伴！").

                withMedia(new UMImage(getActivity(), "http://www.app-host.example/api/images/apihtml/images/share-pic.png")).withTargetUrl("http://www.app-host.example/api/images/apihtml/load.html").setCallback(umShareListener).open();
    }

    /**
     * 我的特权
     *
     * @param view
     */
    @Event(R.id.role)
    private void onRole(View view) {
        getData("我的特权");

    }

}
