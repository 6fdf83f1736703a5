/*
 * Fetches product pages and filter options through RetrofitClient and reports back only through
 * the view interface. Each product request captures its tab, reload flag and period, so its
 * callbacks carry the tab and period it asked for even after the user has moved on.
 */
package com.bm.jubaopen.ui.activity.product.list;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.api.RetrofitClient;
import com.bm.jubaopen.bean.ProductBean;
import com.bm.jubaopen.bean.ProductFilterItemBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultDataBean;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.RequestParamsFactory;
import com.bm.jubaopen.util.ToastUtils;

import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class ProductListPresenterImpl implements ProductListContract.ProductListPresenter {

    private ProductListContract.ProductListView view;

    public ProductListPresenterImpl(ProductListContract.ProductListView view) {
        this.view = view;
    }

    @Override
    public void loadProducts(final int currentPage, final boolean reload, final int tab, final String tabName,
                             final String period) {
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        params.put("page", "" + currentPage);
        params.put("size", "10");
        params.put("include_recommend", "00");
        params.put("tabName", tabName);
        params.put("period", period);
        RetrofitClient.getWithParams("plan/list/category", params, new ResultObserver<ResultListBean<List<ProductBean>>>() {
            @Override
            public void onSubscribe(Disposable disposable) {
                super.onSubscribe(disposable);
                view.setDisposable(disposable);
            }

            @Override
            public void onResult(ResultCode resultCode, ResultListBean<List<ProductBean>> result) {
                // Recorded before success is checked, so the spinner stops and the period counts
                // as loaded even on an error.
                view.setLoadedPeriod(tab, period);
                if (resultCode.isSuccess()) {
                    view.showProducts(reload, tab, period, result.contents);
                } else {
                    // Code 9995 shows a toast and ends paging with END; every other error shows a
                    // toast and marks the tab FAILURE.
                    if (resultCode.isCode("9995")) {
                        ToastUtils.showToast(resultCode.getMsg());
                        view.setLoadState(tab, LoadMoreFooter.LoadState.END);
                    } else {
                        ToastUtils.showToast(resultCode.getMsg());
                        view.setLoadState(tab, LoadMoreFooter.LoadState.FAILURE);
                    }
                }
            }

            @Override
            public void onFinish() {
                view.setLoadedPeriod(tab, period);
                view.setLoadState(tab, LoadMoreFooter.LoadState.FAILURE);
            }
        });
    }

    @Override
    public void loadFilters() {
        Map<String, String> params = RequestParamsFactory.createBaseParams();
        RetrofitClient.getWithParams("plan/filter", params, new ResultObserver<ResultDataBean<List<Map<String, List<ProductFilterItemBean>>>>>() {

            @Override
            public void onResult(ResultCode resultCode, ResultDataBean<List<Map<String, List<ProductFilterItemBean>>>> result) {
                if (resultCode.isSuccess()) {
                    if (result != null && result.data != null && result.data.size() > 0) {
                        view.showFilters(result.data);
                    }
                } else {
                    ToastUtils.showToast(resultCode.getMsg());
                }
            }
        });
    }
}
