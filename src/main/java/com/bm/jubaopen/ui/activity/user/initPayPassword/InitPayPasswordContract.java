/*
 * Defines the view and presenter roles for setting the initial transaction password.
 */
package com.bm.jubaopen.ui.activity.user.initPayPassword;

/**
 * 初始化设置支付密码
 */
public interface InitPayPasswordContract {

    /**
     * Implemented by InitPayPasswordActivity.
     */
    public interface InitPayPasswordView {
        // 显示正在加载进度框
        void showProgress();

        // 隐藏正在加载进度框
        void hideProgress();

        // 操作成功后结束界面
        void finishWithSuccess();
    }

    /**
     * submit receives a checked, trimmed password.
     */
    public interface InitPayPasswordPresenter {
        // 提交新交易密码
        void submit(String password);
    }
}
