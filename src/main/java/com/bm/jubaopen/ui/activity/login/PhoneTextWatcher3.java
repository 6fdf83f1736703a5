/*
 * Enables LoginOkActivityNew's login button from the edited text alone, so it reflects only the
 * field it is attached to. Emptying that field disables the button.
 */
package com.bm.jubaopen.ui.activity.login;

import com.bm.jubaopen.ui.listener.SimpleTextWatcher;

/** 只看密码框：填了密码才能点登录 */
class PhoneTextWatcher3 extends SimpleTextWatcher {

    private final LoginOkActivityNew activity;

    PhoneTextWatcher3(LoginOkActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.loginButton.setEnabled(s.length() > 0);
    }
}
