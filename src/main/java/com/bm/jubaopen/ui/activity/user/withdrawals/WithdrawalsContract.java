/*
 * Splits the withdrawal screen into a presenter that loads the bound card and submits an amount
 * for it, and a view that shows the card, balance and returned contract and toggles loading and
 * the submit button.
 */
package com.bm.jubaopen.ui.activity.user.withdrawals;

import com.bm.jubaopen.bean.BandBankBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.UserBean;

public interface WithdrawalsContract {
    interface Presenter {
        void loadBankCard();

        void submitWithdraw(BandBankBean bandBank, String price);
    }

    interface View {
        void showBandBank(BandBankBean bandBank);

        void showContract(ContractBean data);

        void showUser(UserBean user);

        void setSubmitEnabled(boolean enabled);

        void showLoading();

        void hideLoading();
    }
}
