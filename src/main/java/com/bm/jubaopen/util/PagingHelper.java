/*
 * Adds no behaviour of its own: the constructor hands the context, ListView and listener straight
 * to LoadMoreFooter.
 */
package com.bm.jubaopen.util;

import android.content.Context;
import android.widget.ListView;

/**
 * 旧界面用的分页辅助，即 LoadMoreFooter 的另一个名字。
 */
public class PagingHelper extends LoadMoreFooter {

    public PagingHelper(Context context, ListView listView, OnLoadMoreListener listener) {
        super(context, listView, listener);
    }
}
