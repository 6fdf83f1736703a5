/*
 * Enables InitPayPasswordActivity's submit button only while both the pay password and its
 * confirmation hold text. Whether the two match is not checked here.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.ui.listener.SimpleTextWatcher;

/** 两次交易密码都填了才能提交 */
class InitPayTextWatcher extends SimpleTextWatcher {

    private final InitPayPasswordActivity activity;

    InitPayTextWatcher(InitPayPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.submitButton.setEnabled(activity.payPasswordInput.length() > 0 && activity.confirmPasswordInput.length() > 0);
    }
}
