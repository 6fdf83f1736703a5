/*
 * Handles the send-code reply on RegisterActivityNew. Success starts a 60-second countdown on
 * sendCodeView. Failure shows the server message as a toast and leaves the button as it was.
 */
package com.bm.jubaopen.ui.activity.login;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.ToastUtil;

/** 注册验证码发出后按钮倒数 60 秒 */
class RegisterNewSendCodeHandler extends ResultObserver<Object> {

    private final RegisterActivityNew activity;

    RegisterNewSendCodeHandler(RegisterActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode result, Object data) {
        if (result.isSuccess()) {
            activity.sendCodeView.startCountdown(60);
        } else {
            ToastUtil.show(result.getMsg());
        }
    }
}
