/*
 * Fetches invite records page by page for a Viewer and turns each response into view calls.
 * loadPage sends page and a fixed size of 20 to user/recommend/list, with 1000L as the timeout
 * argument. Both callbacks end the pull-to-refresh, and any failure sets the footer to FAILURE.
 */
package com.bm.jubaopen.ui.activity.user.inviteRecord;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.InviteRecordBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.List;
import java.util.Map;

public class InviteRecordPresenter implements InviteRecordContract.Presenter {

    private InviteRecordContract.Viewer view;

    public InviteRecordPresenter(InviteRecordContract.Viewer view) {
        this.view = view;
    }

    @Override
    public void loadPage(int page, final boolean refresh) {
        // Starts from the common header map and adds the paging fields. The size must stay 20 to
        // match the activity's page arithmetic.
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("page", Integer.toString(page));
        params.put("size", "20");
        RetrofitClient.getWithTimeout(
                1000L,
                "user/recommend/list",
                params,
                new ResultObserver<ResultListBean<List<InviteRecordBean>>>() {

                    @Override
                    public void onFinish() {
                        view.finishRefresh();
                        view.setLoadState(LoadMoreFooter.LoadState.FAILURE);
                    }

                    @Override
                    public void onResult(ResultCode code, ResultListBean<List<InviteRecordBean>> result) {
                        view.finishRefresh();
                        // A success with no contents counts as a failure for the footer. A
                        // non-success code also shows the server's message as a toast.
                        if (code.isSuccess()){
                            if (result != null && result.contents != null){
                                view.showRecords(refresh, result.contents);
                            }else {
                                view.setLoadState(LoadMoreFooter.LoadState.FAILURE);
                            }
                        }else{
                            ToastUtils.showToast(code.getMsg());
                            view.setLoadState(LoadMoreFooter.LoadState.FAILURE);
                        }
                    }
                }
        );
    }
}
