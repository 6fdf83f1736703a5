/*
 * Pairs the home screen's presenter and view. The presenter has four load methods: user info,
 * banners, products and share info. The view has the matching show methods, plus showLoading,
 * showIncome, showXiaonengToken and setLoginState.
 */
package com.bm.jubaopen.ui.activity.home.contract;

import com.bm.jubaopen.bean.BannerBean;
import com.bm.jubaopen.bean.ProductBean;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.bean.SumIncomeBean;
import com.bm.jubaopen.bean.UserBean;

import java.util.List;

/**
 * 首页的合同类
 */
public interface HomeContract {

    interface HomePresenter {
        void loadUserInfo();

        void loadBanners();

        void loadProducts();

        void loadShareInfo();
    }

    interface HomeView {
        void showLoading();

        /**
         * Receives the whole ResultDataBean<String> reply rather than just the string.
         */
        void showXiaonengToken(ResultDataBean<String> result);

        void showIncome(SumIncomeBean income);

        void showUserInfo(UserBean user);

        void showBanners(List<BannerBean> banners);

        /**
         * The boolean is passed under the name showLoginLayout.
         */
        void setLoginState(boolean showLoginLayout);

        void showProducts(List<ProductBean> products);
    }
}
