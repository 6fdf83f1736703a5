/*
 * Adapts a Runnable to LoadMoreFooter's listener, so onLoadMore runs the given load each time it
 * fires.
 */
package com.bm.jubaopen.ui.activity.common;

import com.bm.jubaopen.util.LoadMoreFooter;

/** 滑到底部时做给定的加载 */
public class LoadMoreListener implements LoadMoreFooter.OnLoadMoreListener {

    private final Runnable load;

    public LoadMoreListener(Runnable load) {
        this.load = load;
    }

    @Override
    public void onLoadMore() {
        load.run();
    }
}
