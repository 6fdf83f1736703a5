/*
 * Requests one page of usable red packets for a product and amount, then reports the outcome to
 * the View. The parameters come from RequestParamsFactory's common map plus the flag in
 * BriberyUseBean, and a page holds at most 20 entries. A result reaches showResult only when the
 * status is a success and both the body and its contents are non-null; every other path marks the
 * footer FAILURE.
 */
package com.bm.jubaopen.ui.activity.product.useBribery;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.BriberyBean;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.List;
import java.util.Map;

public class BriberyPresenter implements BriberyContract.Presenter {
    private BriberyContract.View view;

    public BriberyPresenter(BriberyContract.View view) {
        this.view = view;
    }

    @Override
    public void loadBriberies(String amount, String productId, BriberyUseBean briberyUse, final int page, final boolean isRefresh) {

        Map<String, String> param = RequestParamsFactory.createHeaders();
        // The boolean investNewRedPacket is sent as the string "1" or "0".
        param.put("newPacket", briberyUse.investNewRedPacket ? "1" : "0");
        param.put("amount", amount);
        param.put("id", productId);
        param.put("page", page + "");
        // The fixed size of 20 matches the divisor the activity uses for page numbers and its
        // threshold for a short final page.
        param.put("size", "20");

        RetrofitClient.getWithParams("user/redpackets/useful", param, new ResultObserver<ResultBean<List<BriberyBean>>>() {
            @Override
            public void onFinish() {
                view.refreshComplete();
                view.showLoadState(LoadMoreFooter.LoadState.FAILURE);
            }

            @Override
            public void onResult(ResultCode status, ResultBean<List<BriberyBean>> result) {
                view.refreshComplete();

                if (status.isSuccess()) {
                    // Because of this check, the view's showResult always receives non-null
                    // contents from this presenter.
                    if (result == null || result.contents == null) {
                        view.showLoadState(LoadMoreFooter.LoadState.FAILURE);
                    } else {
                        view.showResult(isRefresh, result);
                    }
                } else {
                    // On failure the footer is marked FAILURE before the server message is shown
                    // as a toast.
                    view.showLoadState(LoadMoreFooter.LoadState.FAILURE);
                    ToastUtils.showToast(status.getMsg());
                }
            }
        });
    }
}
