package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.util.LoadMoreFooter;

/** 滑到底部时加载下一页（每页 20 条，页码从 0 起） */
class MessagePagingCallback implements LoadMoreFooter.OnLoadMoreListener {

    private final MessageActivity activity;

    MessagePagingCallback(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMessages(activity.messageAdapter.getCount() / 20, false);
    }
}
