/*
 * Links the notice screen to its presenter, which loads one notice by id.
 */
package com.bm.jubaopen.ui.activity.home.notice;

public interface NoticeContract {
    interface NoticeView {
        void onNoticeLoaded(String desc);
    }

    interface NoticePresenter {
        void loadNotice(String id);
    }
}
