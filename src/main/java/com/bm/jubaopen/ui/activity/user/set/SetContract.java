/*
 * Contract between the settings screen and its presenter. The presenter runs the user-detail and
 * deal-password requests and drives the view's loading dialog, row enabling, user result and
 * web-page launches.
 */
package com.bm.jubaopen.ui.activity.user.set;

import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.UserBean;

public interface SetContract {
    interface SetView {
        void showResetDealPage(ContractBean result);

        void onUserLoaded(ResultCode resultCode, UserBean result);

        void showModifyDealPage(ContractBean result);

        void setRegainDealEnabled(boolean b);

        void setReviseDealEnabled(boolean b);

        void showLoading();

        void hideLoading();
    }

    interface SetPresenter {
        void resetDealPassword();

        void loadUserDetail();

        void modifyDealPassword();
    }
}
