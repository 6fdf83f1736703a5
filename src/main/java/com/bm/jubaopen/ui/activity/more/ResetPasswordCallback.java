package com.bm.jubaopen.ui.activity.more;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.ToastUtil;

/** 改密码成功后用新密码重新登录 */
class ResetPasswordCallback extends ResultObserver<Object> {

    private final EditPasswordActivity activity;
    private final String password;

    ResetPasswordCallback(EditPasswordActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void onResult(ResultCode result, Object data) {
        if (result.isSuccess()) {
            activity.signIn(password);
        } else {
            LoadingManager.getInstance().dismiss();
            ToastUtil.show(result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        LoadingManager.getInstance().dismiss();
    }
}
