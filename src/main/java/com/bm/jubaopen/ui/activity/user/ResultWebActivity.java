/*
 * Opens a WebView that POSTs a Base64-encoded body to a given url, then watches navigation for
 * URLs containing resultUrl, except those containing "/AriesMkii". When such a URL starts loading,
 * the activity fetches it itself through RetrofitClient and turns the returned ResultCode into a
 * result screen, a broadcast and finish(). The two shouldInterceptRequest overloads answer the
 * same URLs with an empty text/html response, so the WebView renders nothing from them. onCreate
 * reads four intent extras before initViews wires the clients and postWebPage sends the request.
 * loadResultUrl uses canLoad to keep one request in flight and retryAllowed to re-send once from
 * onFinish.
 */
package com.bm.jubaopen.ui.activity.user;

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
import com.bm.jubaopen.util.CodecUtil;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.Logger;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.core.BroadcastActions;
import com.bm.jubaopen.ui.activity.base.BaseFragmentActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ResultWebActivity extends BaseFragmentActivity {

	/**
	 * Read from the launching intent in onCreate; resultUrl is both the substring matched against
	 * navigated URLs and the key of the outcome switch in loadResultUrl.
	 */
	private String title;
	private String url;
	private String body;
	private String resultUrl;
	private WebView webView;
	/**
	 * Cleared when a request starts and set again by each observer callback, so repeated
	 * onPageStarted calls for matching URLs send only one request at a time.
	 */
	boolean canLoad = true;
	/**
	 * Lets onFinish re-send the request once per activity instance; after the first retry it stays
	 * false for good.
	 */
	boolean retryAllowed = true;

	@SuppressLint("SetJavaScriptEnabled")
	private void postWebPage(String url, String body) {
		WebSettings webSetting = webView.getSettings();
		// 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
		webSetting.setJavaScriptEnabled(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setBuiltInZoomControls(true);
		// 开启 DOM storage API 功能
		webView.getSettings().setDomStorageEnabled(true);
		// 开启application Cache功能
		webView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = getApplicationContext().getCacheDir()
				.getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAppCacheEnabled(true);
		// LOAD_NO_CACHE sends every load to the network even though the application cache is
		// enabled above.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		try {
			// Alpha 2 out of 255 makes the background almost fully transparent; any exception,
			// such as a null background, is ignored.
			webView.getBackground().setAlpha(2);
		} catch (Exception e) {

		}

		// On API 16 and later the setters are called directly; older releases look the
		// universal-access setter up by reflection and only print the stack trace if the lookup or
		// call fails.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
			webView.getSettings().setAllowFileAccessFromFileURLs(false);
		} else {
			Method m;
			try {
				m = webView.getSettings().getClass()
						.getMethod("setAllowUniversalAccessFromFileURLs",
								boolean.class);
				if (m != null) {
					m.invoke(webView.getSettings(), false);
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
			// HTTP subresources are never loaded on HTTPS pages.
			webView.getSettings().setMixedContentMode(
					WebSettings.MIXED_CONTENT_NEVER_ALLOW);
		}

		try {
			webView.getBackground().setAlpha(2);
		} catch (Exception e) {

		}
		webSetting.setSupportZoom(true);
		// The server receives CodecUtil's BASE64 form of body, not the raw string.
		byte[] basePostBody = CodecUtil.encode(body, "BASE64");
		webView.postUrl(url, basePostBody);

	}

	private void initViews() {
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
		// Back goes through the WebView history first; when there is no history, false lets the
		// activity handle the key and close.
		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
						webView.goBack();// 返回前一个页面
						return true;
					}
				}
				return false;
			}
		});
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
			}

			@SuppressLint("JavascriptInterface")
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After each page finishes, passes the page's html innerHTML, wrapped in head
				// tags, to window.local_obj.showSource.
				view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
						+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Example: with resultUrl "user/recharge/return", a URL ending in
				// user/recharge/return?x=1 matches and is fetched natively, while any URL
				// containing /AriesMkii is left to the WebView.
				if (url.indexOf(resultUrl) != -1
						&& url.indexOf("/AriesMkii") == -1) {
					loadResultUrl(url);
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {

				// Any SSL error cancels the load rather than proceeding.
				handler.cancel();
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					WebResourceRequest request) {
				// For matching http or https requests, an empty text/html body is returned, so the
				// page never renders; loadResultUrl does the real request.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					String requestStr = request.getUrl().toString();
					if (requestStr.indexOf(resultUrl) != -1
							&& requestStr.indexOf("/AriesMkii") == -1
							&& request != null && request.getUrl() != null) {
						String scheme = request.getUrl().getScheme().trim();
						if (scheme.equalsIgnoreCase("http")
								|| scheme.equalsIgnoreCase("https")) {
							WebResourceResponse response = null;
							InputStream stream = new ByteArrayInputStream(
									"".getBytes());
							response = new WebResourceResponse("text/html",
									"utf-8", stream);
							return response;
						}
					}
				}
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
					String url) {
				// String-URL overload with the same matching rule, used where the WebView calls
				// this older form.
				if (url.indexOf(resultUrl) != -1
						&& url.indexOf("/AriesMkii") == -1
						&& !TextUtils.isEmpty(url)
						&& Uri.parse(url).getScheme() != null) {
					String scheme = Uri.parse(url).getScheme().trim();
					if (scheme.equalsIgnoreCase("http")
							|| scheme.equalsIgnoreCase("https")) {
						WebResourceResponse response = null;
						InputStream stream = new ByteArrayInputStream(
								"".getBytes());
						response = new WebResourceResponse("text/html",
								"utf-8", stream);
						return response;
					}
				}
				return super.shouldInterceptRequest(view, url);
			}
		});
		postWebPage(url, body);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);

		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		body = getIntent().getStringExtra("body");
		resultUrl = getIntent().getStringExtra("resultUrl");
		// initViews needs these fields set first, because postWebPage and the WebViewClient read
		// url, body and resultUrl.
		initViews();
	}

	/**
	 * Fetches the result URL and routes the outcome; a call made while canLoad is false returns at
	 * once, so duplicate page events cannot start a second request.
	 */
	public void loadResultUrl(String url) {

		Logger.log("url", "url = " + url);
		if (canLoad) {
			canLoad = false;
		} else {
			return;
		}
		// The loading dialog shown here is dismissed on every callback path below.
		LoadingDialogManager.getInstance().show(
				getSupportFragmentManager().beginTransaction());
		RetrofitClient.get(url, new ResultObserver() {

			@Override
			public void onFinish() {
				// The first onFinish re-enables loading and calls loadResultUrl again with the
				// same URL; later calls only dismiss the dialog and re-enable loading.
				if (retryAllowed) {
					retryAllowed = false;
					canLoad = true;
					LoadingDialogManager.getInstance().dismiss();
					loadResultUrl(url);
				} else {
					LoadingDialogManager.getInstance().dismiss();
					canLoad = true;
				}
			}

			@Override
			public void onResult(ResultCode code, Object data) {
				// Dismissing the dialog and restoring canLoad come before routing, whatever the
				// outcome.
				LoadingDialogManager.getInstance().dismiss();
				canLoad = true;
				if (code.isSuccess()) {
					int state = -1;
					// Maps resultUrl to a state code. An unmatched resultUrl leaves -1, which no
					// case below handles, so no screen opens and the activity stays open.
					switch (resultUrl) {
					case "user/recharge/return":
						state = 2;
						break;
					case "user/withdraw/return":
						state = 3;
						break;
					case "bank/card/bind/return":
						state = 0;
						break;
					case "user/card/unbind/return":
						state = 1;
						break;
					case "bank/auth/return":
						state = 4;
						break;
					case "user/paypwd/return":
						state = 5;
						break;
					case "/aries/bank/account/open/return":
						state = 6;
						break;
					}
					switch (state) {
					case 0:
						// Card binding: RESULT_OK is set for the caller and ResultStateActivity
						// receives the title, text and isSuccess extras.
						setResult(RESULT_OK);
						Intent cardBind = new Intent(ResultWebActivity.this,
								ResultStateActivity.class);
						cardBind.putExtra("title", "添加银行卡");
						cardBind.putExtra("text", "操作成功");
						cardBind.putExtra("isSuccess",
								true);
						startActivity(cardBind);
						finish();
						break;
					case 1:
						Intent cardUnbind = new Intent(ResultWebActivity.this,
								ResultStateActivity.class);
						cardUnbind.putExtra("title",
								"解绑银行卡");
						cardUnbind.putExtra("text",
								"操作成功");
						cardUnbind.putExtra(
								"isSuccess", true);
						startActivity(cardUnbind);
						setResult(RESULT_OK);
						finish();
						break;
					case 2:
						Intent recharge = new Intent();
						// Recharge broadcasts RECHARGE_SUCCESS_ACTION, then opens SuccessActivity
						// with type 0; withdrawal (state 3) does the same with its own action and
						// type 1.
						recharge.setAction(BroadcastActions.RECHARGE_SUCCESS_ACTION);
						sendBroadcast(recharge);
						Intent rr = new Intent(ResultWebActivity.this,
								SuccessActivity.class);
						rr.putExtra("type", 0);
						startActivity(rr);
						finish();
						break;
					case 3:
						Intent withdraw = new Intent();
						withdraw.setAction(BroadcastActions.WITHDRAWALS_SUCCESS_ACTION);
						sendBroadcast(withdraw);
						Intent wr = new Intent(ResultWebActivity.this,
								SuccessActivity.class);
						wr.putExtra("type", 1);
						startActivity(wr);
						finish();
						break;
					case 4:
						Intent auth = new Intent(ResultWebActivity.this,
								ResultStateActivity.class);
						auth.putExtra("title", "授权");
						auth.putExtra("text", "操作成功");
						auth.putExtra("isSuccess", true);
						startActivity(auth);
						setResult(RESULT_OK);
						finish();
						break;
					case 5:
						Intent payPwd = new Intent(ResultWebActivity.this,
								ResultStateActivity.class);
						payPwd.putExtra("title", "交易密码");
						payPwd.putExtra("text", "操作成功");
						payPwd.putExtra("isSuccess",
								true);
						startActivity(payPwd);
						setResult(RESULT_OK);
						finish();
						break;
					case 6:
						// Account opening starts ContractSuccessActivity and broadcasts
						// USER_CONTRACT_RESULT_ACTION; no result code is set here.
						Intent contractSuccess = new Intent(
								ResultWebActivity.this,
								ContractSuccessActivity.class);
						startActivity(contractSuccess);
						Intent contractResult = new Intent();
						contractResult
								.setAction(BroadcastActions.USER_CONTRACT_RESULT_ACTION);
						sendBroadcast(contractResult);
						finish();
						break;
					}
					// The fade applies to the finish() just called in the chosen case.
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				} else {
					// Same mapping as the success branch. Each failure case sends code.getMsg() as
					// the message extra and also as a toast, without calling setResult, so the
					// caller gets the default cancelled result.
					int state = -1;
					switch (resultUrl) {
					case "user/recharge/return":
						state = 2;
						break;
					case "user/withdraw/return":
						state = 3;
						break;
					case "bank/card/bind/return":
						state = 0;
						break;
					case "user/card/unbind/return":
						state = 1;
						break;
					case "bank/auth/return":
						state = 4;
						break;
					case "user/paypwd/return":
						state = 5;
						break;
					case "/aries/bank/account/open/return":
						state = 6;
						break;
					}
					switch (state) {
					case 0:
						Intent cardBind = new Intent(ResultWebActivity.this,
								ResultStateActivity.class);
						cardBind.putExtra("title", "添加银行卡");
						cardBind.putExtra("text", "操作失败");
						cardBind.putExtra("isSuccess",
								false);
						cardBind.putExtra("message",
								code.getMsg());
						startActivity(cardBind);
						ToastUtils.showToast(code.getMsg());
						finish();
						break;
					case 1:
						Intent cardUnbind = new Intent(ResultWebActivity.this,
								ResultStateActivity.class);
						cardUnbind.putExtra("title",
								"解绑银行卡");
						cardUnbind.putExtra("text",
								"操作失败");
						cardUnbind.putExtra(
								"isSuccess", false);
						cardUnbind.putExtra("message",
								code.getMsg());
						startActivity(cardUnbind);
						ToastUtils.showToast(code.getMsg());
						finish();
						break;
					case 2:
						Intent recharge = new Intent(ResultWebActivity.this,
								ResultStateActivity.class);
						recharge.putExtra("title", "充值");
						recharge.putExtra("text", "操作失败");
						recharge.putExtra("isSuccess",
								false);
						recharge.putExtra("message",
								code.getMsg());
						startActivity(recharge);
						ToastUtils.showToast(code.getMsg());
						finish();
						break;
					case 3:
						Intent withdraw = new Intent(ResultWebActivity.this,
								ResultStateActivity.class);
						withdraw.putExtra("title", "提现");
						withdraw.putExtra("text", "操作失败");
						withdraw.putExtra("isSuccess",
								false);
						withdraw.putExtra("message",
								code.getMsg());
						startActivity(withdraw);
						ToastUtils.showToast(code.getMsg());
						finish();
						break;
					case 4:
						Intent auth = new Intent(ResultWebActivity.this,
								ResultStateActivity.class);
						auth.putExtra("title", "授权");
						auth.putExtra("text", "操作失败");
						auth.putExtra("isSuccess", false);
						auth.putExtra("message",
								code.getMsg());
						startActivity(auth);
						ToastUtils.showToast(code.getMsg());
						finish();
						break;
					case 5:
						Intent payPwd = new Intent(ResultWebActivity.this,
								ResultStateActivity.class);
						payPwd.putExtra("title", "交易密码");
						payPwd.putExtra("text", "操作失败");
						payPwd.putExtra("isSuccess",
								false);
						payPwd.putExtra("message",
								code.getMsg());
						startActivity(payPwd);
						ToastUtils.showToast(code.getMsg());
						finish();
						break;
					case 6:
						// Account-opening failure shows the message only as a toast before opening
						// ContractFailActivity.
						ToastUtils.showToast(code.getMsg());
						Intent contract = new Intent(ResultWebActivity.this,
								ContractFailActivity.class);
						startActivity(contract);
						finish();
						break;
					}
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}

			}
		});

	}
}
