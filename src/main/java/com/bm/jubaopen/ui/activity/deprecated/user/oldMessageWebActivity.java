/*
 * Shows one announcement in a WebView. onCreate inflates the layout and runs initView, which sets
 * up the toolbar and the WebView client, reads the String extra "id" and calls loadMessage.
 * loadMessage requests user/msg/<id> with the same id also sent as the mid parameter. On success
 * the response's data string is treated as a URL and handed to loadWebPage; on failure the server
 * message is toasted.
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
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.Map;

@Deprecated
public class oldMessageWebActivity extends BaseFragmentActivity {

    private WebView webView;
    private String messageId;

    /**
     * Turns on JavaScript, a wide viewport fitted to the screen, and zoom before loading url. It
     * runs only from a successful fetch, so webView has already been set by initView.
     */
    private void loadWebPage(String url) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        try {
            // Makes the background almost fully transparent (alpha 2 of 255). Any exception here,
            // such as a view with no background drawable, is ignored so the page still loads.
            webView.getBackground().setAlpha(2);
        } catch (Exception e) {
        }
        webSettings.setSupportZoom(true);
        webView.loadUrl(url);
    }

    private void initView() {
        Toolbar toolbar = getToolbar();
        toolbar.setTitle("公告详情");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops any page whose certificate check fails instead of
                // showing it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });

        // The extra must be a String. A missing extra gives null, which string concatenation turns
        // into the path user/msg/null.
        messageId = (String) getIntent().getSerializableExtra("id");

        loadMessage(messageId);
    }

    public void loadMessage(String messageId) {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        Map<String, String> map = RequestParamsFactory.createHeaders();
        map.put("mid", messageId);
        RetrofitClient.getWithParams("user/msg/" + messageId, map, new ResultObserver<ResultDataBean<String>>() {
            @Override
            public void onResult(ResultCode resultCode, ResultDataBean<String> response) {
                LoadingDialogManager.getInstance().dismiss();
                if (resultCode.isSuccess()) {
                    String content = response.data;
                    loadWebPage(content);
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_message_web);
        initView();
    }
}
