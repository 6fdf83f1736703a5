/*
 * Shows a web page from the intent's URL and turns taps on certain links into app actions.
 * initViews sets up the toolbar, presenter, cache mode, Back key handling and a client whose
 * shouldOverrideUrlLoading routes each URL: phone links open the dialer behind a permission check,
 * chat links fetch a chat id and open a chat, sign-in and invite links lead to the invite screen
 * or login, and other URLs load in place. Presenter replies return through onUserLoaded and
 * onChatInfoLoaded.
 */
package com.bm.jubaopen.ui.activity.home.web;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.uiapi.Ntalker;

import com.bm.jubaopen.R;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.UserBean;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;
import com.bm.jubaopen.ui.activity.login.login.LoginActivity;
import com.bm.jubaopen.ui.activity.user.inviteFriend.InviteFriendActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HomeWebActivity extends BaseFragmentActivity implements HomeWebContract.HomeWebView {

    private String title;
    private String url;

    private WebView webView;

    /**
     * Set when a phone link is tapped, before any permission request, and read again when the
     * permission result arrives.
     */
    private String phoneNumber;//电话号码

    /**
     * Must stay a final field with a constant initializer to serve as the case label in
     * onActivityResult.
     */
    private final int callPhoneRequestCode = 1;//打电话

    private HomeWebContract.HomeWebPresenter presenter;

    private void initViews() {
        Toolbar toolbar = getToolbar();
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back through page history before closing the activity.
                if (webView.canGoBack())
                    webView.goBack();
                else HomeWebActivity.this.finish();
            }
        });
        presenter = new HomeWebPresenterImpl(this);

        webView = (WebView) findViewById(R.id.webView);
        // LOAD_DEFAULT uses a cached copy while its HTTP cache headers allow it and the network
        // otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean hasHandled = false;
                // Back is consumed only while there is history; false lets the activity finish
                // normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        keyCode == KeyEvent.KEYCODE_BACK) {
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
                // Always returns true, so the WebView never follows a link by itself; unmatched
                // URLs are loaded explicitly in the final branch. The phone branch ignores the
                // rest of the link and always dials the one fixed number.
                if (url.startsWith("https://phone.example")) {
                    phoneNumber = "tel:400-000-0000";
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
                    // Without CALL_PHONE, a due rationale only shows a toast; otherwise the
                    // permission is requested and the dialer opens from
                    // onRequestPermissionsResult. With it, the dialer opens now.
                    if (ActivityCompat.checkSelfPermission(HomeWebActivity.this,
                            android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(HomeWebActivity.this,
                                android.Manifest.permission.CALL_PHONE)) {
                            ToastUtils.showToast("请去设置里打开拨打电话权限");
                        } else
                            ActivityCompat.requestPermissions(HomeWebActivity.this,
                                    new String[]{android.Manifest.permission.CALL_PHONE},
                                    callPhoneRequestCode);
                    } else startActivity(intent);
                } else if (url.startsWith("https://chat.example")) {
                    // The chat opens only once the presenter returns an id, in onChatInfoLoaded; a
                    // failed request shows a toast and no chat.
                    presenter.loadChatInfo();
                } else if (url.startsWith("http://m.example/m/user/signInH5") || url.startsWith("http://m.example/my/invite")) {
                    // Logged-in users get their details fetched for the invite screen; others are
                    // sent to login.
                    if (PrefsManager.getInstance().isLoggedIn()) {
                        presenter.loadUserInfo();
                    } else {
                        Intent intent = new Intent(HomeWebActivity.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else view.loadUrl(url);
                return true;
            }
        });

        loadUrl(url);
    }

    @Override
    public void onUserLoaded(ResultCode result, UserBean user) {
        // Called by the presenter only on success, so the result is not checked here; the referral
        // extras are added only when present.
        Intent intent = new Intent(HomeWebActivity.this, InviteFriendActivity.class);
        if (user.referralCode != null)
            intent.putExtra("ReferalCode", user.referralCode);
        if (user.referralUrl != null)
            intent.putExtra("QrCode", user.referralUrl);
        startActivity(intent);
    }

    @Override
    public void onChatInfoLoaded(String chatId) {
        // When logged in, the app user name gets a prefix used for both login arguments, so user
        // name u1 becomes jubaopen_u1; otherwise the chat library is logged out before the chat
        // starts.
        if (PrefsManager.getInstance().isLoggedIn()) {
            Ntalker.getInstance().login("jubaopen_" + PrefsManager.getInstance().getUserName(),
                    "jubaopen_" + PrefsManager.getInstance().getUserName(), 5);
        } else Ntalker.getInstance().logout();

        ChatParamsBody chatParamsBody = new ChatParamsBody();
        chatParamsBody.startPageTitle = "咨询标题（必填）";
        chatParamsBody.startPageUrl = "";
        chatParamsBody.matchstr = "";
        chatParamsBody.erpParam = "";
        // Opens the chat for the id returned by the server, using the fixed page parameters set
        // just above.
        Ntalker.getInstance().startChat(this, chatId, "", null, null, chatParamsBody);
    }

    /**
     * Configures the WebView and loads; initViews calls it only after the client is set, so links
     * on the first page are already routed.
     */
    public void loadUrl(String url) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        try {
            webView.getBackground().setAlpha(2);
        } catch (Exception e) {
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Stops scripts in file: pages from reaching content of any origin.
            settings.setAllowUniversalAccessFromFileURLs(false);
        } else {
            // Older API levels only expose this setting through reflection
            try {
                Method method = settings.getClass().getMethod("setAllowUniversalAccessFromFileURLs", new Class[]{Boolean.TYPE});
                if (method != null) {
                    // Reflection failures are printed and ignored, so the page still loads when
                    // the method is absent.
                    method.invoke(webView.getSettings(), new Object[]{false});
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
            // https pages may not load http resources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        try {
            webView.getBackground().setAlpha(2);
        } catch (Exception e) {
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
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber)));
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is interrupted; on grant the dialer opens with
        // the number stored when the link was tapped.
        if (requestCode == callPhoneRequestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Extras are read before initViews, which uses both title and url.
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        initViews();
    }
}
