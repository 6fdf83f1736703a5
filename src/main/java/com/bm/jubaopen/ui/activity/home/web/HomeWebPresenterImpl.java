/*
 * Runs the home web screen's two server requests and passes on only successful results.
 * loadUserInfo GETs user/detail with header parameters and hands the user to onUserLoaded;
 * loadChatInfo GETs common/xiaoneng with base parameters and hands the response's data string to
 * onChatInfoLoaded. A failed result in either one shows the server message as a toast and leaves
 * the view uncalled.
 */
package com.bm.jubaopen.ui.activity.home.web;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.bean.UserBean;

import java.util.Map;

public class HomeWebPresenterImpl implements HomeWebContract.HomeWebPresenter {

    private HomeWebContract.HomeWebView view;

    public HomeWebPresenterImpl(HomeWebContract.HomeWebView view) {
        this.view = view;
    }

    @Override
    public void loadUserInfo() {
        Map<String, String> params = RequestParamsFactory.createHeaders();
        RetrofitClient.getWithParams("user/detail", params, new ResultObserver<UserBean>() {
            @Override
            public void onResult(ResultCode result, UserBean user) {
                if (result.isSuccess()) {
                    view.onUserLoaded(result, user);
                } else ToastUtils.showToast(result.getMsg());
            }
        });
    }

    @Override
    public void loadChatInfo() {
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        RetrofitClient.getWithParams("common/xiaoneng", params, new ResultObserver<ResultDataBean<String>>() {

            @Override
            public void onResult(ResultCode result, ResultDataBean<String> resultData) {
                if (result.isSuccess()) {
                    // The chat id is the wrapper's data field, passed on as it is, even when null.
                    String clientId = resultData.data;
                    view.onChatInfoLoaded(clientId);
                } else ToastUtils.showToast(result.getMsg());
            }
        });
    }
}
