/*
 * Fetches an agreement from the plan/showJuAgreenment endpoint and passes the reply to the view.
 * It shows the loading indicator first, then sends the id along with the common request headers.
 * On success it renders the returned content; on failure it shows the server message as a toast.
 */
package com.bm.jubaopen.ui.activity.user.userInvestAgreement;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.InvestAgreementBean;
import com.bm.jubaopen.bean.ResultCode;

import java.util.Map;

public class InvestAgreementPresenter implements InvestAgreementContract.Presenter {
    private InvestAgreementContract.View view;

    public InvestAgreementPresenter(InvestAgreementContract.View view) {
        this.view = view;
    }

    @Override
    public void requestAgreement(String agreementId) {
        view.showLoading();
        Map<String, String> params = RequestParamsFactory.createHeaders();
        // The empty-string prefix turns a null id into the text "null" instead of failing.
        params.put("id", "" + agreementId);
        RetrofitClient.getWithParams("plan/showJuAgreenment", params, new ResultObserver<InvestAgreementBean>() {
            @Override
            public void onFinish() {
                view.hideLoading();
            }

            @Override
            public void onResult(ResultCode resultCode, InvestAgreementBean investAgreeBean) {
                view.hideLoading();
                if (resultCode.isSuccess()) {
                    // A type of "00" means the html field holds markup. Any other type, including
                    // null, treats the same field as a URL to load.
                    if ("00".equals(investAgreeBean.type)) {
                        view.showHtml(investAgreeBean.html);

                    } else {
                        view.showUrl(investAgreeBean.html);
                    }
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });

    }
}
