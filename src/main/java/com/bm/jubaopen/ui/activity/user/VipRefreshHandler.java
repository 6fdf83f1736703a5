/*
 * Hands RefreshHandler a Runnable that calls the VIP screen's refresh method, the same method the
 * data broadcast receiver calls.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.ui.activity.common.RefreshHandler;

/** 下拉刷新：从第一页重新加载 */
class VipRefreshHandler extends RefreshHandler {

    VipRefreshHandler(UserVipActivity activity) {
        super(new Runnable() {
            @Override
            public void run() {
                activity.refresh();
            }
        });
    }
}
