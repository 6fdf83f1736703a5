/*
 * Changes the signed-in user's password and then signs in again with the new one. changePassword
 * posts the old and new passwords on top of createHeaders rather than createBaseParams. On
 * success, signInWithNewPassword uses the user name stored in PrefsManager, and a successful
 * sign-in replaces the stored token, user name and password. If sign-in fails, the user is logged
 * out and asked to sign in again.
 */
package com.bm.jubaopen.ui.activity.user.reviseLoginPassword;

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

public class ReviseLoginPasswordPresenter implements ReviseLoginPasswordContract.Presenter {

    private ReviseLoginPasswordContract.View view;

    public ReviseLoginPasswordPresenter(ReviseLoginPasswordContract.View view) {
        this.view = view;
    }

    public void signInWithNewPassword(final String password){
        // The user name saved in preferences is used as the cellphone, since changePassword does
        // not receive one.
        final String userName = PrefsManager.getInstance().getUserName();
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("cellphone", userName);
        params.put("password", password);
        RetrofitClient.postWithParams("user/sign_in", params, new ResultObserver<TokenBean>() {

            @Override
            public void onFinish() {
                // This path logs out before closing the screen and asks the user to sign in again.
                LoadingDialogManager.getInstance().dismiss();
                MyApplication.getInstance().logout();
                ReviseLoginPasswordPresenter.this.view.onPasswordChanged();
                ToastUtils.showToast("修改登录密码成功，请重新登录");
            }

            @Override
            public void onResult(ResultCode result, TokenBean data) {
                LoadingDialogManager.getInstance().dismiss();
                // Both branches close the screen. Only success keeps the session, by storing the
                // new token and credentials.
                if (result.isSuccess()) {
                    String accessToken = data.access_token;
                    PrefsManager.getInstance().setAccessToken(accessToken);
                    PrefsManager.getInstance().setUserName(userName);
                    PrefsManager.getInstance().setPassWord(password);
                    ReviseLoginPasswordPresenter.this.view.onPasswordChanged();
                    ToastUtils.showToast("修改登录密码成功");
                } else {
                    ToastUtils.showToast("修改登录密码成功，请重新登录");
                    MyApplication.getInstance().logout();
                    ReviseLoginPasswordPresenter.this.view.onPasswordChanged();
                    ToastUtils.showToast(result.getMsg());
                }
            }
        });
    }

    @Override
    public void changePassword(final String oldPassword, final String newPassword){
        this.view.showLoading();
        // Built from createHeaders, unlike the sign-in request, which uses createBaseParams.
        final Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("old_password", oldPassword);
        params.put("new_password", newPassword);
        RetrofitClient.postWithParams("user/reset_password", params, new ResultObserver() {

            @Override
            public void onFinish() {
                ReviseLoginPasswordPresenter.this.view.hideLoading();
            }

            @Override
            public void onResult(ResultCode result, Object data) {
                if (result.isSuccess()) {
                    // Sign-in follows only a successful change. Its callbacks dismiss the loading
                    // dialog directly through LoadingDialogManager.
                    signInWithNewPassword(newPassword);
                } else {
                    // On failure the screen stays open and shows the server message.
                    ToastUtils.showToast(result.getMsg());
                    ReviseLoginPasswordPresenter.this.view.hideLoading();
                }
            }
        });
    }
}
