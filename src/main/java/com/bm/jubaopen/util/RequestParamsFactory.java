/*
 * Builds request parameters as a fresh map on each call: platform, app version name and device
 * model, plus the saved access_token for signed-in requests. Callers may add to the map without
 * affecting later calls. The map comes either plain or wrapped in loopj RequestParams. Of the
 * seven older alias methods, basic and createCommonParams give the base set and the other five
 * give the signed-in set.
 */
package com.bm.jubaopen.util;

import android.os.Build;

import com.bm.jubaopen.core.MyApplication;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数：每个请求都带的基础参数（平台、版本、设备），需要登录的请求再加 access_token。
 * createBaseParams / createHeaders 给 RetrofitClient 用；其余名字给旧的 ApiClient 用。
 */
public class RequestParamsFactory {

    public static Map<String, String> createBaseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("platform", "android");
        params.put("version", MyApplication.getInstance().getVersionName());
        params.put("device", Build.MODEL);
        return params;
    }

    /** 基础参数加上登录后的 access_token */
    public static Map<String, String> createHeaders() {
        Map<String, String> params = createBaseParams();
        // The key is added whatever PrefsManager holds for the token, whether anyone is signed in
        // or not.
        params.put("access_token", PrefsManager.getInstance().accessToken);
        return params;
    }

    public static RequestParams common() {
        return new RequestParams(createBaseParams());
    }

    public static RequestParams authorized() {
        return new RequestParams(createHeaders());
    }

    public static RequestParams basic() {
        return common();
    }

    public static RequestParams createCommonParams() {
        return common();
    }

    public static RequestParams create() {
        return authorized();
    }

    public static RequestParams createParams() {
        return authorized();
    }

    public static RequestParams createAuthParams() {
        return authorized();
    }

    public static RequestParams createTokenParams() {
        return authorized();
    }

    public static RequestParams createUserParams() {
        return authorized();
    }
}
