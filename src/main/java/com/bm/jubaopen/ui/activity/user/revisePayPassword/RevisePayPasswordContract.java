/*
 * Pairs the pay-password screen's loading and success callbacks with the presenter call that sends
 * the old and new passwords.
 */
package com.bm.jubaopen.ui.activity.user.revisePayPassword;

public interface RevisePayPasswordContract {
    interface RevisePayPasswordView {
        void showLoading();

        void hideLoading();

        void onReviseSuccess();
    }

    interface RevisePayPasswordPresenter {
        /**
         * 修改交易密码
         */
        void revisePassword(String oldPassword, String newPassword);
    }
}
