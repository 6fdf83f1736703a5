/*
 * Loads account data for a UserView through RetrofitClient. onStart fetches the user detail and,
 * on success, starts the asset request and then passes the user on. This means onUserLoaded and
 * onAmountLoaded arrive from separate requests. onStop shows the view's loading overlay through
 * onError and posts the bank account auth request. A returned contract with a url goes to
 * onContractLoaded. A request whose result code is not success shows the server message as a
 * toast.
 */
package com.bm.jubaopen.ui.activity.user.callback;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.bean.UserAmountBean;
import com.bm.jubaopen.bean.UserBean;

public class UserPresenter implements DataCallback.StatusCallback {
    private DataCallback.UserView view;

    public UserPresenter(DataCallback.UserView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        RetrofitClient.getWithParams("user/detail", RequestParamsFactory.createHeaders(), new ResultObserver<UserBean>() {
            @Override
            public void onFinish() {
                // Both onFinish and onResult hide the overlay, so either callback leaves the page
                // idle.
                view.onComplete();
                view.onRefreshComplete();
            }

            @Override
            public void onResult(ResultCode code, UserBean data) {
                view.onComplete();
                if (code.isSuccess()) {
                    // The asset request starts before onUserLoaded runs, and its own callbacks end
                    // the refresh indicator.
                    loadAssets();
                    view.onUserLoaded(data);
                } else {
                    view.onRefreshComplete();
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }

    @Override
    public void onStop() {
        view.onError();
        RetrofitClient.postWithParams("aries/bank/account/auth", RequestParamsFactory.createHeaders(), new ResultObserver<ResultDataBean<ContractBean>>() {
            @Override
            public void onFinish() {
                view.onComplete();
            }

            @Override
            public void onResult(ResultCode code, ResultDataBean<ContractBean> data) {
                view.onComplete();
                if (code.isSuccess()) {
                    ContractBean contract = data.data;
                    // A missing contract or url is skipped, since onContractLoaded reads both url
                    // and body.
                    if (contract != null && contract.url != null)
                        view.onContractLoaded(contract);
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });

    }

    public void loadAssets() {
        RetrofitClient.getWithParams("user/detail/assets", RequestParamsFactory.createHeaders()
                , new ResultObserver<UserAmountBean>() {
            @Override
            public void onFinish() {
                view.onRefreshComplete();
            }

            @Override
            public void onResult(ResultCode code, UserAmountBean data) {
                view.onRefreshComplete();
                if (code.isSuccess()) {
                    view.onAmountLoaded(data);
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }


}
