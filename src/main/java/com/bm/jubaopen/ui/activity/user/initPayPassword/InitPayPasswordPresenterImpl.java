/*
 * Posts the new transaction password under the key pay_password, together with the default
 * parameter map. It shows the view's progress dialog first, and both callbacks hide it. On success
 * it toasts a confirmation and asks the view to finish with success; otherwise it toasts the
 * server message.
 */
package com.bm.jubaopen.ui.activity.user.initPayPassword;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.Map;

/**
 * 初始化设置支付密码　------------>MVP框架之Presenter
 */
public class InitPayPasswordPresenterImpl implements InitPayPasswordContract.InitPayPasswordPresenter {

    // 绑定视图
    private InitPayPasswordContract.InitPayPasswordView view;

    public InitPayPasswordPresenterImpl(InitPayPasswordContract.InitPayPasswordView view) {
        this.view = view;
    }

    /**
     * 提交新交易密码
     *
     * @param password 要提交的交易密码
     */
    @Override
    public void submit(String password) {
        // 显示正在加载进度
        view.showProgress();

        // 生成默认参数列表
        Map<String, String> params = RequestParamsFactory.createHeaders();
        // The password is added to the map returned by createHeaders, so it travels with that
        // map's default entries.
        params.put("pay_password", password);

        // 提交新交易密码
        RetrofitClient.postWithParams("user/set_pay_password", params, new ResultObserver() {
            // Hides the dialog. onResult hides it as well, so the dialog closes whichever callback
            // runs.
            @Override
            public void onFinish() {
                // 隐藏加载进度框
                view.hideProgress();
            }

            // The dialog is hidden before branching, so it is already gone when the toast appears
            // or the screen closes.
            @Override
            public void onResult(ResultCode resultCode, Object result) {
                // 隐藏加载进度框
                view.hideProgress();

                // 如果操作成功
                if (resultCode.isSuccess()) {
                    // 显示成功提示信息
                    ToastUtils.showToast("设置交易密码成功");
                    // The success toast is shown before the view finishes, so it still appears
                    // after the screen closes.
                    view.finishWithSuccess();
                } else {
                    // 提示错误信息
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });
    }
}
