/*
 * Loads hot-sale plan data and sends quit requests for the screen behind
 * DetailHotSaleContract.View, using RetrofitClient GET and POST calls. Each request builds its
 * parameter map, shows the loading dialog, and in its callback hides the dialog and either hands
 * the result to the view or toasts the server message. A successful plan detail load chains
 * further requests: an invest preview always, and a staged rule when the plan is staged. A
 * successful cancel-quit reloads the plan detail, so one action can trigger up to four requests in
 * a row.
 */
package com.bm.jubaopen.ui.activity.product.detailHotSale;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.DetailBean;
import com.bm.jubaopen.bean.DetailUserBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;

import java.util.Map;

public class DetailHotSalePresenter implements DetailHotSaleContract.Presenter {

    /**
     * The only state; every callback reports to this view, and it is set once in the constructor.
     */
    private DetailHotSaleContract.View view;

    public DetailHotSalePresenter(DetailHotSaleContract.View view) {
        this.view = view;
    }


    /**
     * Public but not part of the contract; it is called from the plan detail and user investment
     * detail callbacks with values taken from the returned plan.
     */
    public void loadStagedRule(int stageType, boolean isDay) {
        view.showLoading();
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("type", stageType + "");
        // Callers pass maxTimeLimit > 0 as isDay, so the flag is inverted here: a plan with
        // stagedType 2 and maxTimeLimit 30 sends type=2 and maxTimeLimit=0, while maxTimeLimit 0
        // sends maxTimeLimit=1.
        params.put("maxTimeLimit", isDay ? "0" : "1");
        RetrofitClient.getWithParams("plan/detail/rule", params, new ResultObserver<ResultDataBean<String>>() {
            @Override
            public void onResult(ResultCode resultCode, ResultDataBean<String> response) {
                view.hideLoading();
                if (resultCode.isSuccess()) {
                    view.showRule(response);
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
    public void quitPlan(String planInvestId) {
        view.showLoading();
        // Uses createHeaders, the same builder loadPlanDetail picks for a logged-in user, since
        // quitting acts on the user's own investment.
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("planInvestId", planInvestId);
        params.put("quitType", "0");
        RetrofitClient.postWithParams("user/quit", params, new ResultObserver() {
            @Override
            public void onResult(ResultCode resultCode, Object response) {
                view.hideLoading();
                if (resultCode.isSuccess()) {
                    view.onQuitSuccess();
                } else {
                    // Server code 4321 gets a fixed message ("cannot apply to quit in the current
                    // state") instead of the server text.
                    if (resultCode.isCode("4321")) {
                        ToastUtils.showToast("当前状态无法申请退出！");
                    } else {
                        ToastUtils.showToast(resultCode.getMsg());
                    }
                }
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void loadPlanDetail(final String id, final String tabName) {
        view.showLoading();
        final Map<String, String> params;
        // The same endpoint is used logged in or not; only the parameter builder differs.
        if (PrefsManager.getInstance().isLoggedIn()) {
            params = RequestParamsFactory.createHeaders();
        } else {
            params = RequestParamsFactory.createBaseParams();
        }
        params.put("id", id);
        params.put("tabName", tabName);
        RetrofitClient.getWithParams("plan/detail", params, new ResultObserver<DetailBean>() {
            @Override
            public void onResult(ResultCode resultCode, DetailBean response) {
                view.hideLoading();
                if (resultCode.isSuccess()) {
                    view.showPlanDetail(response);
                    // Chained with showLoading false, so no second dialog opens; its hideLoading
                    // still runs when it returns.
                    if (response != null) {
                        loadInvestPreview(id, false, false);
                    }
                    // stagedType 0 means no staged rule to fetch; for example, stagedType 3 with
                    // maxTimeLimit 12 calls loadStagedRule(3, true).
                    if (response != null && response.stagedType != 0) {
                        loadStagedRule(response.stagedType, response.maxTimeLimit > 0);
                    }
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
    public void quitAndReload(String planInvestId, final String id, final String tabName) {
        view.showLoading();
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("planInvestId", planInvestId);
        params.put("quitType", "1");
        RetrofitClient.postWithParams("user/quit", params, new ResultObserver() {
            @Override
            public void onResult(ResultCode resultCode, Object response) {
                view.hideLoading();
                // On success the detail is fetched again so the screen shows the plan's new state.
                if (resultCode.isSuccess()) {
                    loadPlanDetail(id, tabName);
                } else if (!resultCode.isCode("4320")) {
                    // code 4320 shows no message
                    if (resultCode.isCode("4321")) {
                        ToastUtils.showToast("当前状态无法取消退出！");
                    } else {
                        ToastUtils.showToast(resultCode.getMsg());
                    }
                }
                // Reached for every outcome, success included, so the view can react even to the
                // 4320 case, which shows no toast.
                view.showQuitResult(resultCode);
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void loadInvestPreview(String pid, boolean showLoading, final boolean isDirectly) {
        // showLoading is skipped when false, but hideLoading below still runs on every response.
        if (showLoading)
            view.showLoading();
        Map<String, String> params;
        if (PrefsManager.getInstance().isLoggedIn()) {
            params = RequestParamsFactory.createHeaders();
        } else {
            params = RequestParamsFactory.createBaseParams();
        }
        params.put("pid", pid);
        RetrofitClient.getWithParams("plan/invest/before", params, new ResultObserver<BriberyUseBean>() {
            @Override
            public void onResult(ResultCode resultCode, BriberyUseBean response) {
                view.hideLoading();
                if (resultCode.isSuccess()) {
                    view.showInvestPreview(response, isDirectly);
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
    public void loadUserInvestDetail(String planInvestId, final String id) {
        view.showLoading();
        // Only the second argument is sent, as "id"; planInvestId is not put into the request.
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("id", id);
        RetrofitClient.getWithParams("user/planinvest/detail", params, new ResultObserver<DetailUserBean>() {
            @Override
            public void onResult(ResultCode resultCode, DetailUserBean response) {
                view.hideLoading();
                if (resultCode.isSuccess()) {
                    // The staged rule request starts before the detail is shown, and each part of
                    // the null check guards a missing response or plan.
                    if (response != null && response.plan != null && response.plan.stagedType != 0) {
                        loadStagedRule(response.plan.stagedType, response.plan.maxTimeLimit > 0);
                    }
                    view.showUserInvestDetail(response);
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
}
