/*
 * Runnable that starts a pull-to-refresh on the given layout when run; autoRefresh leads to the
 * layout handler's onRefreshBegin, for example RefreshHandler running its load.
 */
package com.bm.jubaopen.ui.activity.common;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** 进入界面后自动下拉刷新一次 */
public class AutoRefreshTask implements Runnable {

    private final PtrFrameLayout refreshLayout;

    public AutoRefreshTask(PtrFrameLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void run() {
        refreshLayout.autoRefresh(false);
    }
}
