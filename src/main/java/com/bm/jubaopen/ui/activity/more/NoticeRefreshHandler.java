package com.bm.jubaopen.ui.activity.more;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/** 下拉刷新公告列表 */
class NoticeRefreshHandler extends PtrDefaultHandler {

    private final MoreNoticeActivity activity;

    NoticeRefreshHandler(MoreNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        activity.loadNotices();
    }
}
