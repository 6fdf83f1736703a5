/*
 * Shows the HTML from the "data" extra in a WebView, under the title from the "title" extra.
 * onCreate reads both extras before initViews, and initViews finds the WebView before loadHtml
 * uses it.
 */
package com.bm.jubaopen.ui.activity.common;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bm.jubaopen.R;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

public class WebAgreementActivity extends BaseFragmentActivity {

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
		try {
			// Alpha 2 on the 0 to 255 scale leaves the background nearly invisible.
			webView.getBackground().setAlpha(2);
		} catch (Exception e) {
			// the background may be missing
		}

		// Relative links and resources in the HTML resolve against this base URL.
		webView.loadDataWithBaseURL("http://api.site.example/api/", html,
				"text/html", "utf-8", null);
	}

	private void initViews() {
		Toolbar toolbar = getToolbar();
		toolbar.setTitle(title);
		setSupportActionBar(toolbar);

		toolbar.setNavigationOnClickListener(new NavigationClickListener(this));

		webView = (WebView) findViewById(R.id.ac_agreement_webview);
		webView.setWebViewClient(new WebViewClientImpl(this));

		// loadHtml dereferences webView, so the view must be assigned first.
		loadHtml(data);
	}

}
