/*
 * Sends the confirm, invest and bank authorization requests through RetrofitClient and forwards
 * each result to the view. Each request shows loading first and hides it in both onResult and
 * onFinish. invest is guarded by the idle flag, so a second tap while a request is pending is
 * ignored. An invest refusal with codes 8313–8316 shows the server message and chains into
 * requestAuth, whose contract data reaches the view through showContract.
 */
package com.bm.jubaopen.ui.activity.product.confirmBuy;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.InvestBriberyBean;
import com.bm.jubaopen.bean.InvestmentReturnBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;

import java.math.BigDecimal;
import java.util.Map;

public class ConfirmBuyPresenterImpl implements ConfirmBuyContract.ConfirmBuyPresenter {

    private ConfirmBuyContract.ConfirmBuyView view;
    /**
     * Only invest checks this flag; confirmInvest and requestAuth can overlap freely.
     */
    boolean idle = true;

    public ConfirmBuyPresenterImpl(ConfirmBuyContract.ConfirmBuyView view) {
        this.view = view;
    }


    @Override
    public void invest(String productId, String cashWay, final BigDecimal amount, String briberyId) {
        if (!idle) {
            return;
        }
        idle = false;
        view.showLoading();
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("pid", productId);
        // cashWay and redPacketId are added only when they are non-empty.
        if (cashWay != null && cashWay.length() > 0) {
            params.put("cashWay", cashWay);
        }
        // The amount is sent without trailing zeros, so 1000.50 becomes "1000.5".
        params.put("amount", "" + amount.stripTrailingZeros().toPlainString());
        if (briberyId != null && briberyId.length() > 0) {
            params.put("redPacketId", briberyId);
        }

        RetrofitClient.postWithParams("plan/invest", params, new ResultObserver<InvestmentReturnBean>() {
            @Override
            public void onFinish() {
                view.hideLoading();
                // The flag is reset in both callbacks, so whichever one runs re-enables invest.
                idle = true;
            }

            @Override
            public void onResult(ResultCode code, InvestmentReturnBean result) {
                view.hideLoading();
                idle = true;
                if (code.isSuccess()) {
                    view.onInvestSuccess(amount, result);
                } else if (code.isCodes("8313", "8314","8315", "8316")) {
                    //用户未授权
                    ToastUtils.showToast(code.getMsg());
                    // Authorization is requested for the same amount the invest attempt used.
                    requestAuth(amount);
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }

    @Override
    public void confirmInvest(String productId, final BigDecimal amount) {
        view.showLoading();
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("pid", productId);
        params.put("amount", "" + amount.stripTrailingZeros().toPlainString());

        RetrofitClient.getWithParams("plan/invest/confirm", params, new ResultObserver<InvestBriberyBean>() {
            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onResult(ResultCode code, InvestBriberyBean result) {
                view.hideLoading();
                if (code.isSuccess()) {
                    view.showInvestInfo(result);
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }


    /**
     * Asks the server for the bank authorization contract; on success, bean.data goes to
     * showContract, and on failure the server message is shown.
     */
    public void requestAuth(final BigDecimal amount) {
        view.showLoading();
        Map<String, String> params = RequestParamsFactory.createHeaders();
        // This endpoint takes the amount under investAmount, not amount.
        params.put("investAmount", "" + amount.stripTrailingZeros().toPlainString());

        RetrofitClient.postWithParams("aries/bank/account/auth", params, new ResultObserver<ResultDataBean<ContractBean>>() {
            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onResult(ResultCode code, ResultDataBean<ContractBean> bean) {
                view.hideLoading();
                if (code.isSuccess()) {
                    ContractBean result = bean.data;
                    view.showContract(result);
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }

}
