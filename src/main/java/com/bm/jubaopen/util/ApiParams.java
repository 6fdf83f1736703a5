/*
 * Gives older screens RequestParamsFactory's parameter sets: the common one, or the one carrying
 * authorization.
 */
package com.bm.jubaopen.util;

import com.loopj.android.http.RequestParams;

/**
 * 旧界面用的名字，交给 RequestParamsFactory。
 */
public class ApiParams {

    // 基础参数
    public static RequestParams getParams() {
        return RequestParamsFactory.common();
    }

    // 基础参数 + access_token
    public static RequestParams getSecureParams() {
        return RequestParamsFactory.authorized();
    }
}
