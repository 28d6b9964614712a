/*
 * Fragment that shows one web page inside a WebView, taken from the "url" argument.
 */
package com.dordator.android.spsp.app.fragments;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppFragment;
import com.dordator.android.spsp.R;

/**
 * 显示网页的页签：加载参数 "url" 给出的页面。
 */
@ContentView(R.layout.fragment_common_webview)
public class CommonWebviewFragment extends BaseAppFragment {

    @ViewInject(R.id.webView)
    private WebView webView;

    @Override
    protected void init(View root) {
        WebSettings settings = webView.getSettings();
        // Pages get JavaScript and DOM storage, but file access is turned off.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        // With a plain WebViewClient set, links followed in the page load inside this view.
        webView.setWebViewClient(new WebViewClient());
        Bundle bundle = getArguments();
        // Without arguments or a "url", the view stays blank.
        if (bundle != null && bundle.getString("url") != null) {
            webView.loadUrl(bundle.getString("url"));
        }
    }
}
