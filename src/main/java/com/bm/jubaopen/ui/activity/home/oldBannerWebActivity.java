/*
 * Shows a web page named by the "title" and "url" extras in a WebView with JavaScript and zoom
 * turned on, where back navigation steps through page history before the screen closes. Every link
 * is intercepted: tel: links go to the dialer once the call permission is held, a few fixed
 * addresses open native screens or send the main screen a page-switch broadcast, and all others
 * load in the same WebView. The tapped phone link is kept in pendingPhoneUrl between the
 * permission request and its result, so the dial can resume after a grant.
 */
package com.bm.jubaopen.ui.activity.home;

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
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.UserBean;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.activity.MainActivity;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.common.WebActivity;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.activity.user.inviteFriend.InviteFriendActivity;

@Deprecated
public class oldBannerWebActivity extends BaseFragmentActivity {
    /**
     * webview
     */
    private WebView webView;

    /**
     * 标题栏
     */
    private String title;

    /**
     * url
     */
    private String url;

    /**
     * 拨打电话权限请求码
     */
    private final int callPhoneRequestCode = 1;

    /**
     * 等待打电话的号码
     */
    private String pendingPhoneUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Both extras are read once, before the WebView is set up, and url is the first page
        // loaded.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        initWebView();
    }

    /**
     * 加载网页
     */
    private void loadUrl(final String url) {
        // Enables JavaScript, a wide viewport fitted to the screen width, and zoom before the page
        // loads.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 支持js
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);// 支持缩放
        try {
            // Alpha runs from 0 to 255, so 2 leaves the background almost fully transparent; the
            // try covers a view with no background drawable, where getBackground returns null.
            webView.getBackground().setAlpha(2);
        } catch (final Exception ignored) {
        }
        webSettings.setSupportZoom(true);
        webView.loadUrl(url);
    }

    /**
     * 初始化
     */
    private void initWebView() {
        Toolbar toolbar = getToolbar();
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow walks back through the page history and only closes the screen
                // when there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
        webView = (WebView) findViewById(R.id.webView);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back is consumed only on key-down with history left; otherwise false lets the
                // activity's own back handling close the screen.
                boolean result = false;
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && webView.canGoBack()) {
                    webView.goBack();
                    result = true;
                }
                return result;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler,
                                           final SslError sslError) {
                // Any certificate error cancels the load, so such a page is never shown.
                sslErrorHandler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // 打电话
                if (url.startsWith("tel:")) {
                    // The link is kept so the permission callback can dial it after a grant.
                    pendingPhoneUrl = url;
                    final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    // Without CALL_PHONE, a case that calls for a rationale only shows a toast and
                    // requests nothing; otherwise the permission is requested and
                    // onRequestPermissionsResult dials on a grant.
                    if (!(ActivityCompat.checkSelfPermission(oldBannerWebActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(oldBannerWebActivity.this, Manifest.permission.CALL_PHONE)) {
                            ToastUtils.showToast("请去设置里打开拨打电话权限");
                        }else {
                            ActivityCompat.requestPermissions(oldBannerWebActivity.this, new String[]{Manifest.permission.CALL_PHONE}, callPhoneRequestCode);
                        }
                    } else {
                        startActivity(intent);
                    }
                } else if ("https://api.example/login".equalsIgnoreCase(url)) {// 跳到注册页面
                    // The login address starts login only for a logged-out user; a logged-in one
                    // gets an already-registered toast.
                    if (!PrefsManager.getInstance().isLoggedIn()) {
                        MyApplication.getInstance().startLogin();
                    }else {
                        ToastUtils.showToast("您已注册！");
                    }
                }else if ("https://api.example/hlist".equalsIgnoreCase(url)) {// 跳到帮助中心
                    // Opens the help center page in WebActivity and closes this screen.
                    final Intent intent = new Intent(oldBannerWebActivity.this, WebActivity.class);
                    intent.putExtra("title", "帮助中心");
                    intent.putExtra("url", "http://static.example/jbp/about.html");
                    startActivity(intent);
                    finish();
                }else if ("https://api.example/plist".equalsIgnoreCase(url)) {// 通知主界面切换页面
                    // Asks the main screen, through MAIN_PAGE_ACTION with page 1, to switch its
                    // page, then closes.
                    final Intent intent = new Intent();
                    intent.setAction(BroadcastActions.MAIN_PAGE_ACTION);
                    intent.putExtra("page",1);
                    sendBroadcast(intent);
                    finish();
                }else if (url.startsWith("http://m.example/m/user/signInH5") || url.startsWith("http://m.example/my/invite")) {// 推荐好友
                    // Invite links open the invite screen for a logged-in user and LoginActivity
                    // otherwise.
                    if (PrefsManager.getInstance().isLoggedIn()) {
                        openInviteFriend();
                    }else {
                        final Intent loginIntent = new Intent(oldBannerWebActivity.this,LoginActivity.class);
                        startActivity(loginIntent);
                    }
                }else if ("http://m.example/index".equalsIgnoreCase(url)) {// 跳到首页
                    // Unlike the help and list branches, this one leaves the screen open.
                    MainActivity.launchWithListType(2);
                }else  {
                    // Every other address loads here; since the method always returns true, the
                    // WebView never follows a link by itself.
                    webview.loadUrl(url);
                }
                return true;
            }
        });
        loadUrl(url);
    }

    /**
     * 打开推荐好友界面
     */
    public void openInviteFriend() {
        // Fetches user detail before opening the invite screen; a null referral code or url is
        // left out of the extras, and a null user opens nothing.
        RetrofitClient.getWithParams("user/detail", RequestParamsFactory.createHeaders(), new ResultObserver<UserBean>() {

            @Override
            public void onResult(ResultCode resultCode, UserBean userBean) {
                if (resultCode.isSuccess()) {
                    if (userBean != null) {
                        Intent intent = new Intent(oldBannerWebActivity.this, InviteFriendActivity.class);
                        if (userBean.referralCode != null) {
                            intent.putExtra("ReferalCode", userBean.referralCode);
                        }
                        if (userBean.referralUrl != null) {
                            intent.putExtra("QrCode", userBean.referralUrl);
                        }
                        startActivity(intent);
                    }
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Shares the permission request code; on RESULT_OK it dials the stored
            // pendingPhoneUrl.
            case callPhoneRequestCode:
                if (resultCode == RESULT_OK) {
                    Intent mIntent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse(pendingPhoneUrl));
                    startActivity(mIntent);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so the first grant result decides; a denial leaves the
        // number undialed.
        if (requestCode == callPhoneRequestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(pendingPhoneUrl)));
        }
    }
}
