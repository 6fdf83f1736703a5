/*
 * Sends the forgotten-password requests to the server. verifySmsCode sends the phone and captcha
 * text to request an SMS code, then passes the result to the View. resetPassword posts the phone,
 * new password and SMS code. On success it starts a sign-in with the new credentials through
 * signInAfterReset, which stores the returned token, the user name and the password in
 * PrefsManager when sign-in succeeds. Each request shows loading through the View, and its
 * callbacks dismiss it.
 */
package com.bm.jubaopen.ui.activity.user.regainLoginPassword;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.TokenBean;
import com.bm.jubaopen.core.MyApplication;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.Map;

public class RegainLoginPasswordPresenter implements RegainLoginPasswordContract.Presenter {

    private RegainLoginPasswordContract.View view;

    public RegainLoginPasswordPresenter(RegainLoginPasswordContract.View view) {
        this.view = view;
    }

    @Override
    public void verifySmsCode(String phone, final String smsCode) {
        view.showLoading();
        // The captcha text is sent under "code" next to "cellphone", on top of the base
        // parameters.
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("cellphone", phone);
        params.put("code", smsCode);
        RetrofitClient.getWithParams("msg/send_forget_password_code", params, new ResultObserver() {
            @Override
            public void onResult(ResultCode result, Object data) {
                // Loading is hidden in both callbacks, so the dialog closes whichever of them the
                // observer calls.
                view.hideLoading();
                view.onSendCodeResult(result);
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }

    /**
     * 重置密码并登录
     */
    @Override
    public void resetPassword(final String phone, final String password, String code) {
        this.view.showLoading();
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("cellphone", phone);
        params.put("password", password);
        params.put("code", code);
        RetrofitClient.postWithParams("user/forget_password", params, new ResultObserver() {

            @Override
            public void onFinish() {
                RegainLoginPasswordPresenter.this.view.hideLoading();
            }

            @Override
            public void onResult(ResultCode result, Object data) {
                if (result.isSuccess()) {
                    // Sign-in is only started here. onPasswordReset(true) then closes the screen
                    // right after, without waiting for the sign-in reply.
                    signInAfterReset(phone, password);
                    RegainLoginPasswordPresenter.this.view.onPasswordReset(true);
                } else {
                    // On failure the screen stays open, so the user can correct the code and try
                    // again.
                    RegainLoginPasswordPresenter.this.view.hideLoading();
                    ToastUtils.showToast(result.getMsg());
                }
            }
        });
    }

    /**
     * 重置密码后登录
     */
    public void signInAfterReset(final String phone, final String password){
        final String userName = phone;
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("cellphone", userName);
        params.put("password", password);
        // The observer is typed with TokenBean so that a successful reply provides access_token.
        RetrofitClient.postWithParams("user/sign_in", params, new ResultObserver<TokenBean>() {

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
                // Passing false makes the activity log out before it finishes.
                RegainLoginPasswordPresenter.this.view.onPasswordReset(false);
                ToastUtils.showToast("找回登录密码成功，请重新登录");
            }

            @Override
            public void onResult(ResultCode result, TokenBean data) {
                LoadingDialogManager.getInstance().dismiss();
                if (result.isSuccess()) {
                    // Storing the token, user name and new password keeps the user signed in under
                    // the new credentials.
                    String accessToken = data.access_token;
                    PrefsManager.getInstance().setAccessToken(accessToken);
                    PrefsManager.getInstance().setUserName(userName);
                    PrefsManager.getInstance().setPassWord(password);
                    ToastUtils.showToast("找回登录密码成功");
                } else {
                    ToastUtils.showToast("找回登录密码成功，请重新登录");
                    // A failed sign-in does not undo the reset, so the user is logged out and
                    // asked to sign in again, and then the server message is shown.
                    MyApplication.getInstance().logout();
                    ToastUtils.showToast(result.getMsg());
                }
                // Both branches end by closing the recovery screen.
                RegainLoginPasswordPresenter.this.view.onPasswordReset(true);
            }
        });
    }
}
