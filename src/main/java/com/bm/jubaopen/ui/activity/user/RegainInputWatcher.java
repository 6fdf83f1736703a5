/*
 * Enables the password-recovery submit button just while the code, new password and confirm fields
 * all hold text. Each change in a watched field rechecks all three fields, not just the one in s,
 * so one instance can serve every field.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.ui.listener.SimpleTextWatcher;

/** 验证码和两次新密码都填了才能提交 */
class RegainInputWatcher extends SimpleTextWatcher {

    private final RegainLoginPasswordActivity activity;

    RegainInputWatcher(RegainLoginPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.submitButton.setEnabled(activity.codeInput.length() > 0 && activity.newPasswordInput.length() > 0
                && activity.confirmPasswordInput.length() > 0);
    }
}
