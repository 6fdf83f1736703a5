/*
 * Request callback for sending a verification code. On success it shows a toast and starts a
 * 60-second countdown on the send button; failures are handled by LoadingCallback.
 */
package com.bm.jubaopen.ui.activity.common;

import com.bm.jubaopen.ui.widget.SendCodeTextView;
import com.bm.jubaopen.util.ToastUtil;

/** 验证码发出后按钮倒数 60 秒 */
public class CountdownCallback extends LoadingCallback<Object> {

    private final SendCodeTextView sendCodeButton;

    public CountdownCallback(SendCodeTextView sendCodeButton) {
        this.sendCodeButton = sendCodeButton;
    }

    @Override
    protected void onSuccess(Object data) {
        ToastUtil.show("验证码发送成功，请注意查收");
        // Runs only on success, so the button is free to retry right after a failed send.
        sendCodeButton.startCountdown(60);
    }
}
