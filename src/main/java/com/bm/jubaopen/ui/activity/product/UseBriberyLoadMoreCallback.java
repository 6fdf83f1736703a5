package com.bm.jubaopen.ui.activity.product;

import com.bm.jubaopen.util.LoadMoreFooter;

/** 滑到底部时加载下一页（每页 20 条，页码从 0 起） */
class UseBriberyLoadMoreCallback implements LoadMoreFooter.OnLoadMoreListener {

    private final UseBriberyActivity activity;

    UseBriberyLoadMoreCallback(UseBriberyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadUsefulBriberies();
    }
}
