package com.bm.jubaopen.ui.activity.user;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/** 下拉刷新：从第一页重新加载 */
class RecordRefreshHandler extends PtrDefaultHandler {

    private final UserRecordActivity activity;

    RecordRefreshHandler(UserRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.refresh();
    }
}
