/*
 * Callback contract between the forgot-password screen and its presenter: the view gets request
 * results and loading toggles, and the presenter takes SMS-code and reset requests.
 */
package com.bm.jubaopen.ui.activity.login.password;

import com.bm.jubaopen.bean.ResultCode;

public interface PasswordContract {

    interface PasswordView {

        void onSendCodeResult(ResultCode resultCode);

        void onResetResult(ResultCode resultCode);

        void showLoading();

        void hideLoading();
    }

    interface PasswordPresenter {

        void requestSmsCode(String phone, String captcha);

        void resetPassword(String phone, String password, String code);
    }
}
