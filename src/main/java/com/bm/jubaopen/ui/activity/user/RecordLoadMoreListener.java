package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.util.LoadMoreFooter;

/** 滑到底部时加载下一页（每页 20 条，页码从 0 起） */
class RecordLoadMoreListener implements LoadMoreFooter.OnLoadMoreListener {

    private final UserRecordActivity activity;

    RecordLoadMoreListener(UserRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadPage(activity.adapter.getCount() / 20, false);
    }
}
