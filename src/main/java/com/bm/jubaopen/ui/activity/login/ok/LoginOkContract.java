/*
 * Contract between the password screen and its presenter, which signs in and reports success with
 * the token.
 */
package com.bm.jubaopen.ui.activity.login.ok;

import com.bm.jubaopen.bean.TokenBean;

public interface LoginOkContract {
    interface View {
        void onLoginSuccess(String username, TokenBean tokenBean);

        void showLoading();

        void hideLoading();
    }

    interface Presenter {
        void login(String username, String password);
    }
}
