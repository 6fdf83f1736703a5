/*
 * Enables the pay-password submit button just while the old, new and confirm fields all hold text.
 * Each change in a watched field reads all three lengths, so a single space counts as filled.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.ui.listener.SimpleTextWatcher;

/** 三个密码框都填了才能提交 */
class RevisePayTextWatcher extends SimpleTextWatcher {

    private final RevisePayPasswordActivity activity;

    RevisePayTextWatcher(RevisePayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.submitButton.setEnabled(activity.oldPasswordEdit.length() > 0 && activity.newPasswordEdit.length() > 0
                && activity.confirmPasswordEdit.length() > 0);
    }
}
