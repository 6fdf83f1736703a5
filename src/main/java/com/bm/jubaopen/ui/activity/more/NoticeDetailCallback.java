/*
 * On success, shows the notice's text field in NoticeDetailActivity. It uses no other NoticeBean
 * field, and other outcomes stay with LoadingCallback.
 */
package com.bm.jubaopen.ui.activity.more;

import com.bm.jubaopen.bean.NoticeBean;
import com.bm.jubaopen.ui.activity.common.LoadingCallback;

class NoticeDetailCallback extends LoadingCallback<NoticeBean> {

    private final NoticeDetailActivity activity;

    NoticeDetailCallback(NoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(NoticeBean data) {
        activity.showContent(data.text);
    }
}
