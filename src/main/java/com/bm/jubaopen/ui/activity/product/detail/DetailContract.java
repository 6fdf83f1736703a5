/*
 * Defines the calls between the detail screen and its presenter: the view shows progress and
 * receives product, holding and eligibility data, while the presenter loads them by product or
 * investment id.
 */
package com.bm.jubaopen.ui.activity.product.detail;

import com.bm.jubaopen.bean.BriberyUseBean;
import com.bm.jubaopen.bean.DetailBean;
import com.bm.jubaopen.bean.DetailUserBean;

public interface DetailContract {
    interface View {
        // refresh
        void showDetail(DetailBean res);

        void showUserDetail(DetailUserBean res);

        void renderBriberyUse(BriberyUseBean briberyUseBean, boolean invest);

        // loading
        void showLoading();

        void hideLoading();
    }

    interface Presenter {
        void loadDetail(String id, String tabName);

        void loadBeforeInvest(String id, boolean showLoading, boolean invest);

        void loadUserDetail(String id, String timeId);
    }
}
