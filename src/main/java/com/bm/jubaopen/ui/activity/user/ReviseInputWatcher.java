/*
 * Enables the revise-password submit button just while the old, new and confirm fields all hold
 * text. Each change in a watched field reads all three lengths, so a single space counts as
 * filled.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.ui.listener.SimpleTextWatcher;

/** 三个密码框都填了才能提交 */
class ReviseInputWatcher extends SimpleTextWatcher {

    private final ReviseLoginPasswordActivity activity;

    ReviseInputWatcher(ReviseLoginPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.submitButton.setEnabled(activity.oldPasswordInput.length() > 0 && activity.newPasswordInput.length() > 0
                && activity.confirmPasswordInput.length() > 0);
    }
}
