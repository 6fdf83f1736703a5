/*
 * Pairs the banner screen with its presenter, which fetches user details and returns them through
 * onUserLoaded.
 */
package com.bm.jubaopen.ui.activity.home.banner;

import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.UserBean;

public interface BannerWebContract {
    interface BannerWebView {
        void onUserLoaded(ResultCode result, UserBean user);
    }

    interface BannerWebPresenter {
        void loadUserInfo();
    }
}
