/*
 * Shows an investment agreement in a WebView. onCreate reads the title and agreement id from the
 * launching intent, and initView sets up the toolbar and the WebView. loadAgreement shows the
 * loading dialog and requests the agreement, and AgreementCallback handles the reply.
 * loadHtmlContent and loadWebUrl apply the same WebView settings, then load either an HTML string
 * or a URL.
 */
package com.bm.jubaopen.ui.activity.user;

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

public class UserInvestAgreement extends BaseFragmentActivity {

    private WebView webView;
    private String title;
    private String agreementId;

    /**
     * Enables JavaScript, a wide viewport with overview mode so the page is scaled to the screen
     * width, and built-in zoom. The string is loaded as UTF-8 text/html under a fixed base URL, so
     * relative links in it resolve against that address. No history URL is given.
     */
    void loadHtmlContent(String htmlData) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setUseWideViewPort(true);  // 关键点
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        webView.loadDataWithBaseURL("http://app.example/api/", htmlData, "text/html", "utf-8", null);
    }

    final void loadWebUrl(String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setUseWideViewPort(true);  // 关键点
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        webView.loadUrl(url);
    }

    private void initView() {
        Toolbar toolbar = getToolbar();
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

        webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClientImpl(this));

    }

    /**
     * The loading dialog is shown before the request goes out. Concatenating with an empty string
     * turns a null id into the text null instead of throwing.
     */
    public void loadAgreement(String id) {

        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        RequestParams params = RequestParamsFactory.create();
        params.put("id", "" + id);
        ApiClient.get(this, "plan/showJuAgreenment", params, new AgreementCallback(this));


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_htmlview);

        // The extras are read before initView because the toolbar title is set from title there.
        title = getIntent().getStringExtra("title");
        agreementId = getIntent().getStringExtra("id");

        initView();
        loadAgreement(agreementId);

    }
}
