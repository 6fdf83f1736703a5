/*
 * Declares what the recharge screen displays (bank card, balance, the returned contract and
 * loading state) and the presenter's two requests: loading the card and balance, and submitting an
 * amount.
 */
package com.bm.jubaopen.ui.activity.user.recharge;

import com.bm.jubaopen.bean.BandBankBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.UserBean;

public interface RechargeContract {
    interface RechargeViewContract {
        void showBankCard(BandBankBean bandBankBean);

        void openContract(ContractBean contract);

        void showBalance(UserBean user);

        void showLoading();

        void hideLoading();
    }

    interface RechargePresenterContract {
        void loadBankCard();

        void submitRecharge(String amount);
    }
}
