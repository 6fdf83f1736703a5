/*
 * Carries out the home screen's requests with RetrofitClient and hands each result to the HomeView
 * it was built with. Each call reports failure as a toast with the server message. Product loading
 * also decides the login state and, for a logged-in user, chains a user info request. A successful
 * banner request chains the income summary request.
 */
package com.bm.jubaopen.ui.activity.home.contract;

import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.util.PrefsManager;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;
import com.bm.jubaopen.bean.BannerBean;
import com.bm.jubaopen.bean.ProductBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.bean.SumIncomeBean;
import com.bm.jubaopen.bean.UserBean;

import java.util.List;

/**
 * 首页
 */

public class HomePresenterImpl implements HomeContract.HomePresenter {

    /**
     * The fragment that receives every result. It is held for the presenter's whole lifetime.
     */
    private HomeContract.HomeView view;


    public HomePresenterImpl(HomeContract.HomeView view) {
        this.view = view;
    }

    //加载用户信息
    @Override
    public void loadUserInfo() {
        // Sent with the full headers, so the request carries the user's credentials.
        RetrofitClient.getWithParams("user/detail", RequestParamsFactory.createHeaders(), new ResultObserver< UserBean >() {
            @Override
            public void onFinish() {
                // onFinish shows the login prompt, while onResult shows the user info layout. Both
                // stop the refresh spinner.
                view.setLoginState(true);
                view.showLoading();
            }

            @Override
            public void onResult(ResultCode rc, UserBean entity) {
                view.setLoginState(false);
                view.showLoading();
                if (rc.isSuccess()) {
                    view.showUserInfo(entity); //用户信息
                } else {
                    ToastUtils.showToast(rc.getMsg());
                }
            }
        });
    }

    @Override
    public void loadBanners() {
        RetrofitClient.getWithParams("common/banners", RequestParamsFactory.createBaseParams(), new ResultObserver< ResultBean< List< BannerBean >>>() {
            @Override
            public void onResult(ResultCode rc, ResultBean< List< BannerBean >> entity) {
                if (rc.isSuccess()) {
                    // The income summary is requested only after the banners load successfully, so
                    // a failed banner call also leaves the totals unloaded.
                    loadIncomeSummary();
                    List< BannerBean > banners = entity.contents;
                    view.showBanners(banners);
                } else {
                    ToastUtils.showToast(rc.getMsg());
                }
            }
        });
    }


    @Override
    public void loadProducts() {
        // A logged-in user's request carries the credential headers. Otherwise only the base
        // parameters are sent.
        RetrofitClient.getWithParams("plan/recommend", PrefsManager.getInstance().isLoggedIn() ?
                RequestParamsFactory.createHeaders() : RequestParamsFactory.createBaseParams(), new ResultObserver< ResultBean< List< ProductBean >>>() {

            @Override
            public void onFinish() {
                view.showLoading();
            }

            @Override
            public void onResult(ResultCode rc, ResultBean< List< ProductBean >> entity) {
                // Login state is checked again when the response arrives. A logged-in user
                // triggers a user info load, whose callbacks stop the spinner.
                if (PrefsManager.getInstance().isLoggedIn()) {
                    loadUserInfo();
                    view.setLoginState(false);
                } else {
                    view.showLoading();
                    view.setLoginState(true);
                }
                if (rc.isSuccess()) {
                    view.showProducts(entity.contents);
                } else {
                    ToastUtils.showToast(rc.getMsg());
                }
            }
        });
    }

    @Override
    public void loadShareInfo() {
        // The returned string goes to showXiaonengToken, which treats a non-empty value as a page
        // address.
        RetrofitClient.getWithParams("common/share", RequestParamsFactory.createBaseParams(), new ResultObserver< ResultDataBean< String >>() {
            @Override
            public void onResult(ResultCode rc, ResultDataBean< String > entity) {
                if (rc.isSuccess()) {
                    view.showXiaonengToken(entity); //分享信息
                } else {
                    ToastUtils.showToast(rc.getMsg());
                }
            }
        });
    }

    /**
     * Public but not part of the overridden contract methods. loadBanners calls it after a
     * successful banner response.
     */
    public void loadIncomeSummary() {
        RetrofitClient.getWithParams("common/statistic", RequestParamsFactory.createBaseParams(), new ResultObserver< SumIncomeBean >() {
            @Override
            public void onResult(ResultCode rc, SumIncomeBean entity) {
                if (rc.isSuccess()) {
                    view.showIncome(entity); //收益总额
                } else {
                    ToastUtils.showToast(rc.getMsg());
                }
            }
        });
    }

}
