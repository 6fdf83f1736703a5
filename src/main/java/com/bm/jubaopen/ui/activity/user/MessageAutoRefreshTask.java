/*
 * Gives MessageActivity's refresh layout to AutoRefreshTask for the first automatic refresh.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.ui.activity.common.AutoRefreshTask;

/** 进入界面后自动下拉刷新一次 */
class MessageAutoRefreshTask extends AutoRefreshTask {

    MessageAutoRefreshTask(MessageActivity activity) {
        super(activity.refreshLayout);
    }
}
