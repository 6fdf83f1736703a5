/*
 * Sets the contract between the confirm-buy screen and its presenter: the presenter sends the
 * confirm and invest requests, and the view shows the results and a loading state around each
 * request.
 */
package com.bm.jubaopen.ui.activity.product.confirmBuy;

import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.InvestBriberyBean;
import com.bm.jubaopen.bean.InvestmentReturnBean;

import java.math.BigDecimal;

public interface ConfirmBuyContract {

    interface ConfirmBuyView {

        void showContract(ContractBean result);

        void showInvestInfo(InvestBriberyBean result);


        void onInvestSuccess(BigDecimal amount, InvestmentReturnBean result);

        void showLoading();

        void hideLoading();

    }

    interface ConfirmBuyPresenter {

        /**
         * cashWay and briberyId may be null or empty, in which case they are left out of the
         * request.
         */
        void invest(String productId, String cashWay, BigDecimal amount, String briberyId);

        void confirmInvest(String productId, BigDecimal amount);

    }
}
