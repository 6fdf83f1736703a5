/*
 * Follows the same flow as the agreement screen, but logs the incoming HTML under the tag "desc"
 * and shows a fixed placeholder message when the data extra is null or empty.
 */
package com.bm.jubaopen.ui.activity.common;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.LogUtil;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

public class WebDataActivity extends BaseFragmentActivity {

	private WebView webView;

	private String title;
	private String data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_agreement);

		title = getIntent().getStringExtra("title");
		data = getIntent().getStringExtra("data");

		initViews();
	}

	private void loadHtml(String html) {
		final WebSettings settings;
		settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);

		String content = "该计划还没有详细说明！";
		LogUtil.log("desc", "desc=" + html);
		try {
			webView.getBackground().setAlpha(2);
		} catch (Exception e) {
			// the background may be missing
		}

		// Null and "" both get the placeholder; whitespace-only text such as " " has length 1, so
		// it passes and is shown as is.
		if (html == null || html.length() < 1) {
			html = content;
		}
		// Relative URLs in the HTML resolve against this base, which differs from the one the
		// agreement screen uses.
		webView.loadDataWithBaseURL("http://site.example", html, "text/html",
				"utf-8", null);
	}

	private void initViews() {
		Toolbar toolbar = getToolbar();
		toolbar.setTitle(title);
		setSupportActionBar(toolbar);

		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

		webView = (WebView) findViewById(R.id.ac_agreement_webview);
		webView.setWebViewClient(new WebViewClientImpl(this));

		// webView is assigned above, and loadHtml needs it before it can configure or load
		// anything.
		loadHtml(data);
	}

}
