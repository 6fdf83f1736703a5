/*
 * Guards money actions behind account checks and sends the user to whichever setup step is
 * missing. checkAccount fetches the user detail, then the UserBean overload opens the depository
 * screen if the account is not open, calls the callback at once when a given amount fits the
 * balance, and otherwise asks for the bound bank card, calling the callback if one exists or
 * starting bindBankCard if not. bindBankCard requests a binding contract and opens it in
 * ResultWebActivity. Each request shows the shared loading dialog first and dismisses it in both
 * onResult and onFinish; failures show the server message and never reach the callback.
 */
package com.bm.jubaopen.util;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.BandBankBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.bean.UserBean;
import com.bm.jubaopen.ui.activity.user.ResultWebActivity;
import com.bm.jubaopen.ui.activity.user.depository.DepositoryActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.math.BigDecimal;

public class BankCardNavigator {

    /**
     * Receives control only once every check has passed; there is no failure callback, and errors
     * surface as toasts.
     */
    public interface Callback {
        void onSuccess();
    }

    public static void bindBankCard(final FragmentActivity activity) {
        LoadingDialogManager.getInstance().show(activity.getSupportFragmentManager().beginTransaction());
        // The response carries a URL and body for a web page that completes the binding;
        // ResultWebActivity is given the "bank/card/bind/return" result path to look for.
        RetrofitClient.postWithParams("aries/bank/card/bind", RequestParamsFactory.createHeaders(), new ResultObserver<ResultDataBean<ContractBean>>() {
            @Override
            public void onResult(ResultCode resultCode, ResultDataBean<ContractBean> data) {
                LoadingDialogManager.getInstance().dismiss();
                if (resultCode.isSuccess()) {
                    ContractBean contractBean = data.data;
                    // Nothing is opened when the contract or its URL is missing, and no message is
                    // shown in that case either.
                    if (contractBean != null && contractBean.url != null) {
                        // Removes every pair of adjacent single quotes from the URL and body
                        // before they are passed as extras.
                        contractBean.url = contractBean.url.replaceAll("''", "");
                        contractBean.body = contractBean.body.replaceAll("''", "");
                        Intent intent = new Intent(activity, ResultWebActivity.class);
                        intent.putExtra("title", "绑定银行卡");
                        intent.putExtra("url", contractBean.url);
                        intent.putExtra("body", contractBean.body);
                        intent.putExtra("resultUrl", "bank/card/bind/return");
                        activity.startActivity(intent);
                    }
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }

            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * The shorter overloads pass null for the amount and the pull-to-refresh layout, so the
     * balance shortcut and the refresh completion are skipped.
     */
    public static void checkAccount(FragmentActivity activity, Callback callback) {
        checkAccount(activity, (BigDecimal) null, (PtrFrameLayout) null, callback);
    }

    public static void checkAccount(FragmentActivity activity, PtrFrameLayout ptrFrameLayout, Callback callback) {
        checkAccount(activity, null, ptrFrameLayout, callback);
    }

    public static void checkAccount(FragmentActivity activity, BigDecimal amount, Callback callback) {
        checkAccount(activity, amount, null, callback);
    }

    /**
     * Fetches fresh user details so the checks use current account state rather than a UserBean
     * held by the caller.
     */
    public static void checkAccount(FragmentActivity activity, BigDecimal amount, PtrFrameLayout ptrFrameLayout, Callback callback) {
        LoadingDialogManager.getInstance().show(activity.getSupportFragmentManager().beginTransaction());
        RetrofitClient.getWithParams("user/detail", RequestParamsFactory.createHeaders(), new ResultObserver<UserBean>() {
            @Override
            public void onResult(ResultCode resultCode, UserBean user) {
                // The pull-to-refresh animation is ended in both callbacks so the layout does not
                // stay in its refreshing state whichever one runs.
                if (ptrFrameLayout != null) {
                    ptrFrameLayout.refreshComplete();
                }
                LoadingDialogManager.getInstance().dismiss();
                if (resultCode.isSuccess()) {
                    // Resolves to the UserBean overload by the static type of user, continuing the
                    // checks with the fetched data.
                    checkAccount(activity, user, amount, callback);
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }

            @Override
            public void onFinish() {
                if (ptrFrameLayout != null) {
                    ptrFrameLayout.refreshComplete();
                }
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }

    /**
     * Use these overloads when a UserBean is already at hand, which skips the user detail request.
     */
    public static void checkAccount(FragmentActivity activity, UserBean user, Callback callback) {
        checkAccount(activity, user, null, callback);
    }

    public static void checkAccount(FragmentActivity activity, UserBean user, BigDecimal amount, Callback callback) {
        // Without a depository account the user is sent to open one and the callback is not
        // called.
        if (!user.fuyouAccount) {
            activity.startActivity(new Intent(activity, DepositoryActivity.class));
        } else if (amount != null && amount.compareTo(new BigDecimal(user.balance)) <= 0) {
            callback.onSuccess();
        } else {
            LoadingDialogManager.getInstance().show(activity.getSupportFragmentManager().beginTransaction());
            RetrofitClient.getWithParams("user/bank/card", RequestParamsFactory.createHeaders(), new ResultObserver<BandBankBean>() {
                @Override
                public void onResult(ResultCode resultCode, BandBankBean bandBandBean) {
                    LoadingDialogManager.getInstance().dismiss();
                    if (resultCode.isSuccess()) {
                        // A successful reply without a bank entry means no card is bound, so
                        // binding starts instead of the callback.
                        if (bandBandBean != null && bandBandBean.bank != null) {
                            callback.onSuccess();
                        } else {
                            bindBankCard(activity);
                        }
                    } else {
                        // Result code "8326" also starts the binding flow, with the server message
                        // shown alongside; any other failure only shows the message.
                        if (resultCode.isCode("8326")) {
                            bindBankCard(activity);
                            ToastUtils.showToast(resultCode.getMsg());
                        } else {
                            ToastUtils.showToast(resultCode.getMsg());
                        }
                    }
                }

                @Override
                public void onFinish() {
                    LoadingDialogManager.getInstance().dismiss();
                }
            });
        }
    }
}
