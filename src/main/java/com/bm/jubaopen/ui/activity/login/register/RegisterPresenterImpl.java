/*
 * Sends the registration requests for its view. requestSmsCode sends a GET with the phone and
 * captcha. checkCodeAndRegister shows loading, POSTs the phone and SMS code for checking, and only
 * on success calls signUp, which POSTs the account and returns a TokenBean to onRegisterResult.
 * The loading dialog is shown once at the start of the check and hidden in several callbacks,
 * including onFinish of each request.
 */
package com.bm.jubaopen.ui.activity.login.register;

import android.text.TextUtils;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.TokenBean;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.Map;

public class RegisterPresenterImpl implements RegisterContract.RegisterPresenter {

    private RegisterContract.RegisterView view;

    public RegisterPresenterImpl(RegisterContract.RegisterView view) {
        this.view = view;
    }

    @Override
    public void requestSmsCode(final String phone, String captcha) {
        // No showLoading here, though onFinish below still calls hideLoading.
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("cellphone", phone);
        params.put("code", captcha);
        RetrofitClient.getWithParams("msg/send_sign_up_code", params, new ResultObserver<Object>() {
            @Override
            public void onResult(ResultCode resultCode, Object o) {
                view.onSmsCodeResult(resultCode);
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }

    /**
     * Public but not in the contract; it is reached only from the success branch of
     * checkCodeAndRegister.
     */
    public void signUp(final String phone, final String password, final String recommend) {
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("cellphone", phone);
        params.put("password", password);
        // The phone number is used as the nickname too.
        params.put("nickname", phone);
        // TextUtils.isEmpty treats null and "" alike, so the key is omitted in both cases.
        if (!TextUtils.isEmpty(recommend)) {
            params.put("recommend", recommend);
        }
        RetrofitClient.postWithParams("user/sign_up", params, new ResultObserver<TokenBean>() {
            @Override
            public void onResult(ResultCode resultCode, TokenBean accessToken) {
                view.hideLoading();
                view.onRegisterResult(resultCode, accessToken);
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void checkCodeAndRegister(final String phone, String code, final String password, final String recommend) {
        view.showLoading();
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("cellphone", phone);
        params.put("code", code);
        RetrofitClient.postWithParams("msg/check_sign_up_code", params, new ResultObserver<Object>() {
            @Override
            public void onResult(ResultCode resultCode, Object o) {
                // The view hears the check result before this branch runs; on success it does
                // nothing, so the flow continues straight into signUp.
                view.onCheckCodeResult(resultCode);
                // sign up only once the SMS code has been verified
                if (resultCode.isSuccess()) {
                    signUp(phone, password, recommend);
                } else {
                    LoadingDialogManager.getInstance().dismiss();
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }
}
