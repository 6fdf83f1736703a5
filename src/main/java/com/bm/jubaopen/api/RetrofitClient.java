/*
 * Runs GET and form-encoded POST requests against the backend through Retrofit and RxJava. Each
 * request is built from a relative path and a cleaned parameter map, runs on the io scheduler, and
 * delivers the reply to a ResultObserver on the main thread. One shared Service with 30-second
 * timeouts is created lazily. getWithTimeout builds a separate Service each time it is called.
 */
package com.bm.jubaopen.api;

import com.bm.jubaopen.R;
import com.bm.jubaopen.core.MyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 网络请求：相对路径（如 user/sign_in）对后台的 GET / POST，结果在主线程交给 ResultObserver。
 * 后台地址取自字符串资源 base_url，系统属性 jubaopen.baseUrl 可以覆盖它。
 */
public class RetrofitClient {

    interface Service {
        @GET
        Observable<ResponseBody> get(@Url String path, @QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST
        Observable<ResponseBody> post(@Url String path, @FieldMap Map<String, String> params);
    }

    /**
     * Created on first use by service(); it keeps the base URL that was current at that moment.
     */
    private static Service service;

    public static String getBaseUrl() {
        // Needs MyApplication.onCreate to have run, because getInstance is null before that; the
        // system property wins whenever it is set.
        return System.getProperty("jubaopen.baseUrl",
                MyApplication.getInstance().getString(R.string.base_url));
    }

    /**
     * Builds a new OkHttpClient and Retrofit on each call, with the same limit for connect and
     * read; for example, 30 gives 30 seconds for each.
     */
    private static Service create(long timeoutSeconds) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder().baseUrl(getBaseUrl()).client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(Service.class);
    }

    /**
     * synchronized so that two threads calling at the same time create only one Service; later
     * changes to jubaopen.baseUrl do not reach it.
     */
    private static synchronized Service service() {
        if (service == null) {
            service = create(30);
        }
        return service;
    }

    /** 去掉值为 null 的参数：Retrofit 不接受它们。 */
    private static Map<String, String> clean(Map<String, String> params) {
        // Always returns a new map, so Retrofit never gets null; for example, {a=1, b=null}
        // becomes {a=1}, and a null input becomes an empty map.
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() != null) {
                    map.put(e.getKey(), e.getValue());
                }
            }
        }
        return map;
    }

    private static void subscribe(Observable<ResponseBody> observable, ResultObserver<?> observer) {
        // The request runs on the io scheduler and the observer's callbacks run on the main
        // thread, so onResult and onFinish may update views directly.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public static void get(String url, ResultObserver<?> observer) {
        getWithParams(url, null, observer);
    }

    public static void get(String path, Map<String, String> params, ResultObserver<?> observer) {
        getWithParams(path, params, observer);
    }

    public static void getWithParams(String path, Map<String, String> params, ResultObserver<?> observer) {
        subscribe(service().get(path, clean(params)), observer);
    }

    /**
     * Despite its name, this sends a GET, the same as getWithParams.
     */
    public static void requestWithParams(String path, Map<String, String> params, ResultObserver<?> observer) {
        getWithParams(path, params, observer);
    }

    public static void getWithTimeout(long timeoutSeconds, String path, Map<String, String> params,
                                      ResultObserver<?> observer) {
        // Uses its own Service with the given timeout, so the shared 30-second Service is not
        // affected.
        subscribe(create(timeoutSeconds).get(path, clean(params)), observer);
    }

    public static void postWithParams(String path, Map<String, String> params, ResultObserver<?> observer) {
        // Sends the cleaned map as form fields in the body of a POST.
        subscribe(service().post(path, clean(params)), observer);
    }
}
