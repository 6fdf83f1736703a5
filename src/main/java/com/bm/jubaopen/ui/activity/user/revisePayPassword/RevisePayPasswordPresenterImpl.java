/*
 * Sends the pay-password change to the server and reports back to the view. revisePassword shows
 * loading, adds the two passwords to the shared header parameter map and posts the request. The
 * observer hides loading, then either tells the view of success or toasts the server's message.
 */
package com.bm.jubaopen.ui.activity.user.revisePayPassword;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ResultCode;

import java.util.Map;

public class RevisePayPasswordPresenterImpl implements RevisePayPasswordContract.RevisePayPasswordPresenter {
    // View
    private RevisePayPasswordContract.RevisePayPasswordView view;

    public RevisePayPasswordPresenterImpl (RevisePayPasswordContract.RevisePayPasswordView view) {
        this.view = view;
    }

    @Override
    public void revisePassword(String oldPassword, String newPassword) {
        view.showLoading();

        // Starts from the common header map, so the password fields travel with the same base
        // parameters as other requests.
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("old_paypassword", oldPassword);
        params.put("new_paypassword", newPassword);
        RetrofitClient.postWithParams("user/reset/paypassword", params, new ResultObserver() {
            // Hides the loading dialog; onResult below does the same.
            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onResult(ResultCode code, Object bean) {
                view.hideLoading();
                // On failure the server message is toasted and the screen stays open so the user
                // can retry.
                if(code.isSuccess()) {
                    view.onReviseSuccess();
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }
}
