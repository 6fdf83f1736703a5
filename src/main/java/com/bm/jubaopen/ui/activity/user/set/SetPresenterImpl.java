/*
 * Runs the settings screen's network requests and forwards the results to its view. The two
 * deal-password methods share one pattern: they disable the matching row, show loading and post
 * the common header parameters. When the observer calls back they re-enable the row and hide
 * loading, then open the returned page on success with a non-null url, or toast the server
 * message. loadUserDetail fetches the user by GET and passes the code and bean straight to the
 * view.
 */
package com.bm.jubaopen.ui.activity.user.set;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.bean.UserBean;

import java.util.Map;

public class SetPresenterImpl implements SetContract.SetPresenter {
    // View
    private SetContract.SetView view;

    public SetPresenterImpl (SetContract.SetView view) {
        this.view = view;
    }


    @Override
    public void resetDealPassword() {
        // Disabling first stops a second tap from starting a duplicate request while this one
        // runs.
        view.setRegainDealEnabled(false);
        view.showLoading();

        RetrofitClient.postWithParams("aries/user/paypwd/reset", RequestParamsFactory.createHeaders(), new ResultObserver<ResultDataBean<ContractBean>>() {
            @Override
            public void onFinish() {
                // The row is re-enabled and loading hidden here as well as in onResult.
                view.setRegainDealEnabled(true);
                view.hideLoading();
            }

            @Override
            public void onResult(ResultCode code, ResultDataBean<ContractBean> bean) {
                view.setRegainDealEnabled(true);
                view.hideLoading();
                if(code.isSuccess()) {
                    ContractBean result = bean.data;
                    // A successful response with no data or no url opens nothing and shows no
                    // message.
                    if(result != null && result.url != null) {
                        view.showResetDealPage(result);
                    }
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }

    @Override
    public void loadUserDetail() {
        Map<String, String> params = RequestParamsFactory.createHeaders();
        view.showLoading();

        RetrofitClient.getWithParams("user/detail", params, new ResultObserver<UserBean>() {
            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onResult(ResultCode code, UserBean bean) {
                view.hideLoading();
                // The view receives the bean even on failure; SetActivity only reads it when the
                // code is a success.
                view.onUserLoaded(code, bean);
            }
        });
    }

    @Override
    public void modifyDealPassword() {
        // Same guard as resetDealPassword, applied to the revise row.
        view.setReviseDealEnabled(false);
        view.showLoading();

        RetrofitClient.postWithParams("aries/user/paypwd/modify", RequestParamsFactory.createHeaders(), new ResultObserver<ResultDataBean<ContractBean>>() {
            @Override
            public void onFinish() {
                view.setReviseDealEnabled(true);
                view.hideLoading();
            }

            @Override
            public void onResult(ResultCode code, ResultDataBean<ContractBean> bean) {
                view.setReviseDealEnabled(true);
                view.hideLoading();
                if(code.isSuccess()) {
                    ContractBean result = bean.data;
                    // As in resetDealPassword, a success without a url opens nothing.
                    if(result != null && result.url != null) {
                        view.showModifyDealPage(result);
                    }
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }
}
