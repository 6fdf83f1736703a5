/*
 * Sends the forgot-password requests for the view it is built with. Each call shows loading, fills
 * a base parameter map from RequestParamsFactory, and sends a GET for the SMS code or a POST for
 * the reset. Both observers hide loading in onResult and again in onFinish, and pass the
 * ResultCode on to the view. After a successful reset the phone and new password are saved in
 * PrefsManager before the view is told.
 */
package com.bm.jubaopen.ui.activity.login.password;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;

import java.util.Map;

public class PasswordPresenterImpl implements PasswordContract.PasswordPresenter {

    private PasswordContract.PasswordView view;

    public PasswordPresenterImpl(PasswordContract.PasswordView view) {
        this.view = view;
    }

    @Override
    public void requestSmsCode(final String phone, String captcha) {
        view.showLoading();
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("cellphone", phone);
        // The captcha typed in the dialog goes under the key "code", the same key resetPassword
        // uses for the SMS code.
        params.put("code", captcha);
        RetrofitClient.getWithParams("msg/send_forget_password_code", params, new ResultObserver<Object>() {
            @Override
            public void onResult(ResultCode resultCode, Object o) {
                // Hidden before the view reacts, so the loading dialog is gone before the toast;
                // onFinish hides it again, so hideLoading must tolerate repeated calls.
                view.hideLoading();
                view.onSendCodeResult(resultCode);
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void resetPassword(final String phone, final String password, String code) {
        view.showLoading();
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("cellphone", phone);
        params.put("password", password);
        params.put("code", code);
        RetrofitClient.postWithParams("user/forget_password", params, new ResultObserver<Object>() {
            @Override
            public void onResult(ResultCode resultCode, Object o) {
                view.hideLoading();
                if (resultCode.isSuccess()) {
                    // Saved only on success, and before onResetResult, which finishes the
                    // activity.
                    PrefsManager.getInstance().setUserName(phone);
                    PrefsManager.getInstance().setPassWord(password);
                }
                view.onResetResult(resultCode);
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }
}
