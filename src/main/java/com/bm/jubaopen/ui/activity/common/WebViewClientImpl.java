/*
 * WebViewClient that keeps link navigation inside the same WebView and stops any load that reports
 * an SSL error.
 */
package com.bm.jubaopen.ui.activity.common;

import android.app.Activity;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 旧网页界面共用：链接在本 WebView 里打开，证书出错就不加载 */
public class WebViewClientImpl extends WebViewClient {

    public WebViewClientImpl(Activity activity) {
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // cancel stops the load instead of going on with the bad certificate.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true marks the URL as handled here, after loadUrl has opened it in this view.
        return true;
    }
}
