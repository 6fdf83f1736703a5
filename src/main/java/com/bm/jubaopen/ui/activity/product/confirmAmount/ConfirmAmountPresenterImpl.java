/*
 * Loads the user's balance and checks the chosen amount over HTTP, then reports back to the view.
 * Only invest shows the loading dialog, and it sends the buy-page step through
 * view.goToConfirmBuy.
 */
package com.bm.jubaopen.ui.activity.product.confirmAmount;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.DetailBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.UserBean;

import java.util.Map;

public class ConfirmAmountPresenterImpl implements ConfirmAmountContract.ConfirmAmountPresenter {

    private ConfirmAmountContract.ConfirmAmountView view;

    public ConfirmAmountPresenterImpl(ConfirmAmountContract.ConfirmAmountView view) {
        this.view = view;
    }

    @Override
    public void loadBalance() {
        //刷新用户信息
        RetrofitClient.getWithParams("user/detail", RequestParamsFactory.createHeaders(), new ResultObserver<UserBean>() {
            @Override
            public void onResult(ResultCode code, UserBean data) {
                if (code.isSuccess()) {
                    view.showBalance(data);
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }

    @Override
    public void invest(String peas, DetailBean detail) {
        // Shows the dialog that both callbacks below dismiss.
        view.showLoading();
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("pid", detail.pid);
        // The amount is sent as a plain decimal string without an exponent, together with the
        // product's pid.
        params.put("amount", CommonUtils.toBigDecimal(peas).toPlainString());

        RetrofitClient.postWithParams("plan/invest/amount", params, new ResultObserver() {
            @Override
            public void onResult(ResultCode code, Object data) {
                // Dismissed before navigating, so the dialog does not stay over the buy page.
                LoadingDialogManager.getInstance().dismiss();
                if (code.isSuccess()) {
                    // Passes the original input string on, and the view converts it again for the
                    // buy page.
                    view.goToConfirmBuy(peas);
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }

            @Override
            public void onFinish() {
                // Also dismissed here when the request finishes.
                LoadingDialogManager.getInstance().dismiss();
            }
        });
    }
}
