/*
 * Runs MatchActivity.reload on each pull-to-refresh through RefreshHandler's Runnable.
 */
package com.bm.jubaopen.ui.activity.product;

import com.bm.jubaopen.ui.activity.common.RefreshHandler;

/** 下拉刷新：从第一页重新加载 */
class MatchRefreshHandler extends RefreshHandler {

    MatchRefreshHandler(MatchActivity activity) {
        super(new Runnable() {
            @Override
            public void run() {
                activity.reload();
            }
        });
    }
}
