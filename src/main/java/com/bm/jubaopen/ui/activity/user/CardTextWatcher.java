/*
 * Enables CardActivity's submit button only while both the ID number and name fields hold text. It
 * rereads both fields, so it works on either one.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.ui.listener.SimpleTextWatcher;

/** 姓名和证件号都填了才能提交 */
class CardTextWatcher extends SimpleTextWatcher {

    private final CardActivity activity;

    CardTextWatcher(CardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.submitButton.setEnabled(activity.idNumberInput.length() > 0 && activity.nameInput.length() > 0);
    }
}
