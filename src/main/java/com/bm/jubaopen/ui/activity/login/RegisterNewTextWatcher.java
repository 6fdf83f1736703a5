/*
 * Enables the register screen's next button only while both the verification code and password
 * fields hold text.
 */
package com.bm.jubaopen.ui.activity.login;

import com.bm.jubaopen.ui.listener.SimpleTextWatcher;

/** 验证码和密码都填了才能点下一步 */
class RegisterNewTextWatcher extends SimpleTextWatcher {

    private final RegisterActivityNew activity;

    RegisterNewTextWatcher(RegisterActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads both fields rather than the changed text s, so emptying either one disables the
        // button again.
        activity.nextButton.setEnabled(activity.codeInput.length() > 0 && activity.passwordInput.length() > 0);
    }
}
