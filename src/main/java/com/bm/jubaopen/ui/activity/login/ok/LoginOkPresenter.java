/*
 * Signs in by posting "cellphone" and "password", added to the base parameters, to "user/sign_in".
 * On success it stores the access token and user name, sets the depository, gesture and box flags,
 * then calls onLoginSuccess. On failure it shows the code's message. Loading is shown before the
 * request and hidden both on the result and in onFinish.
 */
package com.bm.jubaopen.ui.activity.login.ok;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.TokenBean;
import com.bm.jubaopen.core.AppConfig;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class LoginOkPresenter implements LoginOkContract.Presenter {

    private LoginOkContract.View view;

    public LoginOkPresenter(LoginOkContract.View view) {
        this.view = view;
    }

    @Override
    public void login(final String username, String password) {
        view.showLoading();
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("cellphone", username);
        params.put("password", password);
        RetrofitClient.postWithParams("user/sign_in", params, new ResultObserver<TokenBean>() {
            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onResult(ResultCode code, TokenBean tokenBean) {
                // Dismisses the shared dialog directly rather than through the view; onFinish also
                // calls hideLoading.
                LoadingDialogManager.getInstance().dismiss();
                if (code.isSuccess()) {
                    // The analytics profile is keyed by the phone number used to sign in.
                    MobclickAgent.onProfileSignIn(username);
                    String token = tokenBean.access_token;
                    // These preferences are written before onLoginSuccess, so the view reads the
                    // new values; it compares the user name with the one stored when it started.
                    PrefsManager.getInstance().setAccessToken(token);
                    PrefsManager.getInstance().setUserName(username);
                    PrefsManager.getInstance().setDepositoryLogin(true);
                    // Resets the stored gesture number to 5 on every successful sign-in.
                    PrefsManager.getInstance().setGestureNumber(5);
                    // Static flag, set true on each successful sign-in and never cleared here.
                    AppConfig.enabledFlagBoxed = true;
                    view.onLoginSuccess(username, tokenBean);
                } else {
                    // On failure the user stays on this screen with the server's message and
                    // nothing is stored.
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }
}
