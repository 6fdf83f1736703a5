package com.bm.jubaopen.ui.activity.user;

/** 进入界面后自动下拉刷新一次 */
class VipAutoRefresh implements Runnable {

    private final UserVipActivity activity;

    VipAutoRefresh(UserVipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshLayout.autoRefresh(false);
    }
}
