/*
 * On a successful password reset, saves the phone as the stored user name, then lets
 * FinishCallback finish with its success message.
 */
package com.bm.jubaopen.ui.activity.login;

import com.bm.jubaopen.ui.activity.common.FinishCallback;
import com.bm.jubaopen.util.PrefsManager;

/** 找回密码成功：记下手机号，下次登录时填好 */
class ResetPasswordCallback extends FinishCallback {

    private final String phone;

    ResetPasswordCallback(PasswordActivity activity, String phone, String newPassword) {
        super(activity, "修改密码成功");
        this.phone = phone;
    }

    @Override
    protected void onSuccess(Object data) {
        PrefsManager.getInstance().setUserName(phone);
        // super runs last, so the name is already saved before the parent's handling starts.
        super.onSuccess(data);
    }
}
