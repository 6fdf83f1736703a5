/*
 * Defines the view and presenter roles for opening a depository account, and DepositoryActivity
 * and DepositoryPresenterImpl implement them.
 */
package com.bm.jubaopen.ui.activity.user.depository;

import com.bm.jubaopen.bean.ContractBean;

/**
 * 银行存管账户开通 ------------>MVP框架之Contract
 */
public interface DepositoryContract {

    /**
     * Implemented by DepositoryActivity. The presenter calls these from its request callbacks.
     */
    public interface DepositoryView {

        // 显示银行存管开户协议WEB界面
        void showContract(ContractBean contract);

        // 设置提交按钮是否有效
        void setSubmitEnabled(boolean enabled);

        // 显示正在加载进度框
        void showProgress();
    }

    /**
     * submit receives values that are already checked and trimmed.
     */
    public interface DepositoryPresenter {

        // 提交银行存管开户申请
        void submit(String realname, String idNo, String bankPhone);
    }
}
