/*
 * Fetches one page of a plan's investors for InvestorContract.View and reports the outcome. Each
 * call sends the page, a fixed size of 20 and the plan id with base parameters. The callback
 * always ends the pull-to-refresh animation; on success the page goes to showInvests with the
 * refresh flag, and on failure a toast appears and the footer is marked failed.
 */
package com.bm.jubaopen.ui.activity.product.investor;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.InvestorBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultListBean;

import java.util.List;
import java.util.Map;

public class InvestorPresenter implements InvestorContract.Presenter {

    private InvestorContract.View view;

    public InvestorPresenter(InvestorContract.View view) {
        this.view = view;
    }

    @Override
    public void loadInvests(String pid, int page, final boolean refresh) {

        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("page", page + "");
        // InvestorActivity divides by 20 to get the next page and treats fewer than 20 rows as the
        // end, so this value must stay in step with both.
        params.put("size", "20");
        params.put("pid", pid);
        RetrofitClient.getWithParams("plan/invests", params, new ResultObserver<ResultListBean<List<InvestorBean>>>() {
            @Override
            public void onResult(ResultCode resultCode, ResultListBean<List<InvestorBean>> response) {
                view.hideRefresh();
                if (resultCode.isSuccess()) {
                    view.showInvests(refresh, response);
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                    view.setLoadMoreState(LoadMoreFooter.LoadState.FAILURE);
                }
            }

            @Override
            public void onFinish() {
                view.hideRefresh();
                // Sets the footer to FAILURE whenever onFinish runs, with no check of the result.
                view.setLoadMoreState(LoadMoreFooter.LoadState.FAILURE);
            }
        });
    }
}
