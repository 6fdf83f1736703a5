package com.bm.jubaopen.ui.activity.product;

import com.bm.jubaopen.api.ResultObserver;
import com.bm.jubaopen.bean.MatchBean;
import com.bm.jubaopen.bean.ResultCode;
import com.bm.jubaopen.bean.ResultListBean;
import com.bm.jubaopen.util.LoadMoreFooter;
import com.bm.jubaopen.util.ToastUtil;

import java.util.List;

/** isImmediate 为 true 时换掉列表，否则接在后面；满 20 条说明可能还有下一页 */
class MatchDetailCallback extends ResultObserver<ResultListBean<List<MatchBean>>> {

    private final MatchActivity activity;
    private final boolean isImmediate;

    MatchDetailCallback(MatchActivity activity, boolean isImmediate) {
        this.activity = activity;
        this.isImmediate = isImmediate;
    }

    @Override
    public void onResult(ResultCode result, ResultListBean<List<MatchBean>> data) {
        activity.refreshLayout.refreshComplete();
        if (!result.isSuccess()) {
            ToastUtil.show(result.getMsg());
            activity.pagingHelper.setState(LoadMoreFooter.LoadState.FAILURE);
            return;
        }
        if (isImmediate) {
            activity.adapter.setMatches(data.contents);
        } else {
            activity.adapter.appendMatches(data.contents);
        }
        activity.pagingHelper.setHasMore(true);
        activity.pagingHelper.setState(data.contents != null && data.contents.size() >= 20
                ? LoadMoreFooter.LoadState.LOAD : LoadMoreFooter.LoadState.END);
    }

    @Override
    public void onFinish() {
        activity.refreshLayout.refreshComplete();
        activity.pagingHelper.setState(LoadMoreFooter.LoadState.FAILURE);
    }
}
