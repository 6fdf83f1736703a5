/*
 * Sends the depository account-opening request and drives the bound view while it runs. submit
 * disables the button, claims the static AppConfig.enabledFlagThree guard, shows the loading
 * dialog and posts the three fields on top of the default parameter map. onFinish and onResult
 * each re-enable the button, dismiss the dialog and release the guard. On success, onResult opens
 * the returned contract through the view; on failure, it toasts the server message.
 */
package com.bm.jubaopen.ui.activity.user.depository;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.core.AppConfig;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.Map;

/**
 * 银行存管账户开通相关业务流程处理　------------>MVP框架之Presenter
 */
public class DepositoryPresenterImpl implements DepositoryContract.DepositoryPresenter {

    // 绑定视图
    private DepositoryContract.DepositoryView view;

    public DepositoryPresenterImpl(DepositoryContract.DepositoryView view) {
        // The view is held for the presenter's whole lifetime and is called from the network
        // callbacks.
        this.view = view;
    }

    /**
     * 提交银行存管开户申请
     *
     * @param realName 真实姓名
     * @param idNo     身份证号码
     * @param bankPhone     手机号
     */
    @Override
    public void submit(String realName, String idNo, String bankPhone) {
        // 设置提交按钮无效
        view.setSubmitEnabled(false);

        // 防重复提交标记检查并占用
        if (AppConfig.enabledFlagThree) {
            // The guard is a static flag shared through AppConfig, so while a request is pending
            // any further submit does nothing past disabling the button. Both callbacks set the
            // flag back to true.
            AppConfig.enabledFlagThree = false;

            // 显示正在加载进度
            view.showProgress();

            // 生成默认参数列表
            Map<String, String> params = RequestParamsFactory.createHeaders();
            // userName, idNum and cellphone are added to the map returned by createHeaders, so
            // they are sent together with its default entries.
            params.put("userName", realName);
            params.put("idNum", idNo);
            params.put("cellphone", bankPhone);

            // 提交银行存管开户申请
            RetrofitClient.postWithParams("aries/bank/account/open", params, new ResultObserver<ResultDataBean<ContractBean>>() {
                // Performs the same cleanup as onResult: button enabled, dialog dismissed, guard
                // released. Running it twice leaves the same state.
                @Override
                public void onFinish() {
                    // 设置提交按钮有效
                    view.setSubmitEnabled(true);

                    // 隐藏加载进度框
                    LoadingDialogManager.getInstance().dismiss();

                    // 防重复提交标记恢复
                    AppConfig.enabledFlagThree = true;
                }

                // The cleanup runs before the result is examined, so the screen is usable again
                // whether or not the request succeeded.
                @Override
                public void onResult(ResultCode resultCode, ResultDataBean<ContractBean> result) {
                    // 设置提交按钮有效
                    view.setSubmitEnabled(true);

                    // 隐藏加载进度框
                    LoadingDialogManager.getInstance().dismiss();

                    // 防重复提交标记恢复
                    AppConfig.enabledFlagThree = true;

                    // 如果申请成功
                    if (resultCode.isSuccess()) {
                        ContractBean contract = result.data;
                        // A successful response without data or without a url opens nothing and
                        // shows no message. The body field is not checked here.
                        if (contract != null && contract.url != null) {
                            // 显示银行存管开户协议WEB界面
                            view.showContract(contract);
                        }
                    } else {
                        // 提示错误信息
                        ToastUtils.showToast(resultCode.getMsg());
                    }
                }
            });
        }
    }
}
