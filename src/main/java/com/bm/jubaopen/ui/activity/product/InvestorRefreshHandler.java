package com.bm.jubaopen.ui.activity.product;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/** 下拉刷新：从第一页重新加载 */
class InvestorRefreshHandler extends PtrDefaultHandler {

    private final InvestorActivity activity;

    InvestorRefreshHandler(InvestorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.reload();
    }
}
