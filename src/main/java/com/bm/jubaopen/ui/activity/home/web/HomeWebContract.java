/*
 * Connects the home web screen to its presenter, which loads user details for the invite flow and
 * a chat id for opening a chat.
 */
package com.bm.jubaopen.ui.activity.home.web;

import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.UserBean;

public interface HomeWebContract {
    interface HomeWebView {
        void onUserLoaded(ResultCode result, UserBean user);

        void onChatInfoLoaded(String clientId);
    }

    interface HomeWebPresenter {
        void loadUserInfo();

        void loadChatInfo();
    }
}
