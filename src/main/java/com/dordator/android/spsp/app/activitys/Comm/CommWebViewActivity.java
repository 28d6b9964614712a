/*
 * Shows a web page or an HTML snippet passed in the url extra. init turns on JavaScript, DOM
 * storage and zoom, shows script alerts as toasts and replaces download requests with a plain
 * link, then loads the extra. MyWebViewClient shows a loading dialog when a page starts and
 * dismisses it on finish or error.
 */
package com.dordator.android.spsp.app.activitys.Comm;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.nostra13.universalimageloader.utils.L;

/**
 * @类说明：打开web页面表单
 *  目前是从二维码页面打开的Activity
 * @bundle {url:"url路径"}
 */
@ContentView(R.layout.activity_comm_web_view)
public class CommWebViewActivity extends BaseAppActivity {

    @ViewInject(R.id.qrcode_html)
    private WebView qrcode_html;
    private String url;

    @Override
    protected void init() {
        WebSettings webSettings = qrcode_html.getSettings();
        //设置WebView属性，运行执行js脚本
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        qrcode_html.setWebViewClient(new MyWebViewClient());
        qrcode_html.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert text becomes a toast, and confirm() releases the waiting script;
                // returning true keeps the WebView from drawing its own dialog.
                showCustomToast(message);
                result.confirm();
                return true;
            }
        });
        qrcode_html.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String s, String s1, String s2, String s3, long l) {
                // No file is fetched: the download address is HTML-escaped and shown as a single
                // link that replaces the current page.
                String link = TextUtils.htmlEncode(s);
                String html = "<a href='" + link + "'>"+link+"</a>";
                qrcode_html.loadData(html, "text/html", "UTF-8");
            }
        });
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            url = bundle.getString("url");
            //加载网页地址
            if (url.contains("http://") || url.contains("https://"))
                qrcode_html.loadUrl(url);
            else
                qrcode_html.loadData(url, "text/html", "UTF-8");//加载内容

        }

    }

    public class MyWebViewClient extends WebViewClient {

        public boolean shouldOverviewUrlLoading(WebView view, String url) {
            L.i("shouldOverviewUrlLoading");
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            L.i("onPageStarted");
            // Every page start shows the dialog, so onPageFinished or onReceivedError has to
            // dismiss it.
            showLoadingDialog("加载中……");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            L.i("onPageFinished");
            dismissLoadingDialog();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            L.i("onReceivedError");
            // Here url is the activity field, so the original extra is loaded as HTML data in
            // place of the failed page.
            dismissLoadingDialog();
            //加载内容
            qrcode_html.loadData(url, "text/html", "UTF-8");
            showCustomToast("加载失败！");
        }
    }


}
