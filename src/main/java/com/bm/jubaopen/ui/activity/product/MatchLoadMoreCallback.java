/*
 * Asks MatchActivity for the next page when the list end is reached.
 */
package com.bm.jubaopen.ui.activity.product;

import com.bm.jubaopen.ui.activity.common.LoadMoreListener;

/** 滑到底部时加载下一页（每页 20 条，页码从 0 起） */
class MatchLoadMoreCallback extends LoadMoreListener {

    MatchLoadMoreCallback(MatchActivity activity) {
        super(new Runnable() {
            @Override
            public void run() {
                // The page is the count divided by 20, so 20 rows ask for page 1 and 39 rows still
                // ask for page 1.
                activity.loadMatchDetail(activity.adapter.getCount() / 20, false);
            }
        });
    }
}
