/*
 * Request callback for a notice. On success it passes the notice's text field to
 * NoticeActivity.showContent; failures are handled by LoadingCallback.
 */
package com.bm.jubaopen.ui.activity.home;

import com.bm.jubaopen.bean.NoticeBean;
import com.bm.jubaopen.ui.activity.common.LoadingCallback;

class NoticeCallback extends LoadingCallback<NoticeBean> {

    private final NoticeActivity activity;

    NoticeCallback(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(NoticeBean data) {
        activity.showContent(data.text);
    }
}
