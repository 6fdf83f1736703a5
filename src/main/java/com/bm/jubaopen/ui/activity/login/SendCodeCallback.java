package com.bm.jubaopen.ui.activity.login;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.ToastUtil;

/** 验证码发出后按钮倒数 60 秒 */
class SendCodeCallback extends ResultObserver<Object> {

    private final PasswordActivity activity;

    SendCodeCallback(PasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode result, Object data) {
        LoadingManager.getInstance().dismiss();
        if (result.isSuccess()) {
            ToastUtil.show("验证码发送成功，请注意查收");
            activity.sendCodeButton.startCountdown(60);
        } else {
            ToastUtil.show(result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        LoadingManager.getInstance().dismiss();
    }
}
