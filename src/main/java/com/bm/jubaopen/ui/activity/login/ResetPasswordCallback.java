package com.bm.jubaopen.ui.activity.login;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.ToastUtil;

/** 找回密码成功：记下手机号，下次登录时填好 */
class ResetPasswordCallback extends ResultObserver<Object> {

    private final PasswordActivity activity;
    private final String phone;

    ResetPasswordCallback(PasswordActivity activity, String phone, String newPassword) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onResult(ResultCode result, Object data) {
        LoadingManager.getInstance().dismiss();
        if (result.isSuccess()) {
            PrefsManager.getInstance().setUserName(phone);
            ToastUtil.show("修改密码成功");
            activity.finish();
        } else {
            ToastUtil.show(result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        LoadingManager.getInstance().dismiss();
    }
}
