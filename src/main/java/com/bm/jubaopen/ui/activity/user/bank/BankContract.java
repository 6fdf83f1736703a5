package com.bm.jubaopen.ui.activity.user.bank;

import com.bm.jubaopen.bean.BandBankBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultCode;

/**
 * 银行卡
 *
 */
public interface BankContract {

    /**
     * 银行卡View
     *
     */
    interface View {

        /**
         * 打开绑定银行卡页面
         *
         */
        void openBindPage(ContractBean contractBean);

        /**
         * 显示银行卡信息
         *
         */
        void showBankCard(ResultCode resultCode, BandBankBean bankCard);

        /**
         * 打开解绑银行卡页面
         *
         */
        void openUnbindPage(ContractBean contractBean);

        /**
         * 设置绑定控件的可用性
         *
         */
        void setBindEnabled(boolean enabled);

        /**
         * 设置解绑控件的可用性
         *
         */
        void setUnbindEnabled(boolean enabled);

        /**
         * 显示加载
         */
        void showLoading();

        /**
         * 隐藏加载
         */
        void hideLoading();
    }

    /**
     * 银行卡Presenter
     *
     */
    interface Presenter {

        /**
         * 查询银行卡
         */
        void queryBankCard();

        /**
         * 绑定银行卡
         */
        void bindBankCard();

        /**
         * 解绑银行卡
         */
        void unbindBankCard();
    }
}
