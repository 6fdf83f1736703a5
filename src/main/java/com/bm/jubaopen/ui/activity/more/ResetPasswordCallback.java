/*
 * Gives PasswordChangedCallback a task that signs in again through EditPasswordActivity.signIn,
 * using the new password captured at construction.
 */
package com.bm.jubaopen.ui.activity.more;

import com.bm.jubaopen.ui.activity.common.PasswordChangedCallback;

/** 改密码成功后用新密码重新登录 */
class ResetPasswordCallback extends PasswordChangedCallback {

    ResetPasswordCallback(EditPasswordActivity activity, String password) {
        super(new Runnable() {
            @Override
            public void run() {
                activity.signIn(password);
            }
        });
    }
}
