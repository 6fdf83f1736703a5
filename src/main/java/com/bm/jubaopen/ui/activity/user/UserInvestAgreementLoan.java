/*
 * Works like the plain agreement screen, but requests the loan agreement through the timeout
 * variant of the API call. It also makes the WebView background almost transparent before loading
 * content. The title and id come from the launching intent, the loading dialog is shown before the
 * request, and AgreementCallback receives the reply.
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

public class UserInvestAgreementLoan extends BaseFragmentActivity {

    private WebView webView;
    private String title;
    private String agreementId;

    /**
     * Uses the same JavaScript, wide viewport, overview and zoom settings as loadWebUrl, then
     * loads the HTML string as UTF-8 text/html under a fixed base URL.
     */
    void loadHtmlContent(String htmlData) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setUseWideViewPort(true);  // 关键点
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        try {
            // An alpha of 2 out of 255 leaves the background nearly see-through. Because of the
            // empty catch, a WebView whose getBackground returns null still goes on to load the
            // content.
            webView.getBackground().setAlpha(2);
        } catch (Exception e) {
        }

        webView.loadDataWithBaseURL("http://app.example/api/", htmlData, "text/html", "utf-8", null);
    }

    final void loadWebUrl(String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        settings.setUseWideViewPort(true);  // 关键点
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        try {
            webView.getBackground().setAlpha(2);
        } catch (Exception e) {
        }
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

    public void loadAgreement(String id) {

        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        RequestParams params = RequestParamsFactory.create();
        params.put("id", "" + id);
        // Calls getWithTimeout with the numeric arguments shown, instead of the plain get used for
        // the other agreement.
        ApiClient.getWithTimeout(this, 0, 600000, "plan/showLoanAgreement", params, new AgreementCallback(this));


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_htmlview);

        // title must be set before initView reads it for the toolbar.
        title = getIntent().getStringExtra("title");
        agreementId = getIntent().getStringExtra("id");

        initView();
        loadAgreement(agreementId);

    }
}
