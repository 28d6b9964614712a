/*
 * Shows one news article in a WebView and lets the reader comment on it or share it. `init` reads
 * the article id, title, share icon and a flag from the launching intent, builds the page URL from
 * one of two endpoints and loads it. The flag also decides whether the toolbar menu exists. That
 * menu opens a popup whose callback can share the page, reveal the comment footer or open the
 * comment list. The URL built in `init` and the extras it stores are the state that the later
 * share and comment actions read, so `init` must run before them.
 */
package com.dordator.android.spsp.app.activitys.ZiXun;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordator.android.core.LogUtil;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.Interface.Lost;
import com.dordator.android.spsp.app.activitys.PopWindow.LostPopupWindow;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

@ContentView(R.layout.activity_zi_xun_detail)
public class ZiXunDetailActivity extends BaseAppActivity
{

    /**
     * Every page, including links tapped inside it, is shown in this view through the client set
     * in `init`.
     */
    @ViewInject(R.id.webViewShow)
    private WebView webViewShow;

    /**
     * Full page URL built in `init`, reused as the share target so shared links match what was
     * loaded.
     */
    private String url1;

    @ViewInject(R.id.review_content)
    private EditText review_content;
    /**
     * Article id from the extras; sent with new comments and passed to the comment list screen.
     */
    private String mID;

    @Override
    protected void init ()
    {
        // With no extras, `mID`, `title` and `icon` stay null, and string concatenation then puts
        // "&id=null" into the URL.
        Bundle bundle = getIntent ().getExtras ();
        if ( bundle != null )
        {
            mID = bundle.getString ("id");
            title=bundle.getString("title");
            icon=bundle.getString("icon");
            isTehang=bundle.getBoolean("isTehang",false);
               // An empty icon falls back to a fixed default share image; otherwise the relative
               // path is prefixed, so "a.png" becomes `BASE_IMAGE_URL` + "a.png".
               if(StringUtils.isEmpty(icon)){
                   icon= "http://app.example/api/images/apihtml/images/share-pic.png";

               }else {
                   icon=UrlConfig.BASE_IMAGE_URL+icon;
               }
        }

        webViewShow.setWebViewClient ( new WebViewClient ()
        {
            @Override
            public boolean shouldOverrideUrlLoading ( WebView view , String url )
            {
                // Each followed link gets the web-view path appended and is loaded in this same
                // view; returning true tells the WebView the app handled it.
                view.loadUrl ( url+ HttpUtil.getWebViewPath(ZiXunDetailActivity.this) );
                return true;
            }
        } );

        // When `isTehang` is true the page comes from the `thcmsInformation` endpoint, otherwise
        // from `ZIXUN_DETAIL`; both add the web-view path and then the id.
        if(isTehang){
            url1= UrlConfig.thcmsInformation + HttpUtil.getWebViewPath(this)+"&id="+mID;
        }else{
            url1 = UrlConfig.ZIXUN_DETAIL + HttpUtil.getWebViewPath(this)+"&id="+mID;
        }

        LogUtil.e ( url1 );

        webViewShow.loadUrl ( url1 );
    }
    @ViewInject(R.id.lineFooter)
    private LinearLayout lineFooter;
   @ViewInject(R.id.linMain)
    private ImageView linMain;
    /**
     * Set only from the extras (default false); it picks the endpoint and whether the menu is
     * created.
     */
    private boolean isTehang;

