/*
 * Contract between the phone-number screen and its presenter, which checks the number and triggers
 * registration of the login receiver.
 */
package com.bm.jubaopen.ui.activity.login.login;

import com.bm.jubaopen.bean.ResultCode;

public interface LoginContract {

    interface View {
        void onCheckResult(ResultCode code);

        void showLoading();

        void hideLoading();

        void registerLoginReceiver();
    }

    interface Presenter {
        void checkUser(String username);

        void attach();
    }
}
