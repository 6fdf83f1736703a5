/*
 * Sends one paged GET for an item's match details and routes the outcome back to the View. The
 * View is held from construction, and the anonymous ResultObserver captures page and isRefresh as
 * finals so that they are still available when the response arrives.
 */
package com.bm.jubaopen.ui.activity.product.match;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.MatchBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * Fetches match details for one item and reports the outcome back through View.
 */
public class MatchPresenter implements MatchContract.Presenter {

    private MatchContract.View view;

    public MatchPresenter(MatchContract.View view) {
        this.view = view;
    }

    @Override
    public void loadMatchDetail(String id, final int page, final boolean isRefresh) {
        Map<String, String> params = RequestParamsFactory.createHeaders();
        // The request carries the common parameters plus the item id under "iid" and the page number.
        params.put("iid", id);
        // The page is sent as its decimal string, so page 2 becomes "2".
        params.put("page", String.valueOf(page));

        RetrofitClient.getWithParams("user/planinvest/detail/match", params, new ResultObserver<ResultListBean<List<MatchBean>>>() {
            @Override
            public void onFinish() {
                // Both callbacks end the refresh first, so the pull header stops spinning whatever
                // the outcome; onFinish also leaves the footer in FAILURE.
                view.refreshComplete();
                view.showLoadState(LoadMoreFooter.LoadState.FAILURE);
            }

            @Override
            public void onResult(ResultCode status, ResultListBean<List<MatchBean>> data) {
                view.refreshComplete();
                // On success, data goes to the view unchecked, together with the captured
                // isRefresh that chooses between replacing and appending rows. Otherwise the
                // server message is shown as a toast.
                if (status.isSuccess()) {
                    view.showResult(isRefresh, data);
                } else {
                    ToastUtils.showToast(status.getMsg());
                    view.showLoadState(LoadMoreFooter.LoadState.FAILURE);
                }
            }
        });
    }
}
