/*
 * Fetches the introduction URL for the about screen. start calls loadData, which shows loading and
 * issues a GET to common/introduce with the base parameters. On success it passes the returned
 * string to showUrl; otherwise it toasts the server's message.
 */
package com.bm.jubaopen.ui.activity.more.about;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;

/**
 * 描述：关于界面的控制器
 */

public class AboutPresenter implements AboutContract.Presenter {
    private AboutContract.View view;

    public AboutPresenter(AboutContract.View view) {
        this.view = view;
    }

    @Override
    public void start() {
        loadData();
    }

    public void loadData(){
        view.showLoading();
        RetrofitClient.getWithParams("common/introduce", RequestParamsFactory.createBaseParams(), new ResultObserver<ResultDataBean<String>>() {
            @Override
            public void onFinish() {
                // Both onFinish and onResult hide the loading dialog, so it closes whichever
                // callback fires.
                view.hideLoading();
            }

            @Override
            public void onResult(ResultCode result, ResultDataBean<String> data) {
                view.hideLoading();
                if (result.isSuccess()) {
                    String introduce = data.data;
                    view.showUrl(introduce);
                } else {
                    ToastUtils.showToast(result.getMsg());
                }
            }
        });
    }
}
