package com.bm.jubaopen.ui.activity.user;

/** 进入界面后自动下拉刷新一次 */
class RecordAutoRefresh implements Runnable {

    private final UserRecordActivity activity;

    RecordAutoRefresh(UserRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshLayout.autoRefresh(false);
    }
}
