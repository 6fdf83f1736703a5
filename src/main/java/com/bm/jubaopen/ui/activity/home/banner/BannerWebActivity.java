/*
 * Shows a web page passed in by intent and turns taps on certain links into app actions instead of
 * page loads. onCreate reads the title and URL extras, then initViews sets up the toolbar,
 * presenter and WebView client before loading the first page. shouldOverrideUrlLoading routes each
 * tapped URL to the dialer, login, help, the main page or the invite flow, and loads anything else
 * in place. The invite flow goes through the presenter, whose reply returns in onUserLoaded.
 */
package com.bm.jubaopen.ui.activity.home.banner;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bm.jubaopen.R;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.activity.user.inviteFriend.InviteFriendActivity;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.UserBean;

public class BannerWebActivity extends BaseFragmentActivity implements BannerWebContract.BannerWebView {

    private String title;
    private String url;

    private WebView webView;

    /**
     * Holds the last tel: link so the permission result can reopen the dialer with it; null until such
     * a link is tapped.
     */
    private String dialNumber;

    /**
     * Kept final with a constant initializer so it counts as a constant and can be the case label
     * in onActivityResult; the same value tags the permission request and is checked in
     * onRequestPermissionsResult.
     */
    private final int callPhoneRequestCode = 1;

    private BannerWebContract.BannerWebPresenter presenter;

    private void initViews() {
        Toolbar toolbar = getToolbar();
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow steps back through page history first and closes the activity
                // only when there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else BannerWebActivity.this.finish();
            }
        });

        presenter = new BannerWebPresenterImpl(this);

        webView = (WebView) findViewById(R.id.webView);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean hasHandled = false;
                // Only the key-down of Back is consumed, and only while there is history;
                // returning false otherwise lets the activity's own Back handling close the
                // screen.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                        hasHandled = true;
                    }
                }
                return hasHandled;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so that page is not shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every branch ends in returning true, so the WebView never follows a link by
                // itself; unmatched URLs are loaded explicitly in the last branch. Checks run in
                // order, exact URLs compared case-insensitively and the rest by prefix.
                if (url.startsWith("tel:")) {
                    dialNumber = url;
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    // Without CALL_PHONE, a due rationale only shows a toast asking to enable it
                    // in settings; otherwise the permission is requested and
                    // onRequestPermissionsResult opens the dialer on grant. With it, the dialer
                    // opens at once.
                    if (ActivityCompat.checkSelfPermission(BannerWebActivity.this, Manifest.permission.CALL_PHONE)
                            != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(BannerWebActivity.this,
                                Manifest.permission.CALL_PHONE)) {
                            ToastUtils.showToast("请去设置里打开拨打电话权限");
                        } else
                            ActivityCompat.requestPermissions(BannerWebActivity.this,
                                    new String[]{Manifest.permission.CALL_PHONE},
                                    callPhoneRequestCode);
                    } else {
                        startActivity(intent);
                    }
                } else if ("https://app.example/login".equalsIgnoreCase(url)) {
                    if (!PrefsManager.getInstance().isLoggedIn()) {
                        MyApplication.getInstance().startLogin();
                    } else ToastUtils.showToast("您已注册！");
                } else if ("https://app.example/hlist".equalsIgnoreCase(url)) {
                    Intent intent = new Intent(BannerWebActivity.this, WebActivity.class);
                    intent.putExtra("title", "帮助中心");
                    intent.putExtra("url", "http://static.example/help/about.html");
                    startActivity(intent);
                    // Finishing after starting the help page means Back from it does not return to
                    // this page.
                    BannerWebActivity.this.finish();
                } else if ("https://app.example/plist".equalsIgnoreCase(url)) {
                    Intent intent = new Intent();
                    // Sends the main-page broadcast with a page extra of 1 and closes this screen;
                    // what page 1 shows is decided by whoever handles MAIN_PAGE_ACTION.
                    intent.setAction(BroadcastActions.MAIN_PAGE_ACTION);
                    intent.putExtra("page", 1);
                    sendBroadcast(intent);
                    BannerWebActivity.this.finish();
                } else if (url.startsWith("http://m.example/m/user/signInH5")
                        || url.startsWith("http://m.example/my/invite")) {
                    // Logged-in users have their details fetched so onUserLoaded can open the
                    // invite screen; others are sent to login. This page stays open in both cases,
                    // as it does for the index link below.
                    if (PrefsManager.getInstance().isLoggedIn()) {
                        presenter.loadUserInfo();
                    } else {
                        Intent intent = new Intent(BannerWebActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else if ("http://m.example/index".equalsIgnoreCase(url)) {
                    MainActivity.launchWithListType(2);
                } else view.loadUrl(url);
                return true;
            }
        });

        loadUrl(url);
    }

    @Override
    public void onUserLoaded(ResultCode result, UserBean user) {
        // The presenter passes every reply through, so failures are handled here: a failed result
        // toasts the server message, and a success with a null user does nothing.
        if (result.isSuccess()) {
            if (user != null) {
                Intent intent = new Intent(this, InviteFriendActivity.class);
                if (user.referralCode != null)
                    intent.putExtra("ReferalCode", user.referralCode);
                if (user.referralUrl != null)
                    intent.putExtra("QrCode", user.referralUrl);
                startActivity(intent);
            }
        } else ToastUtils.showToast(result.getMsg());
    }

    /**
     * Settings are applied on each call before loading; wide viewport with overview mode fits wide
     * pages to the screen width.
     */
    public void loadUrl(String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        try {
            // getBackground() can return null when the view has no background; the empty catch
            // lets that pass so the page still loads.
            webView.getBackground().setAlpha(2);
        } catch (Exception localException) {
        }
        settings.setSupportZoom(true);
        webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case callPhoneRequestCode://打电话
                if (resultCode == RESULT_OK) {
                    // Reopens the dialer with the stored tel: link when request code 1 comes back
                    // with RESULT_OK.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(dialNumber)));
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so its length is checked
        // before reading the first entry; on grant the dialer opens with the link saved when it
        // was tapped.
        if (requestCode == callPhoneRequestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(dialNumber)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Extras are read before initViews, which uses both; a missing extra leaves the field
        // null.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        initViews();
    }
}
