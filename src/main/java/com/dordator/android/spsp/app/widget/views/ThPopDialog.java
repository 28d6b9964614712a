/*
 * Shows a modal dialog that holds a WebView, which loads a page from UrlConfig.thcmsInformation
 * for one id, plus a close control. All the work happens in the constructor: it creates and shows
 * the AlertDialog, puts the layout_pop_cms layout in place, sets up link handling and loads the
 * URL. Tapping tv_close hides the dialog and then calls the supplied listener.
 */
package com.dordator.android.spsp.app.widget.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordator.android.core.LogUtil;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

public class ThPopDialog {

    Context context;
    TextView tv_close;
    onDisMissListener onDisMissListener;
    AlertDialog ad;
    WebView webViewShow;
    LinearLayout buttonLayout;
    public ThPopDialog(final Context context, String Detailid, onDisMissListener onDisMissListener) {

        this.onDisMissListener = onDisMissListener;
        this.context = context;
        ad = new AlertDialog.Builder(context).create();
        ad.setCanceledOnTouchOutside(false);
        // The dialog is shown before its window content is replaced, and the views are looked up
        // only after setContentView, so findViewById finds the custom layout's views.
        ad.show();

        Window window;
        window = ad.getWindow();

        window.setContentView(R.layout.layout_pop_cms);
        tv_close = (TextView) window.findViewById(R.id.tv_close);
        webViewShow = (WebView) window.findViewById(R.id.webViewShow);
        webViewShow.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link the page follows is reloaded with the same web-view path suffix
                // appended, and returning true keeps that navigation inside this WebView.
                view.loadUrl(url + HttpUtil.getWebViewPath(context));
                return true;
            }
        });
        String url= UrlConfig.thcmsInformation+HttpUtil.getWebViewPath(context)+"&id="+Detailid;
        LogUtil.e(url);
        webViewShow.loadUrl(url);


        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // This runs after dismiss(); a null listener makes the close tap throw.
                ThPopDialog.this.onDisMissListener.onDismis();
            }
        });
    }

    public void dismiss() {
        ad.dismiss();
    }

    public interface onDisMissListener {
        void onDismis();
    }
}
