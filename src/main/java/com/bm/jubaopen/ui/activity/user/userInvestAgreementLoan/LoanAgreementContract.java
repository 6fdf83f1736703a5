/*
 * Same roles as the investment agreement contract: a presenter that fetches an agreement by id,
 * and a view that renders markup or a URL.
 */
package com.bm.jubaopen.ui.activity.user.userInvestAgreementLoan;

public interface LoanAgreementContract {
    interface Presenter {
        void requestAgreement(String planId);//获取
    }
    interface View {
        void showHtml(String html);
        /**
         * 加载URL资源
         */
        void showUrl(String url);

        void showLoading();

        void hideLoading();
    }

}
