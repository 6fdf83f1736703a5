/*
 * Enables the feedback submit button from the edited text's length, so attach it only to the
 * content field. Emptying that field disables submitting again.
 */
package com.bm.jubaopen.ui.activity.more;

import com.bm.jubaopen.ui.listener.SimpleTextWatcher;

/** 写了反馈内容才能提交 */
class FeedbackTextWatcher extends SimpleTextWatcher {

    private final MoreSuggestionActivity activity;

    FeedbackTextWatcher(MoreSuggestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.submitButton.setEnabled(s.length() > 0);
    }
}
