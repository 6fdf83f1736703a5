/*
 * Shows a plan's descriptive HTML text in a WebView. onCreate reads the "title" extra, and
 * initView reads the "id" and "tabName" extras and calls loadContent. loadContent shows the
 * loading indicator and sends a GET to "plan/detail/text" handled by DetailTextCallback. onResume
 * requests the text again while cachedContent is empty and the user is logged in. cachedContent is
 * package-visible and is not assigned in this class.
 */
package com.bm.jubaopen.ui.activity.product;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.ui.activity.common.WebViewClientImpl;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.UserSession;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;

public class DetailWebActivity extends BaseFragmentActivity {
    WebView webView;
    String cachedContent;
    private String title;
    private String planId;
    private String tabName;

    /**
     * Sends the plan id and tab name as "id" and "tabName". The second createParams call is
     * discarded and does not affect the request.
     */
    private void loadText(String id, String tab) {
        LoadingManager.getInstance().show(getSupportFragmentManager().beginTransaction());

        RequestParams params = RequestParamsFactory.createParams();
        RequestParamsFactory.createParams();
        params.put("id", id);
        params.put("tabName", tab);
        ApiClient.get(this, "plan/detail/text", params, new DetailTextCallback(this));
    }

    private void initView() {
        final Toolbar toolbar = getToolbar();
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClientImpl(this));
        planId = getIntent().getStringExtra("id");
        tabName = getIntent().getStringExtra("tabName");
        loadContent();
    }

    private void loadContent() {
        loadText(planId, tabName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_layout);
        // This is read before initView, which puts it on the toolbar.
        title = getIntent().getStringExtra("title");
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first launch with a logged-in user, cachedContent is still null here, so this
        // sends a second request after the one from initView.
        if ((cachedContent == null || cachedContent.length() < 1)
                && UserSession.getInstance().isLogin()) {
            loadContent();
        }
    }
}
