package com.bm.jubaopen.ui.activity.product;

/** 进入界面后自动下拉刷新一次 */
class MatchInitTask implements Runnable {

    private final MatchActivity activity;

    MatchInitTask(MatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshLayout.autoRefresh(false);
    }
}
