/*
 * Sends GET and POST requests through android-async-http to RetrofitClient.getBaseUrl() plus a
 * relative path, while getWithParams goes through Retrofit instead. Handler turns each async-http
 * outcome into a ResultObserver call. On success the reply text is wrapped as a ResponseBody and
 * passed to onNext, where it is parsed. On failure the error goes to onError, which ends in
 * onFinish.
 */
package com.bm.jubaopen.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import cz.msebera.android.httpclient.Header;
import okhttp3.ResponseBody;

/**
 * 旧界面的网络请求：get / post 经 android-async-http 发往 RetrofitClient.getBaseUrl() + path，
 * 回答交给 ResultObserver，与 RetrofitClient 的回调是同一种。
 */
public class ApiClient {

    /**
     * One client shared by get and post; getWithTimeout never changes it, so its retry and timeout
     * settings stay at the library defaults.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(Context context, String path, RequestParams params, ResultObserver<?> observer) {
        client.get(context, RetrofitClient.getBaseUrl() + path, params, new Handler(observer));
    }

    public static void post(Context context, String path, RequestParams params, ResultObserver<?> observer) {
        client.post(context, RetrofitClient.getBaseUrl() + path, params, new Handler(observer));
    }

    /**
     * Takes a plain Map rather than RequestParams and delegates to RetrofitClient, so entries with
     * null values are dropped before sending.
     */
    public static void getWithParams(String path, Map<String, String> params, ResultObserver<?> observer) {
        RetrofitClient.getWithParams(path, params, observer);
    }

    public static void getWithTimeout(Context context, int retries, int timeoutMillis, String path,
                                      RequestParams params, ResultObserver<?> observer) {
        // A fresh client per call, so the custom retries and timeout apply only to this request
        // and not to the shared client.
        AsyncHttpClient timed = new AsyncHttpClient();
        timed.setMaxRetriesAndTimeout(retries, timeoutMillis);
        timed.setTimeout(timeoutMillis);
        timed.get(context, RetrofitClient.getBaseUrl() + path, params, new Handler(observer));
    }

    private static class Handler extends TextHttpResponseHandler {

        private final ResultObserver<?> observer;

        Handler(ResultObserver<?> observer) {
            this.observer = observer;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String body) {
            // The null media type only labels the body; ResultObserver.onNext reads it back as a
            // string with body.string().
            observer.onNext(ResponseBody.create(null, body));
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
            // ResultObserver.onError just calls onFinish, so an HTTP or network failure never
            // reaches onResult.
            observer.onError(error);
        }
    }
}
