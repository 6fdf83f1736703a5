/*
 * Shows a recharge page by POSTing a body to a URL given in the Intent, then watches the WebView
 * for a recharge-return URL. A URL counts as a return when it contains "user/recharge/return" and
 * does not contain "/AriesMkii". Such http or https requests are answered with a small local HTML
 * page instead of being fetched. Starting to load one also sends a GET for that URL through
 * RetrofitClient. Success opens SuccessActivity, and either result closes this screen.
 */
package com.bm.jubaopen.ui.activity.deprecated;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.jubaopen.R;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.user.SuccessActivity;
import com.bm.jubaopen.util.CodecUtil;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.ToastUtils;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Deprecated
public class RechargeWebActivity extends BaseFragmentActivity {

    private String title;
    private String url;
    /**
     * Taken from the "body" extra and turned into the POST bytes by CodecUtil.getBytes with the
     * "BASE64" argument.
     */
    private String postBody; //post请求携带的内容
    private WebView webView;

    /**
     * Dialed when a result for dialRequestCode comes back with RESULT_OK.
     */
    private String phoneUri;
    private final int dialRequestCode = 1;

    /**
     * All settings are applied before postUrl at the end, so the first load already uses them.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(String url, String postBody) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);
        String appCacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAppCacheEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network even though the app cache is enabled
        // above.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        try {
            // Alpha 2 out of 255 makes the background almost transparent; the empty catch ignores
            // the case where there is no background drawable.
            webView.getBackground().setAlpha(2);
        } catch (Exception e) {
        }
        // API 16 and later have the file-URL setters directly; older versions try the
        // universal-access setter through reflection and only print a failure.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        } else {
            try {
                Method setmd = webView.getSettings()
                        .getClass()
                        .getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (setmd != null) {
                    setmd.invoke(webView.getSettings(), false);
                }
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, http content inside an https page is refused.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        try {
            webView.getBackground().setAlpha(2);
        } catch (Exception e) {
        }
        webSettings.setSupportZoom(true);
        webView.postUrl(url, CodecUtil.getBytes(postBody, "BASE64"));
    }

    private void initViews() {
        Toolbar toolbar = getToolbar();
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.webView);

        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back goes through the web history first; returning false when there is no
                // history lets the activity handle back as usual.
                boolean back = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK
                        && webView.canGoBack()) {
                    webView.goBack();
                    back = true;
                }
                return back;
            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
                // After each page load, a javascript: URL hands the page's html, wrapped in head
                // tags, to window.local_obj.showSource.
                view.loadUrl("javascript:window.local_obj.showSource("
                        + "'<head>'+"
                        + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Same return-URL test as in both shouldInterceptRequest overloads;
                // submitRechargeReturn ignores repeat calls while a request is pending.
                if (url.indexOf("user/recharge/return") != -1 &&
                        url.indexOf("/AriesMkii") == -1) {
                    submitRechargeReturn(url);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override public void onReceivedSslError(WebView view, SslErrorHandler handler,
                    SslError error) {
                // Any certificate error cancels the load without asking the user.
                handler.cancel();
            }

            // 拦截充值回调地址，返回本地提示页面
            @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                    WebResourceRequest request) {

                // The request-object overload is the one used from API 21 on. It answers matching
                // http or https return URLs with the local page, and anything else goes to the
                // default handling.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String uuu = request.getUrl().toString();
                    if (uuu.indexOf("user/recharge/return") != -1 &&
                            uuu.indexOf("/AriesMkii") == -1) {

                        if (request != null && request.getUrl() != null) {
                            // The scheme is trimmed and compared case-insensitively, so "HTTPS"
                            // matches as well.
                            String scheme = request.getUrl().getScheme().trim();
                            if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                                return new WebResourceResponse("text/html", "utf-8",
                                        new ByteArrayInputStream(
                                                ("<html>\n"
                                                        + "<title>示例理财</title>\n"
                                                        + "<body>\n"
                                                        + "<a href=\"www.yixun.com\">示例理财</a>,请求成功\n"

                                                        + "</body>\n"
                                                        + "<html>").getBytes()));
                            }
                        }
                    }
                }

                return super.shouldInterceptRequest(view, request);

            }

            // The String overload is used on devices before API 21 and applies the same return-URL
            // test.
            @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                if (url.indexOf("user/recharge/return") != -1 &&
                        url.indexOf("/AriesMkii") == -1) {
                    // Checks that the URL is not empty and has a scheme before trim is called on
                    // that scheme.
                    if (!TextUtils.isEmpty(url) && Uri.parse(url).getScheme() != null) {
                        String scheme = Uri.parse(url).getScheme().trim();
                        if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
                            return new WebResourceResponse("text/html", "utf-8",
                                    new ByteArrayInputStream(
                                            ("<html>\n"
                                                    + "<title>示例理财</title>\n"
                                                    + "<body><a href=\"www.yixun.com\">示例理财</a>,请求成功\n"
                                                    + "</body>\n"
                                                    + "<html>").getBytes()));
                        }
                    }
                }

                return super.shouldInterceptRequest(view, url);
            }
        });

        configureWebView(url, postBody);
    }

    boolean submitting = true;

    /**
     * Sends a GET to the intercepted return URL, with the submitting flag and loading dialog
     * around it. On success it opens SuccessActivity with type 0, finishes, then shows the server
     * message. On failure it shows the message and finishes, so this screen closes in both cases.
     */
    public void submitRechargeReturn(String url) {
        if (submitting) {
            submitting = false;
            LoadingDialogManager.getInstance().show(getSupportFragmentManager().beginTransaction());
            RetrofitClient.get(url, new ResultObserver() {
                @Override
                public void onFinish() {
                    LoadingDialogManager.getInstance().dismiss();
                    submitting = true;
                }

                @Override
                public void onResult(ResultCode resultCode, Object o) {
                    LoadingDialogManager.getInstance().dismiss();
                    submitting = true;
                    if (resultCode.isSuccess()) {
                        Intent intent = new Intent(RechargeWebActivity.this, SuccessActivity.class);
                        intent.putExtra("type", 0); //充值
                        startActivity(intent);
                        finish();
                        ToastUtils.showToast(resultCode.getMsg());
                    } else {
                        ToastUtils.showToast(resultCode.getMsg());
                        finish();
                    }
                }
            });
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case dialRequestCode:
                if (resultCode == RESULT_OK) {
                    // Opens the dialer for phoneUri without placing the call.
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse(phoneUri));
                    startActivity(intent);
                }
                break;

            default:
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // The extras must be read before initViews, which uses title, url and postBody.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        postBody = getIntent().getStringExtra("body");
        initViews();
    }
}
