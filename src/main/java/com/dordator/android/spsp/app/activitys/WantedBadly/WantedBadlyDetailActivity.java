/*
 * Shows a wanted-person detail page in a WebView. It builds the URL from WANTED_BADLY_DETAIL and
 * HttpUtil.getWebViewPath, adds the "id" extra as the final "&id=" parameter, logs the URL and
 * loads it. Links starting with "tel" go to the system through an ACTION_VIEW intent, and every
 * other link loads inside the same WebView.
 */
package com.dordator.android.spsp.app.activitys.WantedBadly;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordator.android.core.LogUtil;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

@ContentView(R.layout.activity_wanted_badly_detail)
public class WantedBadlyDetailActivity extends BaseAppActivity {

    @ViewInject(R.id.webShows)
    private WebView webShows;
    /**
     * Read from the "id" extra; it stays null when the intent has no extras.
     */
    private String mID;

    @Override
    protected void init() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");
        }


        webShows.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is trimmed so leading spaces don't hide a tel link; the prefix check is
                // case-sensitive.
                if (url.trim().startsWith("tel")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }
                // Returning true in both branches stops the WebView from navigating by itself,
                // which is why the else branch loads the URL explicitly.
                return true;
            }
        });
        String urlpath = UrlConfig.WANTED_BADLY_DETAIL + HttpUtil.getWebViewPath(this)
                + "&id="
                + mID;
        LogUtil.e(urlpath);
        webShows.loadUrl(urlpath);
    }
}
