/*
 * Screen that shows one agreement in a WebView. onCreate sets the layout, then initView reads the
 * title and id extras, makes the toolbar back button finish the screen, configures the WebView
 * client and asks the presenter for the agreement. The presenter answers through showHtml or
 * showUrl and the loading methods. The presenter must be created and the WebView found before
 * requestAgreement runs, because those callbacks use both.
 */
package com.bm.jubaopen.ui.activity.user.userInvestAgreement;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

/**
 * 投资协议
 */

public class UserInvestAgreementActivity extends BaseFragmentActivity implements InvestAgreementContract.View {
    private String title;
    private String agreementId;

    private WebView webView;

    private InvestAgreementContract.Presenter presenter;

    private void initView() {
        title = getIntent().getStringExtra("title");
        Toolbar toolbar = getToolbar();
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        presenter = new InvestAgreementPresenter(this);

        webView = (WebView) findViewById(R.id.webView);
        // Links clicked inside the page load in this same WebView rather than an outside browser.
        // Any certificate error cancels the load instead of proceeding.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                webView.loadUrl(s);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler mhandler, SslError error) {
                mhandler.cancel();
            }

        });
        // The id extra is read last. A missing extra gives null, which the presenter still sends.
        agreementId = getIntent().getStringExtra("id");
        presenter.requestAgreement(agreementId);
    }

    @Override
    public void showHtml(String html) {
        // Settings are applied just before each load so the page can run scripts, fit wide layouts
        // to the screen and allow pinch zoom. The fixed base URL lets relative links in the markup
        // resolve.
        WebSettings bookSetting = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        bookSetting.setJavaScriptEnabled(true);
        bookSetting.setUseWideViewPort(true);
        bookSetting.setLoadWithOverviewMode(true);
        bookSetting.setBuiltInZoomControls(true);
        webView.loadDataWithBaseURL("https://app.example/api/", html, "text/html", "utf-8", null);
    }

    @Override
    public void showUrl(String url) {
        WebSettings bookSetting = webView.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        bookSetting.setJavaScriptEnabled(true);
        bookSetting.setUseWideViewPort(true);
        bookSetting.setLoadWithOverviewMode(true);
        bookSetting.setBuiltInZoomControls(true);
        webView.loadUrl(url);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        initView();
    }

    @Override
    public void showLoading() {
        // The loading dialog is a shared singleton, shown through a fresh fragment transaction
        // each time.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }
}
