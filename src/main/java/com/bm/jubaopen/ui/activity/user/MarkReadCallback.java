/*
 * After the mark-read request succeeds, calls setAllRead(true) on MessageActivity's adapter
 * instead of reloading the list.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.ui.activity.common.LoadingCallback;

/** 全部标为已读后列表里的消息都显示为已读 */
class MarkReadCallback extends LoadingCallback<Object> {

    private final MessageActivity activity;

    MarkReadCallback(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onSuccess(Object data) {
        activity.messageAdapter.setAllRead(true);
    }
}
