/*
 * Callback for a password change. On success it runs the given sign-in and leaves the loading
 * dialog open; on a server error it closes the dialog and shows the message. onFinish only closes
 * the dialog.
 */
package com.bm.jubaopen.ui.activity.common;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.ToastUtil;

/** 密码改好后用新密码重新登录（加载框留到登录结束） */
public class PasswordChangedCallback extends ResultObserver<Object> {

    private final Runnable signIn;

    public PasswordChangedCallback(Runnable signIn) {
        this.signIn = signIn;
    }

    @Override
    public void onResult(ResultCode result, Object data) {
        if (result.isSuccess()) {
            // The dialog is not dismissed here, so the sign-in that follows is expected to close
            // it.
            signIn.run();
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