    @Override
    public boolean onCreateOptionsMenu ( Menu menu )
    {
        // When `isTehang` is true no menu is created, so the popup and its share and comment
        // actions cannot be reached.
        if(!isTehang){
           // 创建菜单项
            mToolbarManager.createMenu(R.menu.menu_select);
        }

        // Return true so that the menu pop is opened.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected ( MenuItem item )
    {
        // Selection is matched on the item's group id rather than its item id, so every item in
        // `tb_group_select` opens the popup.
        switch (item.getGroupId())
        {
            case R.id.tb_group_select:

                // Reuses the generic popup layout, making the hidden section and third row visible
                // and relabelling the rows as view comments, post comment and forward article.
                LostPopupWindow popWindow = new LostPopupWindow(this);
                ((LinearLayout)popWindow.getConentView().findViewById(R.id.all)).setVisibility(View.VISIBLE);
                ((ImageView)popWindow.getConentView().findViewById(R.id.img5)).setImageResource(R.drawable.ckplico);
                ((ImageView)popWindow.getConentView().findViewById(R.id.img6)).setImageResource(R.drawable.fbplico);
                ((ImageView)popWindow.getConentView().findViewById(R.id.img7)).setImageResource(R.drawable.zfplico);
                ((ImageView)popWindow.getConentView().findViewById(R.id.img7)).setVisibility(View.VISIBLE);
                ((TextView)popWindow.getConentView().findViewById(R.id.item_content)).setText("查看评论");
                ((TextView)popWindow.getConentView().findViewById(R.id.item_content1)).setText("发表评论");
                ((TextView)popWindow.getConentView().findViewById(R.id.item_content2)).setText("转发文章");
                ((TextView)popWindow.getConentView().findViewById(R.id.item_content2)).setVisibility(View.VISIBLE);
                popWindow.showPopupWindow(linMain);
                // Value 0 hides the footer and opens sharing, 1 shows the footer holding the
                // comment input, and 2 hides the footer and opens the comment list for `mID`.
                popWindow.onLost(new Lost() {
                    @Override
                    public void onLost(int value) {
                        switch (value){
                            case 0:
                                lineFooter.setVisibility(View.GONE);
                                share();
                                break;
                            case 1:
                                lineFooter.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                lineFooter.setVisibility(View.GONE);
                                Bundle bd=new Bundle();
                                bd.putString("id",mID);
                                startActivity(PingLunActivity.class, "热门评论", bd);
                                break;
                        }
                    }
                });
                break;
        }

        return super.onOptionsItemSelected ( item );
    }

    /**
     * Bound to the `add_review` button click. It posts the typed comment for the current article.
     */
    @Event(R.id.add_review)
    private void PingJia ( View view )
    {

        EGRequestParams params =new EGRequestParams();
        // The id is checked before the content so that a comment is never sent without an article
        // reference.
        if (StringUtils.isEmpty(mID))
        {
            showCustomToast("未获取到资讯的id");
            return;
        }

        params.addBodyParameter(  "informationRefId", mID );
        // Text is trimmed first, so input made only of spaces counts as empty and is rejected.
        String content=review_content.getText().toString().trim();
        if(StringUtils.isEmpty(content)){
            if(content.length()<=0){
                showCustomToast("评论内容不能为空");
                return;
            }
        }
        // Lengths are counted after trimming; 128 characters pass and 129 are refused.
        if(content.length()>128){
            showCustomToast("评论内容必须在128字符以内，请重新输入");
            return;
        }
        params.addBodyParameter(  "content", content );
        // The input is cleared only in the success callback, so a failed post keeps the text for
        // another try.
        HttpUtil.post(this, UrlConfig.ZIXUN_PINGLUN_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String paramString) {
                showSuccess("评论成功");
                review_content.setText("");
            }
            @Override
            public void complete(String paramString) {
            }
        });
    }
    private String title;
    private String icon;
    /**
     * Opens the share panel for QQ, Qzone, WeChat and WeChat Moments, using the title and icon
     * from `init` and `url1` as the link.
     */
    private void share() {
        Log.i("url", url1);
        new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .withTitle(title)
                .withText("——来自平安盾的平安播报")
                .withMedia(new UMImage(this,icon))
                .withTargetUrl(url1)
                .setCallback(umShareListener).open();

        }

    /**
     * Reports each share outcome with a toast; on error the throwable's message is logged only
     * when one was given.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            showCustomToast("分享成功啦");

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showCustomToast("分享失败啦");
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showCustomToast("分享取消了");

        }
    };

}
