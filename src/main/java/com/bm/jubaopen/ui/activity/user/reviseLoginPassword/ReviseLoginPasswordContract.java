/*
 * Connects the change-password screen and its presenter. The View handles loading and closing, and
 * the Presenter submits the old and new passwords.
 */
package com.bm.jubaopen.ui.activity.user.reviseLoginPassword;

public interface ReviseLoginPasswordContract {

    interface View {

        void showLoading();

        void hideLoading();

        void onPasswordChanged();
    }

    interface Presenter {
        void changePassword(String oldPassword, String newPassword);
    }
}
