/*
 * Requests investment statistics for a status and investment type, passes a successful response to
 * the view, and shows the server message in a toast on failure.
 */
package com.bm.jubaopen.ui.activity.user.investProject;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.InvestStatisticBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.Map;

public class InvestProjectPresenter implements InvestProjectContract.Presenter {

    private InvestProjectContract.View view;

    public InvestProjectPresenter(InvestProjectContract.View view) {
        this.view = view;
    }

    @Override
    public void loadStatistic(String tabName, String investType) {

        Map<String, String> headers = RequestParamsFactory.createHeaders();
        // The parameter names are crossed with the header keys: the investType argument is sent as
        // tabName, and the tabName argument is sent as status, which is how the activity's status
        // codes reach the server.
        headers.put("tabName", investType + "");
        headers.put("status", tabName);

        RetrofitClient.getWithParams("user/plans/statistic/h5", headers, new ResultObserver<InvestStatisticBean>() {

            @Override
            public void onResult(ResultCode code, InvestStatisticBean response) {

                if (code.isSuccess()) {
                    view.showStatistic(response);
                } else {
                    ToastUtils.showToast(code.getMsg());
                }
            }

        });

    }
}
