/*
 * Shows one notice in a WebView. The title comes from the "title" extra and the notice id from the
 * "id" extra, and the body is requested from "common/notice/detail" with a NoticeCallback bound to
 * this activity. showContent renders the text and falls back to a placeholder when the text is
 * null or empty.
 */
package com.bm.jubaopen.ui.activity.home;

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

/**
 * 公告详情页面
 * 
 */
public class NoticeActivity extends BaseFragmentActivity {

	private WebView webView;

	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_agreement);

		title = getIntent().getStringExtra("title");

		initViews();
	}

	private void requestNotice(String id) {
		RequestParams params = RequestParamsFactory.create();
		RequestParamsFactory.create();
		params.put("id", id);
		// Only the request is sent here; the response goes to NoticeCallback, and nothing is
		// rendered in this method.
		ApiClient.get(this, "common/notice/detail", params, new NoticeCallback(this));
	}

	/**
	 * Package-private rather than private, so classes in this package can call it; it relies on
	 * webView, which initViews assigns before the request goes out.
	 */
	void showContent(String content) {
		final WebSettings settings;
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);

		String defaultText = "该计划还没有详细说明！";
		LogUtil.log("desc", "desc=" + content);
		try {
			webView.getBackground().setAlpha(2);
		} catch (Exception e) {
			// the background may be missing
		}

		// Null or zero-length content gets the placeholder; whitespace-only content is rendered
		// unchanged.
		if (content == null || content.length() < 1) {
			content = defaultText;
		}
		webView.loadDataWithBaseURL("http://site.example", content, "text/html",
				"utf-8", null);
	}

	private void initViews() {
		Toolbar toolbar = getToolbar();
		toolbar.setTitle(title);
		setSupportActionBar(toolbar);

		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

		webView = (WebView) findViewById(R.id.ac_agreement_webview);
		webView.setWebViewClient(new WebViewClientImpl(this));
		
		// The id is read only after the WebView is set up, so the view is ready whenever
		// showContent later runs.
		String id = getIntent().getStringExtra("id");
		requestNotice(id);
	}

}
