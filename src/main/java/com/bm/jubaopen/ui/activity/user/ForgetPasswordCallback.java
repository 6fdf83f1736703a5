/*
 * Gives PasswordChangedCallback a task that calls RegainLoginPasswordActivity.signIn with the new
 * password captured at construction.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.ui.activity.common.PasswordChangedCallback;

/** 密码改好后用新密码重新登录 */
class ForgetPasswordCallback extends PasswordChangedCallback {

    ForgetPasswordCallback(RegainLoginPasswordActivity activity, String password) {
        super(new Runnable() {
            @Override
            public void run() {
                activity.signIn(password);
            }
        });
    }
}
