/*
 * Presenter for the phone-number screen. attach asks the view to register its login receiver.
 * checkUser shows loading, sends the number as "cellphone" to "user/check" through the shared base
 * parameters, and hands the ResultCode back to the view.
 */
package com.bm.jubaopen.ui.activity.login.login;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.RequestParamsFactory;

import java.util.Map;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View view;

    public LoginPresenter(LoginContract.View view) {
        this.view = view;
    }

    @Override
    public void attach() {
        view.registerLoginReceiver();
    }

    @Override
    public void checkUser(String username) {
        view.showLoading();
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("cellphone", username);
        RetrofitClient.getWithParams("user/check", params, new ResultObserver() {
            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onResult(ResultCode code, Object result) {
                view.onCheckResult(code);
                // Loading is hidden after the view has already started the next screen; onFinish
                // hides it as well.
                view.hideLoading();
            }
        });
    }
}
