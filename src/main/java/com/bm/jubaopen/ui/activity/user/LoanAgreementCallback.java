package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.InvestAgreementBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadingManager;
import com.bm.jubaopen.util.ToastUtil;

class LoanAgreementCallback extends ResultObserver<InvestAgreementBean> {

    private final UserInvestAgreementLoan activity;

    LoanAgreementCallback(UserInvestAgreementLoan activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode result, InvestAgreementBean data) {
        LoadingManager.getInstance().dismiss();
        if (result.isSuccess()) {
            if ("00".equals(data.type)) {
                activity.loadHtmlContent(data.html);
            } else {
                activity.loadWebUrl(data.html);
            }
        } else {
            ToastUtil.show(result.getMsg());
        }
    }

    @Override
    public void onFinish() {
        LoadingManager.getInstance().dismiss();
    }
}
