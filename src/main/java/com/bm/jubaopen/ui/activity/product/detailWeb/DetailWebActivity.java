/*
 * Shows a plan's detail text page in a WebView after asking DetailWebPresenter for its URL by the
 * id and tabName from the launching intent. onCreate reads the title and builds the toolbar, the
 * WebView and the presenter, then requests the URL; the presenter calls back showUrl, which
 * configures the WebView and loads the page. onResume repeats the request while no URL has arrived
 * and the user is logged in.
 */
package com.bm.jubaopen.ui.activity.product.detailWeb;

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
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

public class DetailWebActivity extends BaseFragmentActivity implements DetailWebContract.View {

    private WebView webView;
    private DetailWebContract.Presenter presenter;
    /**
     * Remains null until showUrl runs; onResume reads it to decide whether to request again.
     */
    private String url;
    private String id;
    private String tabName;
    private String title;

    private void initViews() {

        Toolbar mToolbar = getToolbar();
        mToolbar.setTitle(title);
        setSupportActionBar(mToolbar);
        presenter = new DetailWebPresenter(this);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
				// Cancelling the handler stops loading any page whose certificate fails, with no
				// prompt to the user.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		// Read after the presenter exists and before loadData, which sends both values.
		id = getIntent().getStringExtra("id");
        tabName = getIntent().getStringExtra("tabName");

        loadData();
    }

    private void loadData() {
        presenter.loadTextDetail(id, tabName);
    }

    @Override
    public void showUrl(String url) {
        this.url = url;
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        try {
            // An alpha of 2 out of 255 leaves the background almost transparent; the catch covers
            // a WebView with no background drawable.
            webView.getBackground().setAlpha(2);
        } catch (Exception e) {
        }
        webView.loadUrl(url);
    }

    @Override
    public void showLoading() {
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
    }

    @Override
    public void hideLoading() {
        LoadingDialogManager.getInstance().dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Read before initViews because initViews sets it as the toolbar title.
        title = getIntent().getStringExtra("title");
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start onResume follows onCreate before any response has set url, so a logged-in
        // user sends the request a second time; an empty url counts the same as null.
        if ((url == null || url.length() < 1) && PrefsManager.getInstance().isLoggedIn()) {
            loadData();
        }
    }
}
