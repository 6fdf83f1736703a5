/*
 * Loads the platform introduction page into a WebView. onCreate inflates the layout and calls
 * initView, which sets up the toolbar and the WebView client and then starts loadIntroduction.
 * loadIntroduction shows the shared loading indicator and sends a GET to "common/introduce",
 * passing this activity to an IntroductionCallback. loadPage is package-visible and is not called
 * inside this class; it needs webView, which initView assigns.
 */
package com.bm.jubaopen.ui.activity.more;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.ui.activity.common.WebViewClientImpl;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;

/**
 * 关于页面
 */
public class AboutActivity extends BaseFragmentActivity {
    private WebView webView;

    /**
     * Applies the WebView settings on every call, then loads the given URL. Because it
     * dereferences webView, it must not run before initView.
     */
    void loadPage(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        try {
            // An alpha of 2 out of 255 makes the view background almost fully transparent.
            // getBackground() returns null when the view has no background, and the empty catch
            // absorbs the resulting exception.
            webView.getBackground().setAlpha(2); // 设置填充透明度 范围：0-255
        } catch (Exception e) {
        }
        webView.loadUrl(url);
    }

    private void initView() {
        final Toolbar toolbar = getToolbar();
        toolbar.setTitle("关于丰源");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        webView = (WebView) findViewById(R.id.about_web_view);
        webView.setWebViewClient(new WebViewClientImpl(this));
        // This runs last so the request starts only after webView and its client exist.
        loadIntroduction();
    }

    public void loadIntroduction() {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        RequestParams params = RequestParamsFactory.createParams();
        ApiClient.get(getContext(), "common/introduce", params, new IntroductionCallback(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);

        initView();
    }
}
