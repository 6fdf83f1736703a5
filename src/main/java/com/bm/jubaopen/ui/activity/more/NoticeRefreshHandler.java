/*
 * Wraps MoreNoticeActivity.loadNotices in a Runnable for RefreshHandler, so each pull calls
 * loadNotices.
 */
package com.bm.jubaopen.ui.activity.more;

import com.bm.jubaopen.ui.activity.common.RefreshHandler;

/** 下拉刷新公告列表 */
class NoticeRefreshHandler extends RefreshHandler {

    NoticeRefreshHandler(MoreNoticeActivity activity) {
        super(new Runnable() {
            @Override
            public void run() {
                activity.loadNotices();
            }
        });
    }
}
