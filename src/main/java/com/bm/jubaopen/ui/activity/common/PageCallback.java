/*
 * Handles one page of a paged list. On success it passes the page to setItems or to appendItems,
 * depending on replace. It then sets the footer to LOAD when the page holds at least 20 items,
 * otherwise to END. On a server error, or when onFinish is reached, it ends the pull-to-refresh
 * and sets the footer to FAILURE.
 */
package com.bm.jubaopen.ui.activity.common;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.ToastUtil;

import java.util.List;
import java.util.function.Consumer;

import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 分页列表的一页：replace 为 true 时换掉列表，否则接在后面；满 20 条说明可能还有下一页。
 * ResultObserver 按直接父类的类型参数解析回答，所以子类直接写明整页的类型 D（如 ResultListBean&lt;List&lt;XxxBean&gt;&gt;）。
 */
public class PageCallback<D extends ResultListBean<? extends List<?>>> extends ResultObserver<D> {

    /**
     * Ended on every outcome, so a pull-to-refresh never stays spinning.
     */
    private final PtrFrameLayout refreshLayout;
    private final LoadMoreFooter pagingHelper;
    /**
     * true for a refresh or a first page, false for loading more.
     */
    private final boolean replace;
    private final Consumer<D> setItems;
    private final Consumer<D> appendItems;

    public PageCallback(PtrFrameLayout refreshLayout, LoadMoreFooter pagingHelper, boolean replace,
                        Consumer<D> setItems, Consumer<D> appendItems) {
        this.refreshLayout = refreshLayout;
        this.pagingHelper = pagingHelper;
        this.replace = replace;
        this.setItems = setItems;
        this.appendItems = appendItems;
    }

    @Override
    public void onResult(ResultCode result, D data) {
        refreshLayout.refreshComplete();
        if (!result.isSuccess()) {
            ToastUtil.show(result.getMsg());
            // The footer shows FAILURE and the list is left unchanged.
            pagingHelper.setState(LoadMoreFooter.LoadState.FAILURE);
            return;
        }
        if (replace) {
            setItems.accept(data);
        } else {
            appendItems.accept(data);
        }
        // Has-more is turned back on before the state is set, so a list that ended earlier can
        // page again after a refresh.
        pagingHelper.setHasMore(true);
        // For example, 20 items give LOAD, while 7 items or null contents give END.
        pagingHelper.setState(data.contents != null && data.contents.size() >= 20
                ? LoadMoreFooter.LoadState.LOAD : LoadMoreFooter.LoadState.END);
    }

    @Override
    public void onFinish() {
        refreshLayout.refreshComplete();
        // A network or parse failure marks the footer FAILURE, just like a server error.
        pagingHelper.setState(LoadMoreFooter.LoadState.FAILURE);
    }
}
