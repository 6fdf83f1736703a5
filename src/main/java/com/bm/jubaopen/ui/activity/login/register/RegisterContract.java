/*
 * Callback contract for registration: the view gets SMS, code-check and register results plus
 * loading toggles, and the presenter takes the SMS request and the combined check-and-register
 * call.
 */
package com.bm.jubaopen.ui.activity.login.register;

import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.TokenBean;

public interface RegisterContract {

    interface RegisterView {

        void onSmsCodeResult(ResultCode resultCode);

        void onRegisterResult(ResultCode resultCode, TokenBean accessToken);

        void onCheckCodeResult(ResultCode resultCode);

        void showLoading();

        void hideLoading();
    }

    interface RegisterPresenter {

        void requestSmsCode(String phone, String captcha);

        void checkCodeAndRegister(String phone, String code, String password, String recommend);
    }
}
