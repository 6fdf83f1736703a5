/*
 * Turns a relative backend path into a full URL before WebActivity starts loading.
 */
package com.bm.jubaopen.ui.activity.common;

import android.os.Bundle;

import com.bm.jubaopen.api.RetrofitClient;

/**
 * 后台的网页：extra "url" 是后台的相对路径（如 common/notice/detail/h5），"id" 是要显示的那一条。
 */
public class WebHttpActivity extends WebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("url");
        // For example, url "common/notice/detail/h5" with id "5" becomes base URL plus
        // "common/notice/detail/h5?id=5"; a URL that already starts with the base is left
        // unchanged.
        if (url == null || !url.startsWith(RetrofitClient.getBaseUrl())) {
            getIntent().putExtra("url", RetrofitClient.getBaseUrl() + url
                    + "?id=" + getIntent().getStringExtra("id"));
        }
        // Called after the rewrite, so WebActivity reads the full URL.
        super.onCreate(savedInstanceState);
    }
}
