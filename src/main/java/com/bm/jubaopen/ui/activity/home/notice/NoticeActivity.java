/*
 * Shows one notice as HTML in a WebView. onCreate reads the title, and initViews sets up the
 * toolbar and a client that loads every tapped link in place, then asks the presenter for the
 * notice named by the id extra. The reply arrives in onNoticeLoaded, which configures the WebView
 * and renders the text, or a fixed message when the text is missing.
 */
package com.bm.jubaopen.ui.activity.home.notice;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.util.Logger;

public class NoticeActivity extends BaseFragmentActivity implements NoticeContract.NoticeView {

    private String title;

    private WebView webView;

    private NoticeContract.NoticePresenter presenter;

    private void initViews() {
        Toolbar toolbar = getToolbar();
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow closes the screen outright; unlike the other web screens it does not
                // step back through page history.
                NoticeActivity.this.finish();
            }
        });

        presenter = new NoticePresenterImpl(this);

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link in this same WebView keeps navigation
                // inside the screen.
                view.loadUrl(url);
                return true;
            }
        });

        String id = getIntent().getStringExtra("id");
        presenter.loadNotice(id);
    }

    @Override
    public void onNoticeLoaded(String desc) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        String sBody = "该计划还没有详细说明！";
        // Null or empty text falls back to sBody; for example desc "" has length 0, so the fixed
        // message is rendered.
        String sData = desc != null && desc.length() >= 1 ? desc : sBody;
        Logger.log("desc", "desc=" + desc);
        try {
            webView.getBackground().setAlpha(2);
        } catch (Exception localException) {
        }
        // Loading the text as data with this base URL lets relative links and resources in the
        // notice resolve against that site.
        webView.loadDataWithBaseURL("https://site.example", sData, "text/html", "utf-8", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        title = getIntent().getStringExtra("title");
        initViews();
    }
}
