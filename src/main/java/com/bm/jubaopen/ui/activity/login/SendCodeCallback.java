/*
 * Hands PasswordActivity's sendCodeButton to CountdownCallback, which handles the reply for the
 * sent code.
 */
package com.bm.jubaopen.ui.activity.login;

import com.bm.jubaopen.ui.activity.common.CountdownCallback;

/** 验证码发出后按钮倒数 60 秒 */
class SendCodeCallback extends CountdownCallback {

    SendCodeCallback(PasswordActivity activity) {
        super(activity.sendCodeButton);
    }
}
