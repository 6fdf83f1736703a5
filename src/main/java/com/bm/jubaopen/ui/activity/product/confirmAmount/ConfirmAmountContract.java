/*
 * Splits the screen into a view and a presenter: the presenter loads the balance and checks
 * amounts, and the view shows the results.
 */
package com.bm.jubaopen.ui.activity.product.confirmAmount;

import com.bm.jubaopen.bean.DetailBean;
import com.bm.jubaopen.bean.UserBean;

public interface ConfirmAmountContract {

    interface ConfirmAmountPresenter {
        void loadBalance();
        void invest(String peas, DetailBean detail);
    }

    interface ConfirmAmountView {
        void showBalance(UserBean userBean);
        void goToConfirmBuy(String peas);
        void showLoading();

    }
}
