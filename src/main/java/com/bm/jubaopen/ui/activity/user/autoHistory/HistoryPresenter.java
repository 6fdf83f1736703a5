/*
 * Fetches one page of auto-invest records from the user/auto/invest/list endpoint and reports back
 * to the view. Each request sends the common headers plus page and a fixed size of 20. The clear
 * flag passed in is handed back with the rows, so the view knows whether to replace or append
 * them.
 */
package com.bm.jubaopen.ui.activity.user.autoHistory;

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

/**
 * 自动投资记录
 *
 */
public class HistoryPresenter implements AutoHistoryContract.Presenter {

    private AutoHistoryContract.View view;

    public HistoryPresenter(AutoHistoryContract.View view) {
        this.view = view;
    }

    @Override
    public void loadPage(int page, final boolean clear) {
        Map<String, String> pairs = RequestParamsFactory.createHeaders();
        // page counts from 0 here, matching the activity's count/20 arithmetic.
        pairs.put("page", page + "");
        pairs.put("size", "20");
        RetrofitClient.getWithParams("user/auto/invest/list",
                pairs,
                new ResultObserver<ResultBean<List<InvestBean>>>() {
                    @Override
                    public void onFinish() {
                        view.hideRefresh();
                        view.setLoadState(LoadMoreFooter.LoadState.FAILURE);
                    }

                    @Override
                    public void onResult(ResultCode code, ResultBean<List<InvestBean>> result) {
                        // The spinner is stopped whatever the outcome. A success without contents,
                        // or an error code, leaves the list as it is and sets the footer to
                        // FAILURE; an error code also shows the server message as a toast.
                        view.hideRefresh();
                        if (code.isSuccess()) {
                            if (result == null || result.contents == null) {
                                view.setLoadState(LoadMoreFooter.LoadState.FAILURE);
                            } else {
                                view.showHistory(clear, result.contents);
                            }
                        } else {
                            ToastUtils.showToast(code.getMsg());
                            view.setLoadState(LoadMoreFooter.LoadState.FAILURE);
                        }
                    }
                });
    }
}
