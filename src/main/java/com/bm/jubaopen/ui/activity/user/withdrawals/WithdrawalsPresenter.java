/*
 * Drives the withdrawal screen through three requests. loadBankCard fetches the bound card and, on
 * success, chains loadUserDetail to fetch the balance, so the loading indicator shown at the start
 * spans both requests. submitWithdraw posts the card details and amount and hands back a contract
 * to open. Failures appear as a toast with the server message.
 */
package com.bm.jubaopen.ui.activity.user.withdrawals;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.BandBankBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.bean.UserBean;

import java.util.Map;

public class WithdrawalsPresenter implements WithdrawalsContract.Presenter {
    private WithdrawalsContract.View view;

    public WithdrawalsPresenter(WithdrawalsContract.View view) {
        this.view = view;
    }

    @Override
    public void loadBankCard() {
        view.showLoading();
        Map<String, String> params = RequestParamsFactory.createHeaders();
        RetrofitClient.getWithParams("user/bank/card", params, new ResultObserver<BandBankBean>() {
            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onResult(ResultCode resultCode, BandBankBean bankBean) {
                // On success the card goes to the view, where it may be null or lack a bank name,
                // and the user detail request follows. On failure the indicator is hidden here and
                // the chain stops.
                if (resultCode.isSuccess()) {
                    view.showBandBank(bankBean);
                    loadUserDetail();

                } else {
                    view.hideLoading();
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });
    }


    @Override
    public void submitWithdraw(BandBankBean bandBank, String price) {
        // The submit button stays disabled until a callback re-enables it, so a second tap cannot
        // send another request meanwhile.
        view.setSubmitEnabled(false);
        Map<String, String> params = RequestParamsFactory.createHeaders();
        // The card's name, bank and number are sent with the amount. bandBank must not be null;
        // the activity checks this before calling.
        params.put("name", bandBank.name);
        params.put("bank", bandBank.bank);
        params.put("num", bandBank.num);
        params.put("amount", price);
        RetrofitClient.postWithParams("aries/user/withdraw", params, new ResultObserver<ResultDataBean<ContractBean>>() {
            @Override
            public void onFinish() {
                view.hideLoading();
                view.setSubmitEnabled(true);
            }

            @Override
            public void onResult(ResultCode resultCode, ResultDataBean<ContractBean> resultDataBean) {
                view.hideLoading();
                view.setSubmitEnabled(true);
                // The catch covers a missing data wrapper or any other failure while reading the
                // reply. Only a contract with a url is shown; anything else is dropped without
                // notice.
                try {
                    if (resultCode.isSuccess()) {
                        ContractBean data = resultDataBean.data;
                        if (data != null && data.url != null) {
                            view.showContract(data);
                        }

                    } else {
                        ToastUtils.showToast(resultCode.getMsg());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Public and called from loadBankCard. It dismisses the shared loading dialog directly rather
     * than through the view.
     */
    public void loadUserDetail() {
        Map<String, String> params = RequestParamsFactory.createHeaders();
        RetrofitClient.getWithParams("user/detail", params, new ResultObserver<UserBean>() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode resultCode, UserBean user) {
                LoadingDialogManager.getInstance().dismiss();
                if (resultCode.isSuccess()) {
                    view.showUser(user);
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });
    }
}
