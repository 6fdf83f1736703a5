/*
 * Issues the automatic-bid network requests through RetrofitClient, using parameter maps built by
 * RequestParamsFactory.createHeaders, and reports the results to the view given at construction.
 * Each method sends one request. A success goes to the matching view method, and a failure shows
 * the server message as a toast. submitAuto and setOpen show the loading dialog while their
 * request runs. setOpen also disables the toggle until a result or finish callback arrives.
 */
package com.bm.jubaopen.ui.activity.user.auto;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.AutoDateBean;
import com.bm.jubaopen.bean.AutoDetailBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.CommonUtils;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.List;
import java.util.Map;

public class AutoPresenterImpl implements AutoContract.AutoPresenter {

    private AutoContract.AutoView view;

    public AutoPresenterImpl(AutoContract.AutoView view) {
        this.view = view;
    }

    @Override
    public void loadRecord() {
        RetrofitClient.getWithParams("user/auto/invest/record", RequestParamsFactory.createHeaders(), new ResultObserver<AutoDetailBean>() {

            @Override
            public void onResult(ResultCode resultCode, AutoDetailBean result) {
                if (resultCode.isSuccess()) {
                    view.showRecord(result);

                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }

            }
        });
    }


    @Override
    public void submitAuto(String price, String isBefore) {
        view.showLoading();
        Map<String, String> headers = RequestParamsFactory.createHeaders();
        // toPlainString writes the amount without exponent notation. The amount and the period are
        // added to the same map returned by createHeaders, and that map is the one sent with the
        // post.
        headers.put("reservedAmount", CommonUtils.toBigDecimal(price).toPlainString());
        headers.put("period", isBefore);
        RetrofitClient.postWithParams("user/auto/invest/merge", headers, new ResultObserver() {

            @Override
            public void onResult(ResultCode resultCode, Object result) {
                // The loading dialog is hidden in both onResult and onFinish, so it is dismissed
                // whichever callback runs.
                view.hideLoading();
                if (resultCode.isSuccess()) {
                    view.showSubmitted();
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void setOpen(boolean isOpen) {
        view.setToggleEnabled(false);
        view.showLoading();
        // The captured isOpen picks the open or close endpoint and is passed on to showOpenState,
        // so the view shows the requested state with the returned detail.
        RetrofitClient.postWithParams(isOpen ? "user/auto/invest/open" : "user/auto/invest/close",
                RequestParamsFactory.createHeaders(), new ResultObserver<AutoDetailBean>() {

            @Override
            public void onResult(ResultCode resultCode, AutoDetailBean o) {
                view.hideLoading();
                // The toggle is enabled again in both callbacks, so it does not stay disabled
                // after either success or failure.
                view.setToggleEnabled(true);
                if (resultCode.isSuccess()) {
                    view.showOpenState(isOpen, o);
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }

            @Override
            public void onFinish() {
                view.hideLoading();
                view.setToggleEnabled(true);
            }
        });

    }

    @Override
    public void loadPeriods() {
        // The response is wrapped in ResultBean, and only its contents list reaches the view. A
        // null response or null contents leaves the grid unchanged.
        RetrofitClient.getWithParams("user/auto/invest/period", RequestParamsFactory.createHeaders(), new ResultObserver<ResultBean<List<AutoDateBean>>>() {

            @Override
            public void onResult(ResultCode resultCode, ResultBean<List<AutoDateBean>> results) {
                if (resultCode.isSuccess()) {
                    if (results != null && results.contents != null) {
                        view.showPeriods(results.contents);
                    }
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });
    }
}
