/*
 * Asks MessageActivity for the next page when the list end is reached.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.ui.activity.common.LoadMoreListener;

/** 滑到底部时加载下一页（每页 20 条，页码从 0 起） */
class MessagePagingCallback extends LoadMoreListener {

    MessagePagingCallback(MessageActivity activity) {
        super(new Runnable() {
            @Override
            public void run() {
                // The page is the count divided by 20, so 60 messages ask for page 3 and 59 ask
                // for page 2.
                activity.loadMessages(activity.messageAdapter.getCount() / 20, false);
            }
        });
    }
}
