/*
 * Defines the contract between the product list screen and its loader. The presenter fetches
 * product pages and filter options. It hands back results, per-tab load states, the finished
 * filter period and the handle of the request in flight.
 */
package com.bm.jubaopen.ui.activity.product.list;

import com.bm.jubaopen.bean.ProductBean;
import com.bm.jubaopen.bean.ProductFilterItemBean;
import com.bm.jubaopen.util.LoadMoreFooter;

import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public interface ProductListContract {
    interface ProductListPresenter {
        /**
         * tab is the view's 0–2 index into its per-tab arrays; tabName and period are sent as
         * request parameters.
         */
        void loadProducts(int page, boolean refresh, int tab, String tabName, String period);

        void loadFilters();
    }

    interface ProductListView {
        void showProducts(boolean refresh, int tab, String period, List<ProductBean> products);

        void showFilters(List<Map<String, List<ProductFilterItemBean>>> filters);

        void setLoadState(int tab, LoadMoreFooter.LoadState state);

        void setLoadedPeriod(int tab, String period);

        void setDisposable(Disposable disposable);
    }
}
