/*
 * Gives MoreNoticeActivity's refresh layout to AutoRefreshTask for the first refresh.
 */
package com.bm.jubaopen.ui.activity.more;

import com.bm.jubaopen.ui.activity.common.AutoRefreshTask;

/** 进入界面后自动下拉刷新一次 */
class InitialRefreshTask extends AutoRefreshTask {

    InitialRefreshTask(MoreNoticeActivity activity) {
        super(activity.refreshLayout);
    }
}
