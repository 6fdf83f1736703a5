/*
 * Pairs the invite-record screen with its presenter: loadPage fetches a page and reports back
 * through the Viewer's three callbacks.
 */
package com.bm.jubaopen.ui.activity.user.inviteRecord;

import com.bm.jubaopen.bean.InviteRecordBean;
import com.bm.jubaopen.util.LoadMoreFooter;

import java.util.List;

public interface InviteRecordContract {

    interface Viewer{

        void setLoadState(LoadMoreFooter.LoadState state);
        void showRecords(boolean refresh, List<InviteRecordBean> records);
        void finishRefresh();
    }

    interface Presenter{

        void loadPage(int page, final boolean refresh);
    }
}
