/*
 * Shows one notice in a WebView. The activity builds its toolbar and WebView, reads the notice id
 * from the launching intent and asks the presenter to load it. The presenter fetches the page URL
 * for that id and calls back showUrl, which sets up JavaScript and zoom before loading it, with
 * showLoading and hideLoading around the request. initView must run after setContentView, because
 * it looks up the toolbar and the WebView in the inflated layout.
 */
package com.bm.jubaopen.ui.activity.user.messageWeb;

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

public class MessageWebActivity extends BaseFragmentActivity implements MessageWebContract.MessageWebViewContract {
    private WebView webView;

    private MessageWebContract.MessageWebPresenterContract presenter;
    private String messageId;

    private void initView() {
        Toolbar toolbar = getToolbar();
        toolbar.setTitle("公告详情");
        setSupportActionBar(toolbar);
        presenter = new MessageWebPresenter(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Any SSL certificate error cancels the load instead of continuing it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links tapped in the page open in this same WebView, and returning true tells the
                // WebView that the app has handled the navigation.
                view.loadUrl(url);
                return true;
            }
        });

        // The id is read as a Serializable extra and cast to String, so the caller must store a
        // String under "id". A missing extra gives null, which is passed on to the presenter as it
        // is.
        messageId = (String) getIntent().getSerializableExtra("id");
        // The request starts only after the WebView has been found, since its result calls
        // showUrl, which writes into webView.
        presenter.loadMessage(messageId);
    }

    @Override
    public void showUrl(String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true); // WebView开启JavaScript 支持

        settings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        settings.setLoadWithOverviewMode(true); // 设置此属性，可任意比例缩放

        settings.setBuiltInZoomControls(true);
        try {
            webView.getBackground().setAlpha(2); // 设置填充透明度 范围：0-255
        } catch (Exception e) {
        }
        settings.setSupportZoom(true);

        webView.loadUrl(url);
    }

    @Override
    public void showLoading() {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager()
                .beginTransaction());
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_message_web);

        initView();
    }
}
