/*
 * Fetches one page of the user's investment records and reports the outcome to an InvestView.
 * loadInvests packs the tab, page, a fixed page size of 20 and a status code into the request
 * headers. The observer callbacks stop the view's refresh, then either hand the list to
 * showInvests or set the load-more footer to FAILURE.
 */
package com.bm.jubaopen.ui.activity.user.invest;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.InvestBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.List;
import java.util.Map;

public class InvestListPresenter implements InvestContract.InvestPresenter {

    private InvestContract.InvestView view;

    public InvestListPresenter(InvestContract.InvestView view) {
        this.view = view;
    }

    @Override
    public void loadInvests(int nextPage, final boolean overwrite, String investType, boolean isExpired, boolean isRepaying) {

        final Map<String, String> headers = RequestParamsFactory.createHeaders();

        headers.put("tabName", investType);
        headers.put("page", "" + nextPage);
        headers.put("size", "20");
        // isExpired wins over isRepaying: both true gives status 2, only isRepaying gives 1, and
        // neither gives 0.
        if (isExpired) {
            headers.put("status", 2 + "");
        } else if (isRepaying) {
            headers.put("status", 1 + "");
        } else {
            headers.put("status", 0 + "");
        }

        RetrofitClient.getWithParams("user/plans", headers, new ResultObserver<ResultBean<List<InvestBean>>>() {

            @Override
            public void onFinish() {
                view.stopRefresh();
                view.setLoadMode(LoadMoreFooter.LoadState.FAILURE);
            }

            @Override
            public void onResult(ResultCode code, ResultBean<List<InvestBean>> response) {

                view.stopRefresh();

                if (code.isSuccess()) {
                    // A success code with no body or no contents counts as a failed load rather
                    // than an empty page, so showInvests never receives null.
                    if (response == null || response.contents == null) {
                        view.setLoadMode(LoadMoreFooter.LoadState.FAILURE);
                        return;
                    }
                    // overwrite is passed unchanged from the caller to the view.
                    view.showInvests(overwrite, response.contents);
                } else {
                    ToastUtils.showToast(code.getMsg());
                    view.setLoadMode(LoadMoreFooter.LoadState.FAILURE);
                }
            }
        });

    }
}
