/*
 * Fetches the current user's details for the banner screen. loadUserInfo sends a GET to
 * user/detail with header parameters and hands every result, failed or not, straight to the view's
 * onUserLoaded, so error handling stays with the view.
 */
package com.bm.jubaopen.ui.activity.home.banner;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.UserBean;

import java.util.Map;

public class BannerWebPresenterImpl implements BannerWebContract.BannerWebPresenter {

    private BannerWebContract.BannerWebView view;

    public BannerWebPresenterImpl(BannerWebContract.BannerWebView view) {
        this.view = view;
    }

    @Override
    public void loadUserInfo() {
        Map<String, String> params = RequestParamsFactory.createHeaders();
        RetrofitClient.getWithParams("user/detail", params, new ResultObserver<UserBean>() {
            @Override
            public void onResult(ResultCode result, UserBean data) {
                view.onUserLoaded(result, data);
            }
        });
    }
}
