/*
 * Declares the two sides of the hot-sale detail screen: the View receives plan detail, user
 * investment detail, invest preview, staged rules and quit outcomes, and the Presenter issues the
 * requests behind them. The presenter calls showLoading before a request and hideLoading when it
 * returns, so the View must tolerate hideLoading arriving more than once.
 */
package com.bm.jubaopen.ui.activity.product.detailHotSale;

import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.DetailBean;
import com.bm.jubaopen.bean.DetailUserBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;

/**
 * Pairs the hot-sale detail screen (View) with the presenter that loads plan detail, invest
 * preview and staged rules, and sends quit requests.
 */
public interface DetailHotSaleContract {

    interface View {

        void showPlanDetail(DetailBean detailBean);

        /**
         * isDirectly is passed through unchanged from loadInvestPreview; the presenter never reads
         * it.
         */
        void showInvestPreview(BriberyUseBean bean, boolean isDirectly);

        void showUserInvestDetail(DetailUserBean bean);

        void showLoading();

        void hideLoading();

        /**
         * Called after every cancel-quit response from quitAndReload, whether it succeeded or
         * failed.
         */
        void showQuitResult(ResultCode resultCode);

        void onQuitSuccess();

        void showRule(ResultDataBean<String> dataBean);
    }

    interface Presenter {

        void loadPlanDetail(String id, String tabName);

        void loadUserInvestDetail(String id, String tabName);

        void loadInvestPreview(String pid, boolean isLoading, boolean isDirectly);

        /**
         * Sends quitType 0; quitAndReload sends quitType 1 to the same endpoint.
         */
        void quitPlan(String planInvestId);

        void quitAndReload(String planInvestId, String pid, String type);
    }

}
