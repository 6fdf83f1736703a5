package com.bm.jubaopen.ui.activity.product;

import com.bm.jubaopen.util.LoadMoreFooter;

/** 滑到底部时加载下一页（每页 20 条，页码从 0 起） */
class InvestorLoadMoreCallback implements LoadMoreFooter.OnLoadMoreListener {

    private final InvestorActivity activity;

    InvestorLoadMoreCallback(InvestorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadInvests(activity.adapter.getCount() / 20, false);
    }
}
