/*
 * Loads product detail, holding detail and purchase eligibility through RetrofitClient and hands
 * each result to the DetailContract.View. A successful detail or holding load that carries a plan
 * also requests eligibility without a spinner and without continuing a purchase. Failures show the
 * server message as a toast, and the loading dialog is hidden in both the finish and the result
 * callbacks.
 */
package com.bm.jubaopen.ui.activity.product.detail;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.DetailBean;
import com.bm.jubaopen.bean.DetailUserBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.Map;

/**
 * 项目详情
 */
public class DetailPresenter implements DetailContract.Presenter {
    private DetailContract.View view;

    public DetailPresenter(DetailContract.View view) {
        this.view = view;
    }

    @Override
    public void loadDetail(final String id, final String tabName) {
        view.showLoading();

        // Logged-in users send the set from RequestParamsFactory.createHeaders and others the base
        // params; both get id and tabName added.
        Map<String, String> params = PrefsManager.getInstance().isLoggedIn() ? RequestParamsFactory.createHeaders() : RequestParamsFactory.createBaseParams();
        params.put("id", id);
        params.put("tabName", tabName);
        RetrofitClient.getWithParams("plan/detail", params, new ResultObserver<DetailBean>() {
            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onResult(ResultCode code, DetailBean res) {
                view.hideLoading();
                if (code.isSuccess()) {
                    // Eligibility is requested without a spinner and without continuing a
                    // purchase. renderBriberyUse reads plan, so it relies on showDetail below
                    // having stored it first.
                    if (res != null) {
                        loadBeforeInvest(id, false, false);
                        view.showDetail(res);
                    }
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }

    /**
     * Requests eligibility for the product id. showLoading only controls the spinner, and invest
     * is passed back to renderBriberyUse so the view can continue a purchase. The shared
     * LoadingDialogManager is dismissed directly, which is the same dialog the view's hideLoading
     * closes.
     */
    @Override
    public void loadBeforeInvest(String id, boolean showLoading, final boolean invest) {

        if (showLoading) view.showLoading();

        Map<String, String> params = PrefsManager.getInstance().isLoggedIn() ? RequestParamsFactory.createHeaders() : RequestParamsFactory.createBaseParams();
        params.put("pid", id);

        RetrofitClient.getWithParams("plan/invest/before", params, new ResultObserver<BriberyUseBean>() {
            @Override
            public void onFinish() {
                LoadingDialogManager.getInstance().dismiss();
            }

            @Override
            public void onResult(ResultCode code, BriberyUseBean res) {
                LoadingDialogManager.getInstance().dismiss();
                if (code.isSuccess()) {
                    view.renderBriberyUse(res, invest);
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }

    /**
     * Loads the user's holding by the investment id timeId and always sends the header params; the
     * product id is used only for the follow-up eligibility request.
     */
    @Override
    public void loadUserDetail(final String id, String timeId) {
        view.showLoading();

        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("id", timeId);
        RetrofitClient.getWithParams("user/planinvest/detail", params, new ResultObserver<DetailUserBean>() {
            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onResult(ResultCode code, DetailUserBean res) {
                view.hideLoading();
                if (code.isSuccess()) {
                    if (res == null) return;
                    // showUserDetail runs first and already stores res.plan; showDetail then
                    // renders the same plan.
                    view.showUserDetail(res);
                    if (res.plan != null) {
                        loadBeforeInvest(id, false, false);
                        view.showDetail(res.plan);
                    }
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }
        });
    }
}
