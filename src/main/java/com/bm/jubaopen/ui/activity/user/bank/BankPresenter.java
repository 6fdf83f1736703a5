/*
 * Runs the bank card requests for BankContract.View: querying the bound card, and asking the
 * server for the web page data used to bind or unbind one. Each request shows the loading dialog
 * first and dismisses it in both onFinish and onResult. Bind and unbind also disable their button
 * until a callback arrives, so a pending request can't be started again from the same button.
 */
package com.bm.jubaopen.ui.activity.user.bank;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.BandBankBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

/**
 * 银行卡
 *
 */
public class BankPresenter implements BankContract.Presenter {

    private BankContract.View view;

    public BankPresenter(BankContract.View view) {
        this.view = view;
    }

    @Override
    public void queryBankCard() {
        view.showLoading();
        // The result code and the bean, null or not, go straight to the view, which chooses
        // between the card panel and the bind button.
        RetrofitClient.getWithParams("user/bank/card", RequestParamsFactory.createHeaders(), new ResultObserver<BandBankBean>() {
            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onResult(ResultCode code, BandBankBean bankBean) {
                view.hideLoading();
                view.showBankCard(code, bankBean);
            }
        });
    }

    @Override
    public void bindBankCard() {
        view.setBindEnabled(false);
        view.showLoading();

        // Posts only the common headers; the reply carries the url and body for the bind web page.
        RetrofitClient.postWithParams("aries/bank/card/bind",
                RequestParamsFactory.createHeaders(),
                new ResultObserver<ResultDataBean<ContractBean>>() {
                    @Override
                    public void onFinish() {
                        view.setBindEnabled(true);
                        LoadingDialogManager.getInstance().dismiss();
                    }

                    @Override
                    public void onResult(ResultCode code, ResultDataBean<ContractBean> result) {
                        // Re-enables the button and closes the dialog through LoadingDialogManager
                        // directly, the same call BankActivity.hideLoading makes.
                        view.setBindEnabled(true);
                        LoadingDialogManager.getInstance().dismiss();
                        if (code.isSuccess()) {
                            ContractBean bean = result.data;
                            // A success with no bean or no url opens nothing and shows no message.
                            if (bean != null && bean.url != null) {
                                view.openBindPage(bean);
                            }
                        } else {
                            ToastUtils.showToast(code.getMsg());
                        }
                    }
                });
    }

    @Override
    public void unbindBankCard() {
        // Mirrors bindBankCard for unbinding: the unbind button is disabled, and a successful
        // reply opens the unbind page.
        view.setUnbindEnabled(false);
        view.showLoading();
        RetrofitClient.postWithParams("aries/user/card/unbind", RequestParamsFactory.createHeaders(),
                new ResultObserver<ResultDataBean<ContractBean>>() {
                    @Override
                    public void onFinish() {
                        view.setUnbindEnabled(true);
                        LoadingDialogManager.getInstance().dismiss();
                    }

                    @Override
                    public void onResult(ResultCode code, ResultDataBean<ContractBean> result) {
                        view.setUnbindEnabled(true);
                        LoadingDialogManager.getInstance().dismiss();
                        if (code.isSuccess()) {
                            ContractBean bean = result.data;
                            if (bean != null && bean.url != null) {
                                view.openUnbindPage(bean);
                            }
                        } else {
                            ToastUtils.showToast(code.getMsg());
                        }
                    }
                });
    }
}
