/*
 * Enables LoginActivityNew's next button while phoneInput holds at least one character. Any length
 * counts, so the number's format is not checked here.
 */
package com.bm.jubaopen.ui.activity.login;

import com.bm.jubaopen.ui.listener.SimpleTextWatcher;

/** 填了手机号才能点下一步 */
class PhoneTextWatcher2 extends SimpleTextWatcher {

    private final LoginActivityNew activity;

    PhoneTextWatcher2(LoginActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.nextButton.setEnabled(activity.phoneInput.length() > 0);
    }
}
