/*
 * Shows a single notice, identified by the "id" intent extra, in a WebView. onCreate reads the
 * "title" extra before initView so the toolbar can use it. initView then calls loadDetail, which
 * sends a GET to "common/notice/detail" handled by NoticeDetailCallback. showContent renders an
 * HTML string into the WebView and uses a fallback message when the string is empty.
 */
package com.bm.jubaopen.ui.activity.more;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bm.jubaopen.ui.activity.common.NavigationClickListener;
import com.bm.jubaopen.ui.activity.common.WebViewClientImpl;
import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ApiClient;
import com.bm.jubaopen.util.LogUtil;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.loopj.android.http.RequestParams;

public class NoticeDetailActivity extends BaseFragmentActivity {
    private WebView webView;

    /**
     * Sends the notice id as the "id" parameter. The line after createParams has no effect on the
     * request because its result is discarded.
     */
    private void loadDetail(String id) {
        RequestParams params = RequestParamsFactory.createParams();
        RequestParamsFactory.createParams();
        params.put("id", id);
        ApiClient.get(this, "common/notice/detail", params, new NoticeDetailCallback(this));
    }

    private String title;

    /**
     * Package-visible and not called inside this class. It configures the WebView and renders the
     * given HTML fragment.
     */
    void showContent(String text) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);

        String desc = text;
        // A null or empty body is replaced by a fixed notice text, so the page is never blank.
        if(desc==null || desc.length()<1){
            desc = "该计划还没有详细说明！";
        }

        // Logs the original argument rather than the substituted text, so an empty body is logged
        // as empty or "null".
        LogUtil.d("desc", "desc="+text);

        try {
            webView.getBackground().setAlpha(2); // 设置填充透明度 范围：0-255
        } catch (Exception e) {
        }
        // The base URL lets relative links and resources in the HTML resolve against that host.
        // The null history URL adds no extra history entry.
        webView.loadDataWithBaseURL("http://fengyuan.example", desc, "text/html", "utf-8", null);
    }

    private void initView() {
        final Toolbar toolbar = getToolbar();
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClientImpl(this));
        loadDetail(getIntent().getStringExtra("id"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_layout);
        // This must be read before initView, which sets the toolbar title from this field.
        title = getIntent().getStringExtra("title");
        initView();
    }
}
