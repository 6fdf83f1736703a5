/*
 * Ties CountdownCallback to the recovery screen's send-code button, so the countdown that base
 * class runs appears on that button.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.ui.activity.common.CountdownCallback;

/** 验证码发出后按钮倒数 60 秒 */
class SendCodeCallback extends CountdownCallback {

    SendCodeCallback(RegainLoginPasswordActivity activity) {
        super(activity.sendCodeButton);
    }
}
