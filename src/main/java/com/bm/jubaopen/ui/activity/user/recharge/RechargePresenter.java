/*
 * Runs the recharge screen's requests. loadBankCard shows the loading dialog, fetches the bound
 * card and then chains loadBalance, so the two loads run one after the other. submitRecharge posts
 * an amount and hands the returned contract to the view when it carries a URL. A failure at any
 * step shows the server message as a toast.
 */
package com.bm.jubaopen.ui.activity.user.recharge;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.BandBankBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.bean.UserBean;

import java.util.Map;

public class RechargePresenter implements RechargeContract.RechargePresenterContract {
    private RechargeContract.RechargeViewContract view;

    public RechargePresenter(RechargeContract.RechargeViewContract view) {
        this.view = view;
    }

    @Override
    public void loadBankCard() {
        view.showLoading();
        Map<String, String> headers = RequestParamsFactory.createHeaders();
        RetrofitClient.getWithParams("user/bank/card", headers,
                new ResultObserver<BandBankBean>() {

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onResult(ResultCode code, BandBankBean data) {
                        if (code.isSuccess()) {
                            view.showBankCard(data);
                        } else {
                            ToastUtils.showToast(code.getMsg());
                        }
                        // The balance is requested only after the card result arrives, whether or
                        // not that result was a success.
                        loadBalance();
                    }
                });
    }

    /**
     * Blocks a second submit while one is pending. It is set to false when a request starts and
     * back to true in both onFinish and onResult, so two quick taps on confirm send a single
     * request.
     */
    boolean canSubmit = true;

    @Override
    public void submitRecharge(String amount) {
        if (canSubmit) {
            canSubmit = false;
            view.showLoading();
            Map<String, String> headers = RequestParamsFactory.createHeaders();
            // The amount is sent as the "amount" parameter, already a plain decimal string from
            // the view.
            headers.put("amount", amount);
            RetrofitClient.postWithParams("aries/user/recharge", headers,
                    new ResultObserver<ResultDataBean<ContractBean>>() {

                        @Override
                        public void onFinish() {
                            canSubmit = true;
                            view.hideLoading();
                        }

                        @Override
                        public void onResult(ResultCode code, ResultDataBean<ContractBean> data) {
                            canSubmit = true;
                            view.hideLoading();
                            if (code.isSuccess()) {
                                ContractBean contractBean = data.data;
                                // Only a contract with a non-null url is opened; a success without
                                // one changes nothing on screen.
                                if (contractBean != null && contractBean.url != null) {
                                    view.openContract(contractBean);
                                }
                            } else {
                                ToastUtils.showToast(code.getMsg());
                            }
                        }
                    });
        }
    }

    /**
     * Called from loadBankCard's result. It shows no dialog itself, but hides the dialog when it
     * completes, which closes the one loadBankCard opened.
     */
    public void loadBalance() {
        Map<String, String> headers = RequestParamsFactory.createHeaders();
        RetrofitClient.getWithParams("user/detail", headers,
                new ResultObserver<UserBean>() {

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }

                    @Override
                    public void onResult(ResultCode code, UserBean data) {
                        view.hideLoading();
                        if (code.isSuccess()) {
                            view.showBalance(data);
                        } else {
                            ToastUtils.showToast(code.getMsg());
                        }
                    }
                });
    }
}
