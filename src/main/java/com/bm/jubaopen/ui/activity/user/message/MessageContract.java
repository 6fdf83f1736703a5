/*
 * Ties the message screen to its presenter: loadPage and markAllRead start requests, and the
 * Viewer's callbacks show pages, loading, refresh state and the read-all result.
 */
package com.bm.jubaopen.ui.activity.user.message;

import com.bm.jubaopen.bean.MessageBean;
import com.bm.jubaopen.util.LoadMoreFooter;

import java.util.List;

public interface MessageContract {

    interface Viewer{

        void setLoadState(LoadMoreFooter.LoadState state);
        void showMessages(boolean refresh, List<MessageBean> messages);
        void showLoading();
        void hideLoading();
        void finishRefresh();
        void onAllMarkedRead();
    }

    interface Presenter{

        void markAllRead();
        void loadPage(int page, final boolean refresh);
    }
}
