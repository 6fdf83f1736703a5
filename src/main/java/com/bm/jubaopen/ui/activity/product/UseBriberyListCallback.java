/*
 * Loads the usable red packets for UseBriberyActivity in a single reply. It stops the refresh,
 * then on success replaces the adapter's list and sets paging to END; otherwise it shows the
 * message as a toast and sets FAILURE.
 */
package com.bm.jubaopen.ui.activity.product;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.BriberyBean;
import com.bm.jubaopen.bean.ResultBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.ToastUtil;

import java.util.List;

/** 可用红包一次全部取回，所以列表之后没有下一页 */
class UseBriberyListCallback extends ResultObserver<ResultBean<List<BriberyBean>>> {

    private final UseBriberyActivity activity;

    UseBriberyListCallback(UseBriberyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(ResultCode result, ResultBean<List<BriberyBean>> data) {
        activity.refreshLayout.refreshComplete();
        if (result.isSuccess()) {
            activity.adapter.setBriberies(data.contents);
            // Setting END after each success tells the footer there is no further page, since the
            // whole list arrives at once.
            activity.pagingHelper.setState(LoadMoreFooter.LoadState.END);
        } else {
            ToastUtil.show(result.getMsg());
            activity.pagingHelper.setState(LoadMoreFooter.LoadState.FAILURE);
        }
    }

    @Override
    public void onFinish() {
        activity.refreshLayout.refreshComplete();
        activity.pagingHelper.setState(LoadMoreFooter.LoadState.FAILURE);
    }
}
