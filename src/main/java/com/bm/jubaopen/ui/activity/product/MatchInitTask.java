/*
 * Gives MatchActivity's refresh layout to AutoRefreshTask for the first automatic refresh.
 */
package com.bm.jubaopen.ui.activity.product;

import com.bm.jubaopen.ui.activity.common.AutoRefreshTask;

/** 进入界面后自动下拉刷新一次 */
class MatchInitTask extends AutoRefreshTask {

    MatchInitTask(MatchActivity activity) {
        super(activity.refreshLayout);
    }
}
