/*
 * Fetches the detail-text URL for a plan id and tab name and hands it to DetailWebContract.View.
 * The loading dialog opens before the GET request; the callback hides it, then passes the
 * response's data string to showUrl or toasts the server message on failure. hideLoading can run
 * twice, once in onResult and once in onFinish.
 */
package com.bm.jubaopen.ui.activity.product.detailWeb;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;

import java.util.Map;

public class DetailWebPresenter implements DetailWebContract.Presenter {

    private DetailWebContract.View view;

    public DetailWebPresenter(DetailWebContract.View view) {
        this.view = view;
    }

    @Override
    public void loadTextDetail(String id, String tabName) {

        view.showLoading();

        // Base parameters are used regardless of login state, unlike the hot-sale presenter's
        // detail requests.
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        RequestParamsFactory.createParams();
        params.put("id", id);
        params.put("tabName", tabName);
        RetrofitClient.getWithParams("plan/detail/text", params, new ResultObserver<ResultDataBean<String>>() {
            @Override
            public void onResult(ResultCode resultCode, ResultDataBean<String> response) {
                view.hideLoading();
                if (resultCode.isSuccess()) {
                    // The data string is used directly as the URL to load; a success with no
                    // response body would throw here.
                    view.showUrl(response.data);
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }

            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }
}
