/*
 * Pull-to-refresh handler that runs the given load when a refresh begins; checkCanDoRefresh keeps
 * the PtrDefaultHandler behaviour.
 */
package com.bm.jubaopen.ui.activity.common;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/** 下拉刷新：做给定的加载 */
public class RefreshHandler extends PtrDefaultHandler {

    private final Runnable load;

    public RefreshHandler(Runnable load) {
        this.load = load;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        load.run();
    }
}
