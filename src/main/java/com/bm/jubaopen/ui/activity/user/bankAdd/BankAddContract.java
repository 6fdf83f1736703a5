/*
 * Defines the two sides of the bank-card binding screen: view methods the presenter calls to show
 * pickers, the loading dialog, the OK button state and the contract page, and the presenter's load
 * and bind requests.
 */
package com.bm.jubaopen.ui.activity.user.bankAdd;

import com.bm.jubaopen.bean.BankBean;
import com.bm.jubaopen.bean.CityBean;
import com.bm.jubaopen.bean.ContractBean;

import java.util.List;

public interface BankAddContract {

    interface BankAddView {

        void openContractPage(ContractBean columnBean);

        void showBanks(List<BankBean> banks);

        void showCities(boolean provinces, List<CityBean> cities);

        void setOkEnabled(boolean save);

        void showLoading();

        void hideLoading();
    }

    interface BankPresenter {

        void loadBanks();

        void bindCard(BankBean selectedBank, CityBean selectedCity, String card, String phone);

        void loadCities(String aid, boolean save);
    }
}
