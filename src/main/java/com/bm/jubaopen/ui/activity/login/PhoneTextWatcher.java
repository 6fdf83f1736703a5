/*
 * Enables LoginActivity's login button only while both the phone and password fields hold text. It
 * rereads both fields, so the same watcher works on either one.
 */
package com.bm.jubaopen.ui.activity.login;

import com.bm.jubaopen.ui.listener.SimpleTextWatcher;

/** 手机号和密码都填了才能点登录 */
class PhoneTextWatcher extends SimpleTextWatcher {

    private final LoginActivity activity;

    PhoneTextWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.loginButton.setEnabled(activity.phoneInput.length() > 0 && activity.passwordInput.length() > 0);
    }
}
