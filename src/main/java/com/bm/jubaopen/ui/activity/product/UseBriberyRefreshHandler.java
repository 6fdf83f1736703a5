package com.bm.jubaopen.ui.activity.product;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/** 下拉刷新：从第一页重新加载 */
class UseBriberyRefreshHandler extends PtrDefaultHandler {

    private final UseBriberyActivity activity;

    UseBriberyRefreshHandler(UseBriberyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.loadUsefulBriberies();
    }
}
