/*
 * Shows one message's detail page. onCreate inflates the layout, then initViews titles the
 * toolbar, wires the WebView to WebViewClientImpl and reads the "id" extra. It passes that id to
 * loadMessage, which requests the message and hands the response to MessageLoadCallback.
 * loadWebContent reads the webView field, so it can only run after initViews has assigned it.
 */
package com.bm.jubaopen.ui.activity.user;

import android.graphics.drawable.Drawable;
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

public class MessageWebActivity extends BaseFragmentActivity {

    private String messageId;

    private WebView webView;

    /**
     * Turns on JavaScript, wide viewport, overview mode and zoom before calling loadUrl, so the
     * page is laid out with these settings from the start.
     */
    void loadWebContent(String url) {
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setBuiltInZoomControls(true);
        // Any exception here, such as a null background, is swallowed so that the zoom setting and
        // the page load below still run.
        try {
            Drawable bg = webView.getBackground();
            bg.setAlpha(2);
        } catch (Exception e) {
        }
        webSetting.setSupportZoom(true);
        webView.loadUrl(url);
    }

    private void initViews() {
        Toolbar toolbar = getToolbar();
        toolbar.setTitle("公告详情");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClientImpl(this));
        messageId = (String) getIntent().getSerializableExtra("id");
        loadMessage(messageId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_message_web);
        initViews();
    }

    public void loadMessage(String id) {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        RequestParams params = RequestParamsFactory.createTokenParams();
        params.put("mid", id);
        // The id goes into both the request path and the "mid" parameter, which is added to the
        // token parameters.
        ApiClient.get(this, "user/msg/" + id, params, new MessageLoadCallback(this));
    }
}
