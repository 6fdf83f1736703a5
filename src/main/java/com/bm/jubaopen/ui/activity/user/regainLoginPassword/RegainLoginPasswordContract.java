/*
 * Connects the recovery screen and its presenter. The View receives the send-code result, the
 * reset outcome and loading changes, and the Presenter requests an SMS code and resets the
 * password.
 */
package com.bm.jubaopen.ui.activity.user.regainLoginPassword;

import com.bm.jubaopen.bean.ResultCode;

public interface RegainLoginPasswordContract {

    interface View {
        void onSendCodeResult(ResultCode result);

        void onPasswordReset(boolean success);

        void showLoading();

        void hideLoading();
    }

    interface Presenter {
        void verifySmsCode(String phone, String smsCode);

        void resetPassword(String phone, String newPassword, String code);
    }
}
