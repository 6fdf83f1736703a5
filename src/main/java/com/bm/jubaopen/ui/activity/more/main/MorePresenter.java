/*
 * Performs the More screen's network calls and reports results to the MoreContractView given in
 * the constructor. checkVersion and openCustomerService show loading and issue a GET with the base
 * parameters. They hide loading in both onFinish and onResult, then either hand the data to the
 * view or toast the server message on failure. logout posts a sign-out with the header map and
 * ignores the response.
 */
package com.bm.jubaopen.ui.activity.more.main;

import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.bean.VersionBean;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

/**
 *  更多逻辑处理类.
 */
public class MorePresenter implements MoreContract.MoreContractPresenter {

    /**
     * The view that created this presenter; it is used from the network callbacks for as long as
     * the presenter lives.
     */
    private MoreContract.MoreContractView view;

    public MorePresenter(MoreContract.MoreContractView view) {
        this.view = view;
    }

    @Override
    public void checkVersion() {
        view.showLoading();
        // hideLoading is reached from both onFinish and onResult, so the dialog is dismissed
        // whichever of the two callbacks runs.
        RetrofitClient.getWithParams("common/update", RequestParamsFactory.createBaseParams(), new ResultObserver<VersionBean>() {
            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onResult(ResultCode resultCode, VersionBean versionBean) {
                view.hideLoading();
                if (resultCode.isSuccess()) {
                    view.showVersion(resultCode, versionBean);
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });
    }

    @Override
    public void openCustomerService() {
        view.showLoading();
        RetrofitClient.getWithParams("common/xiaoneng", RequestParamsFactory.createBaseParams(), new ResultObserver<ResultDataBean<String>>() {
            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onResult(ResultCode resultCode, ResultDataBean<String> result) {
                view.hideLoading();
                if (resultCode.isSuccess()) {
                    // data carries the chat id handed to startChat.
                    String chatId = result.data;
                    view.startChat(chatId);
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });
    }

    @Override
    public void logout() {
        // Fire-and-forget: onResult is empty, so a failed sign-out is not reported, and the
        // fragment clears local login state regardless.
        RetrofitClient.postWithParams("user/sign_out", RequestParamsFactory.createHeaders(), new ResultObserver() {
            @Override
            public void onResult(ResultCode code, Object o) {

            }
        });
    }


}
