/*
 * Shows a plan's detail page in a WebView whose address comes from the server. onCreate reads the
 * title, and setupToolbar then binds the toolbar and the WebView, reads the "id" and "tabName"
 * extras and calls loadContent. loadContent requests plan/detail/text, and a successful reply's
 * data is loaded as the page URL. onResume asks again while no URL has arrived and the user is
 * logged in. Because contentUrl is set only in the success callback, the first resume can start a
 * second request while the first is still pending.
 */
package com.bm.jubaopen.ui.activity.product;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

import java.util.Map;

@Deprecated
public class oldDetailWebActivity extends BaseFragmentActivity {


    private WebView webView;
    private String tabName;
    private String contentUrl;
    private String title;
    private String productId;

    /**
     * 加载产品详情
     */
    private void loadDetailText(String pid,String tabName) {
        // Shows a loading dialog, sends the base params with the plan id and tab name, and
        // dismisses the dialog in both onResult and onFinish. On success the settings allow
        // JavaScript, a wide viewport, overview zoom-out and built-in zoom, and are applied before
        // loadUrl.
        LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        RequestParamsFactory.createParams();
        params.put("id", pid);
        params.put("tabName", tabName);
        RetrofitClient.getWithParams("plan/detail/text", params, new ResultObserver<ResultDataBean<String>>() {
            @Override
            public void onResult(ResultCode code, ResultDataBean<String> bean) {
                LoadingDialogManager.getInstance().dismiss();
                if (code.isSuccess()) {
                    contentUrl = bean.data;
                    WebSettings settings = webView.getSettings();
                    settings.setJavaScriptEnabled(true);
                    settings.setUseWideViewPort(true);
                    settings.setLoadWithOverviewMode(true);
                    settings.setBuiltInZoomControls(true);
                    try {
                        // Almost fully transparent background. The catch covers a WebView that has
                        // no background drawable, where getBackground returns null.
                        webView.getBackground().setAlpha(2);
                    } catch (Exception e) {

                    }
                    webView.loadUrl(contentUrl);
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }


    private void setupToolbar() {
        Toolbar toolbar = getToolbar();
        toolbar.setTitle(title);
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
                // Refuse pages whose certificate cannot be verified
                handler.cancel();
            }

            // Every link opens inside this same WebView instead of being passed to another app.
            // Returning true tells the WebView the load was handled here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // These extras must be read before loadContent, which passes them to the request.
        productId = getIntent().getStringExtra("id");
        tabName = getIntent().getStringExtra("tabName");

        loadContent();
    }

    private void loadContent() {
        loadDetailText(productId, tabName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        // The title is read before setupToolbar because that method puts it on the toolbar.
        title = getIntent().getStringExtra("title");
        setupToolbar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A failed or unfinished first load leaves contentUrl empty, so returning to this screen
        // while logged in tries again.
        if ((contentUrl == null || contentUrl.length() < 1) && PrefsManager.getInstance().isLoggedIn()) {
            loadContent();
        }
    }

}
