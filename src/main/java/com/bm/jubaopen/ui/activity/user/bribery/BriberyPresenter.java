/*
 * Requests one page of red packets filtered by status and hands it to the view, which either
 * replaces or extends its list. Both callbacks stop the pull-to-refresh. onFinish, a missing list
 * and a server error each set the footer to FAILURE, and the error also shows its message.
 */
package com.bm.jubaopen.ui.activity.user.bribery;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.BriberyBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.bean.ResultCode;

import java.util.List;
import java.util.Map;

public class BriberyPresenter {

    private BriberyContract.BriberyView view;

    public BriberyPresenter(BriberyContract.BriberyView view) {
        this.view = view;
    }

    public void loadPage(int page, boolean reset, String pagerType) {
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("status", pagerType);
        params.put("page", page + "");
        // The page size is fixed at 20, matching the fragment's page arithmetic and its full-page
        // check.
        params.put("size", 20 + "");
        RetrofitClient.getWithParams("user/redpackets", params,
                new ResultObserver<ResultBean<List<BriberyBean>>>() {
                    @Override
                    public void onFinish() {
                        view.stopRefresh();
                        view.setLoadState(LoadMoreFooter.LoadState.FAILURE);
                    }

                    @Override
                    public void onResult(ResultCode code, ResultBean<List<BriberyBean>> result) {
                        view.stopRefresh();
                        if (code.isSuccess()) {
                            if (result != null && result.contents != null) {
                                // A successful reply passes reset through, so the view decides
                                // between replacing and appending.
                                view.showBriberies(reset, result.contents);
                            } else {
                                view.setLoadState(LoadMoreFooter.LoadState.FAILURE);
                            }
                        } else {
                            ToastUtils.showToast(code.getMsg());
                            view.setLoadState(LoadMoreFooter.LoadState.FAILURE);
                        }
                    }
                }
        );
    }
}
