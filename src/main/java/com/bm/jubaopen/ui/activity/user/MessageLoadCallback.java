/*
 * Passes the string from a successful reply to MessageWebActivity.loadWebContent. Other outcomes
 * stay with LoadingCallback.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.ui.activity.common.LoadingCallback;

class MessageLoadCallback extends LoadingCallback<ResultDataBean<String>> {

    private final MessageWebActivity activity;

    MessageLoadCallback(MessageWebActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(ResultDataBean<String> data) {
        activity.loadWebContent(data.data);
    }
}
