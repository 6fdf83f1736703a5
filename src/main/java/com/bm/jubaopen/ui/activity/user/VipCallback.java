/*
 * Feeds one page of VIP products from a ResultListBean response into the screen's adapter through
 * PageCallback. That base class also receives the refresh layout, the load-more helper and the
 * needClear flag. The first consumer replaces the adapter's list with the page's contents, and the
 * second appends them. If contents is null, the adapter shows an empty list or adds nothing.
 */
package com.bm.jubaopen.ui.activity.user;

import com.bm.jubaopen.bean.ProductBean;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.ui.activity.common.PageCallback;

import java.util.List;
import java.util.function.Consumer;

/** needClear 为 true 时换掉列表，否则接在后面；满 20 条说明可能还有下一页 */
class VipCallback extends PageCallback<ResultListBean<List<ProductBean>>> {

    VipCallback(UserVipActivity activity, boolean needClear) {
        super(activity.refreshLayout, activity.loadMoreHelper, needClear,
                new Consumer<ResultListBean<List<ProductBean>>>() {
                    @Override
                    public void accept(ResultListBean<List<ProductBean>> data) {
                        activity.adapter.setProducts(data.contents);
                    }
                },
                new Consumer<ResultListBean<List<ProductBean>>>() {
                    @Override
                    public void accept(ResultListBean<List<ProductBean>> data) {
                        activity.adapter.appendProducts(data.contents);
                    }
                });
    }
}
