/*
 * Shows a web page whose toolbar title and address come from the launching intent's title and url
 * string extras, which onCreate reads before initViews uses them.
 */
package com.bm.jubaopen.ui.activity.common;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

public class WebActivity extends BaseFragmentActivity{

    private String title;
    private String url;
    private WebView webView;

    /**
     * Turns on JavaScript, a wide viewport with overview mode so a desktop-width page is fitted to
     * the screen, and built-in zoom, then loads the page.
     */
    private void loadUrl(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webView.loadUrl(url);
    }
    private void initViews(){
        Toolbar toolbar=getToolbar();
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        webView = (WebView) findViewById(R.id.webView);
        loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findViewById in initViews needs this layout to be set first.
        setContentView(R.layout.activity_webview);
        title=getIntent().getStringExtra("title");
        url=getIntent().getStringExtra("url");
        initViews();
    }
}
