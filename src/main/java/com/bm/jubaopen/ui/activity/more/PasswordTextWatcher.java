/*
 * Clears the error on the given TextInputLayout whenever its text changes, so a validation message
 * goes away once the user edits the input.
 */
package com.bm.jubaopen.ui.activity.more;

import android.app.Activity;
import android.support.design.widget.TextInputLayout;

import com.bm.jubaopen.ui.listener.SimpleTextWatcher;

/** 一改输入就去掉输入框上的错误提示 */
public class PasswordTextWatcher extends SimpleTextWatcher {

    private final TextInputLayout layout;

    public PasswordTextWatcher(Activity activity, TextInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        layout.setError(null);
    }
}
