/*
 * Contract between the More screen and its presenter: the view calls the presenter actions, and
 * the presenter reports back through showLoading, showVersion, startChat and hideLoading.
 */
package com.bm.jubaopen.ui.activity.more.main;

import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.VersionBean;

/**
 * 更多-合约类.
 */
public interface MoreContract {

    /**
     * In MorePresenter each of these issues a network request.
     */
    interface MoreContractPresenter {
        /** 检查当前版本信息. */
        void checkVersion();

        /**
         * 客服中心获取参数
         */
        void openCustomerService();

        /**
         * 退出登录
         */
        void logout();
    }

    /**
     * Implemented by MoreFragment.
     */
    interface MoreContractView {

        /** 显示加载圈. */
        void showLoading();

        /** 获取到版本信息. */
        void showVersion(ResultCode code, VersionBean bean);

        /**
         * 打开客服
         * @param chatId - The chat id.
         */
        void startChat(String chatId);

        /** 隐藏加载圈. */
        void hideLoading();
    }
}
