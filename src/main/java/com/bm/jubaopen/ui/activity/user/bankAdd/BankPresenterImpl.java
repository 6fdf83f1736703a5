/*
 * Performs the network calls behind the bank-card binding screen and reports back through the view
 * interface. loadBanks and loadCities fetch picker data and pass successful results to showBanks
 * or showCities. bindCard posts the chosen bank, district, card number and phone, and opens the
 * contract page when the reply has a url. Each call dismisses the loading dialog in both onResult
 * and onFinish, and server errors appear as a toast with the result code's message.
 */
package com.bm.jubaopen.ui.activity.user.bankAdd;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.LoadingDialogManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.BankBean;
import com.bm.jubaopen.bean.CityBean;
import com.bm.jubaopen.bean.ContractBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;

import java.util.List;
import java.util.Map;

public class BankPresenterImpl implements BankAddContract.BankPresenter {

    private BankAddContract.BankAddView view;

    public BankPresenterImpl(BankAddContract.BankAddView view) {
        this.view = view;
    }

    @Override
    public void loadBanks() {
        // The loading dialog is hidden in both callbacks. An empty or missing bank list shows
        // nothing, so the activity keeps bankDialog null and reloads on the next click.
        view.showLoading();
        RetrofitClient.getWithParams(
                "common/banks/fuyou",
                RequestParamsFactory.createBaseParams(),
                new ResultObserver<ResultBean<List<BankBean>>>() {
                    @Override
                    public void onResult(ResultCode resultCode, ResultBean<List<BankBean>> result) {
                        view.hideLoading();
                        if (resultCode.isSuccess()) {
                            if (result != null && result.contents != null && result.contents.size() > 0) {
                                view.showBanks(result.contents);
                            }
                        } else {
                            ToastUtils.showToast(resultCode.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        view.hideLoading();
                    }
                }
        );
    }

    @Override
    public void bindCard(BankBean selectedBank, CityBean selectedCity, String bankCardNo, String phone) {
        // OK is disabled before the request so a second bind cannot start while this one runs, and
        // it is re-enabled in onResult and onFinish.
        view.setOkEnabled(false);
        view.showLoading();
        // Starts from createHeaders rather than createBaseParams; only the district code is sent,
        // not the province.
        Map<String, String> params = RequestParamsFactory.createHeaders();
        params.put("bank", selectedBank.bid);
        params.put("city", selectedCity.code);
        params.put("bankCardNo", bankCardNo);
        params.put("cellphone", phone);
        RetrofitClient.postWithParams("aries/bank/card/bind", params, new ResultObserver<ResultDataBean<ContractBean>>() {
            @Override
            public void onResult(ResultCode resultCode, ResultDataBean<ContractBean> result) {
                view.setOkEnabled(true);
                view.hideLoading();
                if (resultCode.isSuccess()) {
                    // The page opens only when the returned contract has a url.
                    ContractBean contractBean = result.data;
                    if (contractBean != null && contractBean.url != null) {
                        view.openContractPage(contractBean);
                    }
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }

            @Override
            public void onFinish() {
                view.setOkEnabled(true);
                view.hideLoading();
            }
        });
    }

    @Override
    public void loadCities(String aid, final boolean isProvinceRequest) {
        // aid is "" for provinces or the chosen province's code for districts, as the activity
        // passes it; the flag is final so the callback can hand it to showCities.
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("aid", aid);
        RetrofitClient.getWithParams(
                "common/areas/fuyou",
                params,
                new ResultObserver<ResultBean<List<CityBean>>>() {
                    @Override
                    public void onResult(ResultCode resultCode, ResultBean<List<CityBean>> result) {
                        // Unlike loadBanks, no loading dialog is shown here, but the shared one is
                        // dismissed through LoadingDialogManager. A null contents list is still
                        // passed to showCities.
                        LoadingDialogManager.getInstance().dismiss();
                        if (resultCode.isSuccess()) {
                            if (result != null) {
                                view.showCities(isProvinceRequest, result.contents);
                            }
                        } else {
                            ToastUtils.showToast(resultCode.getMsg());
                        }
                    }

                    @Override
                    public void onFinish() {
                        LoadingDialogManager.getInstance().dismiss();
                    }
                }
        );
    }
}
