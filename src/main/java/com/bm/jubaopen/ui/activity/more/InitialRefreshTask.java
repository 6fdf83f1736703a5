package com.bm.jubaopen.ui.activity.more;

/** 进入界面后自动下拉刷新一次 */
class InitialRefreshTask implements Runnable {

    private final MoreNoticeActivity activity;

    InitialRefreshTask(MoreNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshLayout.autoRefresh(false);
    }
}
