/*
 * On success, keeps the returned string in DetailWebActivity.cachedContent and loads that same
 * string in the web view as a URL.
 */
package com.bm.jubaopen.ui.activity.product;

import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.ui.activity.common.LoadingCallback;

class DetailTextCallback extends LoadingCallback<ResultDataBean<String>> {

    private final DetailWebActivity activity;

    DetailTextCallback(DetailWebActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(ResultDataBean<String> data) {
        activity.cachedContent = data.data;
        activity.webView.loadUrl(data.data);
    }
}
