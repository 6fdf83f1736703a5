package com.bm.jubaopen.ui.activity.user.callback;

import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.UserAmountBean;
import com.bm.jubaopen.bean.UserBean;

public interface DataCallback {

    public interface StatusCallback {

        public void onStart();

        public void onStop();
    }

    /**
     * Each load method carries one bean type. onRefreshComplete, onError and onComplete carry no
     * data.
     */
    public interface UserView {
        void onRefreshComplete();

        void onContractLoaded(ContractBean contractBean);

        void onAmountLoaded(UserAmountBean userAmountBean);

        void onUserLoaded(UserBean user);

        void onError();

        void onComplete();
    }

}
