/*
 * Keeps PasswordActivity's submit button enabled only while the phone, code, new-password and
 * confirm-password fields all hold text. It rereads all four fields on each change and does not
 * use the changed text itself.
 */
package com.bm.jubaopen.ui.activity.login;

import com.bm.jubaopen.ui.listener.SimpleTextWatcher;

/** 手机号、验证码和两次密码都填了才能提交 */
class PasswordTextWatcher extends SimpleTextWatcher {

    private final PasswordActivity activity;

    PasswordTextWatcher(PasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.submitButton.setEnabled(activity.phoneView.length() > 0 && activity.codeInput.length() > 0
                && activity.newPasswordInput.length() > 0 && activity.confirmPasswordInput.length() > 0);
    }
}
