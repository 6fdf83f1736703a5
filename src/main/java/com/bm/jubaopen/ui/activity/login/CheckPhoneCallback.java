/*
 * Handles the reply to the phone-number check from LoginActivityNew. It hides the loading dialog,
 * then opens registration or password entry and passes along the number typed in phoneInput as
 * "username".
 */
package com.bm.jubaopen.ui.activity.login;

import android.content.Intent;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadingManager;

/** user/check 成功表示手机号还没注册：去注册，否则去输入密码 */
class CheckPhoneCallback extends ResultObserver<Object> {

    private final LoginActivityNew activity;

    CheckPhoneCallback(LoginActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode result, Object data) {
        LoadingManager.getInstance().dismiss();
        // A successful result opens RegisterActivityNew. A failed result opens LoginOkActivityNew,
        // whatever its message says.
        Intent intent = new Intent(activity, result.isSuccess() ? RegisterActivityNew.class : LoginOkActivityNew.class);
        intent.putExtra("username", activity.phoneInput.getText().toString());
        activity.startActivity(intent);
    }

    @Override
    public void onFinish() {
        LoadingManager.getInstance().dismiss();
    }
}
