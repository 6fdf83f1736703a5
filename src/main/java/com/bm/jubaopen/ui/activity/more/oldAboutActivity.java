/*
 * Shows the About page in a WebView. onCreate sets the layout and calls initViews, which sets up
 * the toolbar and the WebView client and then requests common/introduce. The data string in the
 * response is the URL handed to loadPage, which configures the WebView and loads it. A loading
 * dialog covers the request and is dismissed from both ResultObserver callbacks.
 */
package com.bm.jubaopen.ui.activity.more;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

/**
 * 关于我们
 */
@Deprecated
public class oldAboutActivity extends BaseFragmentActivity {

    private WebView webView;


    /**
     * Enables JavaScript, a wide viewport with overview mode so the page is scaled to the screen
     * width, and built-in zoom, then loads url. It runs from the request callback, after initViews
     * has set webView.
     */
    private void loadPage(String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);// 设置加载进来的页面自适应手机屏幕
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);

        try {
            // An alpha of 2 out of 255 leaves the background almost fully transparent; if the
            // WebView has no background drawable, the call throws and the exception is skipped.
            webView.getBackground().setAlpha(2);
        } catch (Exception e) {
            // 没有背景时忽略
        }

        webView.loadUrl(url);

    }

    private void initViews() {
        Toolbar toolbar = getToolbar();
        toolbar.setTitle("关于Sampleapp");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        webView = (WebView) findViewById(R.id.about_web);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        loadIntroduction();
    }


    public void loadIntroduction() {

        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        RetrofitClient.getWithParams("common/introduce", RequestParamsFactory.createBaseParams(), new ResultObserver<ResultDataBean<String>>() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode resultCode, ResultDataBean<String> result) {
                LoadingDialogManager.getInstance().dismiss();
                if (resultCode.isSuccess()) {
                    String url = result.data;
                    loadPage(url);
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_about);
        initViews();
    }

}
