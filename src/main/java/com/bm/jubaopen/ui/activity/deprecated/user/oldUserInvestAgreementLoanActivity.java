/*
 * Shows a loan agreement in a WebView the same way as the plan agreement screen. It fetches from
 * plan/showLoanAgreement with an explicit timeout argument and makes the WebView background nearly
 * transparent before loading. onCreate reads the title and id extras, builds the toolbar and
 * WebView client, and then requests the agreement. A response type of "00" renders the html field
 * as markup under a base URL; any other type loads it as an address.
 */
package com.bm.jubaopen.ui.activity.deprecated.user;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.InvestAgreementBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.Map;

/**
 * 借款协议展示
 */
@Deprecated
public class oldUserInvestAgreementLoanActivity extends BaseFragmentActivity {

    private WebView webView;//WebView
    private String title; //标题
    private String agreementId; //协议id

    /**
     * 加载htmL数据页面
     */
    private void loadHtmlData(String htmlContent) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);

        try {
            // Drawable alpha runs from 0 to 255, so 2 leaves the background almost fully
            // transparent. getBackground returns null when no background is set, and the empty
            // catch lets loading go on in that case.
            webView.getBackground().setAlpha(2);
        } catch (Exception e) {

        }
        webView.loadDataWithBaseURL("https://service.example/api/", htmlContent, "text/html", "utf-8", null);
    }

    /**
     * 加载htmL加载网络页面
     */
    private void loadUrlPage(String htmlContent) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);

        // Same transparency step as in loadHtmlData, repeated here because either branch may be
        // the one that runs.
        try {
            webView.getBackground().setAlpha(2);
        } catch (Exception e) {

        }
        webView.loadUrl(htmlContent);
    }

    /**
     * 初始化
     */
    private void initToolbarAndWebView() {
        // 初始化toolbar
        Toolbar toolbar = getToolbar();
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // view单击事件
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 初始化WebView
        webView = (WebView) findViewById(R.id.webView);
        // ********************** 设置WebViewClient ***********************//
        WebViewClient wvc = new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书错误时取消加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Keeps followed links inside this WebView; returning true tells the WebView the
                // load was handled here.
                view.loadUrl(url);
                return true;
            }
        };

        webView.setWebViewClient(wvc);

    }

    public void fetchLoanAgreement(String id) {

        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        Map<String, String> map = RequestParamsFactory.createHeaders();
        // A missing id extra arrives as null and is sent as the text "null".
        map.put("id", id + "");

        // Unlike the plan screen, this uses getWithTimeout with 1000L as its first argument; the
        // unit and effect of that value are decided inside RetrofitClient.
        RetrofitClient.getWithTimeout(1000L, "plan/showLoanAgreement", map, new ResultObserver<InvestAgreementBean>() {

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode code, InvestAgreementBean data) {
                LoadingDialogManager.getInstance().dismiss();
                if (code.isSuccess()) {
                    // type is compared from the literal, so a null type does not throw and is
                    // treated as an address.
                    if ("00".equals(data.type)) {
                        loadHtmlData(data.html);
                    }else {
                        loadUrlPage(data.html);
                    }
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        title = getIntent().getStringExtra("title");
        // The extras are read before initToolbarAndWebView because the toolbar title uses title.
        agreementId = getIntent().getStringExtra("id");
        initToolbarAndWebView();

        // Runs after the WebView client is set, so the first load already uses that client.
        fetchLoanAgreement(agreementId);
    }
}
