/*
 * Passes the string inside a successful introduction reply to AboutActivity.loadPage. Loading and
 * every other outcome stay with LoadingCallback.
 */
package com.bm.jubaopen.ui.activity.more;

import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.ui.activity.common.LoadingCallback;

class IntroductionCallback extends LoadingCallback<ResultDataBean<String>> {

    private final AboutActivity activity;

    IntroductionCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(ResultDataBean<String> data) {
        activity.loadPage(data.data);
    }
}
