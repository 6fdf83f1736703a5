/*
 * Shows an introduction page in a WebView. onCreate inflates the layout, and initViews sets up the
 * toolbar and the WebView. It then creates an AboutPresenter and calls start, which shows a
 * loading dialog, fetches a URL and hands it back through showUrl. The WebView must exist before
 * start is called, because showUrl configures it and loads into it.
 */
package com.bm.jubaopen.ui.activity.more.about;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

/**
 * 关于界面
 */
public class AboutActivity extends BaseFragmentActivity implements AboutContract.View{

    private WebView webView;
    private AboutContract.Presenter presenter;

    private void initViews() {
        //标题栏
        Toolbar toolbar = getToolbar();
        toolbar.setTitle("关于示例平台");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });

        // WebView

        webView = (WebView) findViewById(R.id.about_web);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose certificate fails validation instead
                // of proceeding with it.
                handler.cancel();
            }

            //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true marks the navigation as handled here, so the WebView does not
                // also process the URL on its own.
                return true;
            }
        });

        // Must come after webView is assigned, since the presenter's response ends in showUrl,
        // which reads webView.
        presenter = new AboutPresenter(this);
        presenter.start();

    }

    @Override
    public void showUrl(String url) {
        // Settings are applied on each call just before loadUrl, so they are in effect for the
        // page being loaded.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置此属性，可任意比例缩放
        webSettings.setUseWideViewPort(true);
        //和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setLoadWithOverviewMode(true);
        //设置可以通过缩放
        webSettings.setBuiltInZoomControls(true);
        //设置背景透明,将WebView mWebView 的背景色设为透明色即可去掉白色
        try {
            webView.getBackground().setAlpha(2);
        } catch (Exception e) {
        }
        webView.loadUrl(url);
    }

    @Override
    public void showLoading() {
        // The dialog is shown through a new fragment transaction on this activity's fragment
        // manager; hideLoading dismisses it through the same manager instance.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews so that findViewById can resolve about_web.
        setContentView(R.layout.more_about);
        initViews();
    }
}
